/*
 * Turns a list of GoodGroup items into rows showing a 1-based group label, a selected or
 * unselected marker and up to eight picture thumbnails split over two grids. getView inflates a
 * fresh row on every call and builds URL lists from the group's pictures. It hands those lists to
 * ChooseItemAdapter instances for one or both grids. It then wires the row and tv_onlyclick to the
 * owning activity's showBottomDialog with the row position. The list is kept as passed in, not
 * copied.
 */
package com.jalvabex.android.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.activity.ChooseClassifyActivity;
import com.jalvabex.android.model.GoodGroup;
import com.jalvabex.android.model.GoodsGroupPicsBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassifyAdapter extends BaseAdapter {
    private ChooseClassifyActivity context;
    private List<GoodGroup> data;


    public ChooseClassifyAdapter(ChooseClassifyActivity context, List<GoodGroup> data) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used, so each call inflates item_choose_list anew and looks up all
        // six views; this holder lives only for the current call.
        final ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_list, null);
        viewHolder.ll_choose_item = view.findViewById(R.id.ll_choose_item);
        viewHolder.iv_seletor = view.findViewById(R.id.iv_seletor);
        viewHolder.tv_class_name = view.findViewById(R.id.tv_class_name);
        viewHolder.tv_onlyclick = view.findViewById(R.id.tv_onlyclick);
        viewHolder.gridview = view.findViewById(R.id.gridview);
        viewHolder.gridview2 = view.findViewById(R.id.gridview2);

        final GoodGroup bean = data.get(position);
        // The label is 1-based: position 0 shows 分组1 and position 2 shows 分组3.
        viewHolder.tv_class_name.setText("分组" + (position + 1));
        // Only the value 1 draws the tinted background and the filled marker; 0 or any other value
        // falls back to white and the empty marker.
        if (bean.getSeleted() == 1) {
            viewHolder.ll_choose_item.setBackgroundColor(Color.parseColor("#E7EEF4"));
            viewHolder.iv_seletor.setImageResource(R.mipmap.icon_circle_seleted);
        } else {
            viewHolder.ll_choose_item.setBackgroundColor(Color.WHITE);
            viewHolder.iv_seletor.setImageResource(R.mipmap.icon_circle_unselet);
        }

        List<GoodsGroupPicsBean> pics = bean.getGoodsGroupPics();
        // A missing picture list is treated as empty, which gives an empty first grid and a hidden
        // second grid.
        if (pics == null) {
            pics = new ArrayList<>();
        }
        List<String> imags = new ArrayList<>();
        // At most the first eight pictures are used, each with a fixed image-processing query
        // appended to its address; 11 pictures give 8 URLs, 3 pictures give 3.
        for (int i = 0; i < (pics.size() > 8 ? 8 : pics.size()); i++) {
            imags.add(pics.get(i).getPicAddr() + "?x-oss-process=image/resize,m_lfit,h_800,w_800/quality,Q_50");
        }

        // More than four URLs are split into four and the rest: 7 URLs put indexes 0 to 3 in
        // gridview and 4 to 6 in gridview2. With 4 or fewer, all of them go to gridview and
        // gridview2 is hidden.
        if (imags.size()>4) {
            List<String> upList = new ArrayList<>();
            upList.add(imags.get(0));
            upList.add(imags.get(1));
            upList.add(imags.get(2));
            upList.add(imags.get(3));
            final ChooseItemAdapter itemAdapter = new ChooseItemAdapter(context, upList);
            viewHolder.gridview.setAdapter(itemAdapter);

            viewHolder.gridview2.setVisibility(View.VISIBLE);
            // Drops the first four by position, so a URL repeated later still shows in the second
            // grid.
            imags.subList(0, 4).clear();
            // After the clear, imags holds only the URLs past the fourth, so the second grid gets
            // at most four.
            final ChooseItemAdapter itemAdapter2 = new ChooseItemAdapter(context, imags);
            viewHolder.gridview2.setAdapter(itemAdapter2);
        } else {
            viewHolder.gridview2.setVisibility(View.GONE);
            final ChooseItemAdapter itemAdapter = new ChooseItemAdapter(context, imags);
            viewHolder.gridview.setAdapter(itemAdapter);
        }

        // Both listeners capture the final position of this freshly inflated row and send the same
        // call to the activity.
        viewHolder.ll_choose_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.showBottomDialog(position);
            }
        });

        viewHolder.tv_onlyclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.showBottomDialog(position);
            }
        });
        return view;
    }

    /**
     * Groups the views looked up in one getView call; it is never attached to the row as a tag.
     */
    class ViewHolder {
        public LinearLayout ll_choose_item;
        public ImageView iv_seletor;
        public TextView tv_class_name;
        public TextView tv_onlyclick;

        public GridView gridview, gridview2;
    }

}
