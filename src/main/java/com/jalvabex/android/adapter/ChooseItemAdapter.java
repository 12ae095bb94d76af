/*
 * Supplies image cells to an AdapterView, one for each URL in the given list, and loads each URL
 * with Glide into a recycled or newly inflated cell. The list is used by reference, so its size at
 * the time of each call sets the cell count.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;

import java.util.List;

/**
 * 商品分组里的预览图（每个网格最多四张），数据为图片地址。
 */
public class ChooseItemAdapter extends BaseAdapter {
    private Context context;
    private List<String> data;

    public ChooseItemAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv_pic;
        // A recycled cell is reused and only its image is reloaded; the placeholder covers the old
        // picture while the new one loads.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_item, parent, false);
        }
        iv_pic = convertView.findViewById(R.id.iv_pic);
        Glide.with(context).load(data.get(position)).placeholder(R.mipmap.ic_image)
                .error(R.mipmap.ic_image).crossFade().into(iv_pic);
        return convertView;
    }
}
