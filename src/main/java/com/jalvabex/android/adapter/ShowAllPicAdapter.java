/*
 * Shows one row per GoodGroup, each with the group's description and a nine-grid of its pictures,
 * and opens ShowBigImgActivity when a picture is tapped. The constructor flattens the pictures of
 * all groups into imgList, one ImageBean per picture carrying its group's description, and records
 * each row's picture count in map. The tap handler sums those counts to turn a row and grid index
 * into an index into imgList, and setupCoords writes screen geometry into that row's slice.
 * imgList and map are built only in the constructor, so they follow data as it was then.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvabex.android.R;
import com.jalvabex.android.activity.ShowAllPicActivity;
import com.jalvabex.android.activity.ShowBigImgActivity;
import com.jalvabex.android.model.GoodGroup;
import com.jalvabex.android.model.GoodsGroupPicsBean;
import com.jalvabex.android.model.entity.ImageBean;
import com.jalvabex.android.utils.Utils;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowAllPicAdapter extends RecyclerView.Adapter<ShowAllPicAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private ShowAllPicActivity context;
    private List<GoodGroup> data;

    public ShowAllPicAdapter(ShowAllPicActivity context, List<GoodGroup> data) {
        this.context = context;
        this.data = data;
        mLayoutInflater = LayoutInflater.from(context);
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                GoodGroup group = data.get(i);
                List<GoodsGroupPicsBean> pics = group.getGoodsGroupPics();
                // A group with no picture list counts as zero pictures, so map still gets an entry
                // for every row index and the prefix sums in the tap handler stay aligned.
                if (pics == null) {
                    pics = new ArrayList<>();
                }
                map.put(i, pics.size());
                for (GoodsGroupPicsBean pic : pics) {
                    ImageBean imageBean = new ImageBean();
                    // Appends a resize and quality query to the picture address. onBindViewHolder
                    // builds the same URL, so the viewer and the grid request the same image.
                    imageBean.setP(pic.getPicAddr() +
                            "?x-oss-process=image/resize,m_lfit,h_"
                            + 800 + ",w_"
                            + 800 + "/quality,Q_50");
                    imageBean.setDescription(group.getGroupDescribe());
                    imgList.add(imageBean);
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so both collections exist when the
     * constructor fills them, even though they are declared below it.
     */
    ArrayList<ImageBean> imgList = new ArrayList<>();
    /**
     * Maps a row index to that row's picture count, which is 0 for a null list.
     */
    Map<Integer, Integer> map = new HashMap<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = mLayoutInflater.inflate(R.layout.item_show_groups, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder mHolder, final int position) {
        final GoodGroup bean = data.get(position);
        List<GoodsGroupPicsBean> pics = bean.getGoodsGroupPics();
        mHolder.mGroupName.setText(bean.getGroupDescribe());
        ArrayList<ImageInfo> itemImages = new ArrayList<>();
        if (pics != null) {
            for (GoodsGroupPicsBean image : pics) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(image.getPicAddr() + "?x-oss-process=image/resize,m_lfit,h_" + 800 + ",w_" + 800 + "/quality,Q_50");
                info.setBigImageUrl(image.getPicAddr() + "?x-oss-process=image/resize,m_lfit,h_" + 800 + ",w_" + 800 + "/quality,Q_50");
                itemImages.add(info);
            }
        }
        mHolder.nineGrid.setAdapter(new NineGridViewAdapter(context, itemImages) {
            @Override
            protected void onImageItemClick(Context context, NineGridView nineGridView,
                                            int index, List<ImageInfo> imageInfo) {
                Intent intent = new Intent(context, ShowBigImgActivity.class);
                Bundle bundle = new Bundle();
                // The global index in imgList is the grid index plus the picture counts of all
                // earlier rows. E.g. counts {0:2, 1:3}, row 2, tapped index 1: 1 + 2 + 3 = 6, and
                // totalIndex - index = 5 is where row 2's pictures start.
                int totalIndex = index;
                if (position > 0) {
                    for (int i = 0; i < position; i++) {
                        totalIndex += map.get(i);
                    }
                }
                // Rewrites x, y, width and height of this group's entries in imgList before the list
                // goes to the viewer. The values come from the tapped cell's window position and its
                // index in this grid.
                setupCoords(nineGridView.getChildAt(index), imgList.subList(totalIndex - index, totalIndex - index + map.get(position)), index);
                // The whole flat list goes to the viewer with totalIndex as the current item, so
                // the viewer can page across groups starting from the tapped picture.
                bundle.putSerializable(ShowBigImgActivity.tagPictureList, imgList);
                intent.putExtras(bundle);
                intent.putExtra(ShowBigImgActivity.tagCurrentItem, totalIndex);
                intent.putExtra(ShowBigImgActivity.tagShowDescription, true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * position 图片位置, 多图情况的跳转要回传图片的位置数据
     * mAttachmentsList 包含图片的数组
     */
    private void setupCoords(View iv_image, List<ImageBean> mAttachmentsList, int position) {
        // Three columns, 1-based, with a 4dp gap h between cells. E.g. position 4 gives column 2
        // and row 2.
        int xn = position % 3 + 1;//第几列
        int yn = position / 3 + 1;//第几行
        int h = Utils.dip2px(context, 4.0F);
        int v = h;
        int height = iv_image.getHeight();
        int width = iv_image.getWidth();
        int[] points = new int[2];
        iv_image.getLocationInWindow(points);
        // Walks back from the tapped cell to the first column of the grid. E.g. width 300, gap 12,
        // tapped cell in column 2 at x 400: x0 = 400 - 312 = 88.
        int x0 = points[0] - (width + h) * (xn - 1);
        int y0 = points[1] - (height + v) * (yn - 1);
        for (int i = 0; i < mAttachmentsList.size(); i++) {
            ImageBean imgBean = mAttachmentsList.get(i);
            imgBean.width = width;
            imgBean.height = height;
            // Places every picture of the row on the same three-column grid from (x0, y0), each at
            // the tapped cell's size. i = 4 gets column 1 and row 1, counted from 0, so x = width
            // + h + x0.
            imgBean.x = (i % 3) * (width + h) + x0;
            // The y value is reduced by the status bar height taken from the view.
            imgBean.y = ((i / 3) * (height + v) + y0) - Utils.getStatusBarHeight(iv_image);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * ButterKnife.bind fills its two fields through the generated
     * ShowAllPicAdapter$ViewHolder_ViewBinding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_group_name)
        TextView mGroupName;
        @BindView(R.id.nineGrid)
        NineGridView nineGrid;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
