/*
 * Lists the pictures of one ShowsBean list, loading each address with Glide. Taps are reported
 * through the ImageItemClick callback with the picture's index in this list only, not in any
 * larger collection.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.model.ShowsBean;

import java.util.List;

/**
 * 买家秀一天的图片，点击图片回调它在当天列表中的位置。
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {
    private Context context;
    private List<ShowsBean> list;
    /**
     * May stay null, in which case taps are ignored.
     */
    private ImageItemClick mImageItemClick;

    /**
     * 图片点击的回调接口
     */
    public interface ImageItemClick {
        void imageClick(int pos);
    }

    public ImageAdapter(Context context, List<ShowsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setImageItemClick(ImageItemClick imageItemClick) {
        mImageItemClick = imageItemClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(context).load(list.get(position).getPicAddr()).placeholder(R.mipmap.ic_image)
                .error(R.mipmap.ic_image).crossFade().into(holder.iv_image);
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageItemClick != null) {
                    // The position is fixed at bind time and changes only when the row is rebound.
                    mImageItemClick.imageClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
