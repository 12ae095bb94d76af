/*
 * Binds a list of FansBean entries to swipe-menu rows. Each row shows a display name, an avatar,
 * an agent tag and a toggle button whose text and colour depend on the fan's role. Tapping the
 * button passes the row position to the registered OnSwipeListener, which decides what the toggle
 * does. The list is kept as passed in.
 */
package com.jalvabex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.model.entity.FansBean;
import com.jalvabex.android.view.CircleImageView;
import com.jalvabex.android.view.SwipeMenuView;

import java.util.List;

/**
 * Swipeable fan rows. The button in each row toggles agent status through OnSwipeListener.
 */
public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder> {
    /**
     * The inflater is taken from the context's system service once, in the constructor.
     */
    private LayoutInflater mLayoutInflater;
    private List<FansBean> result;
    private Context context;
    private OnSwipeListener mOnSwipeListener;

    /**
     * onToggleProxy receives the position the row was bound at.
     */
    public interface OnSwipeListener {
        void onToggleProxy(int pos);
    }

    public FansAdapter(Context context, List<FansBean> result) {
        this.context = context;
        this.result = result;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_adapter_fans, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder mHolder, final int position) {
        FansBean fansBean = result.get(position);
        // The nickname wins when non-empty; otherwise the phone number is shown. A number longer
        // than six characters has indexes 3 to 6 replaced by '*', so "12345678901" shows as
        // "123****8901" and "1234567" as "123****". Shorter numbers are shown unchanged.
        if (TextUtils.isEmpty(fansBean.getNickName())) {
            if (!TextUtils.isEmpty(fansBean.getPhoneNum())&&fansBean.getPhoneNum().length()>6) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < fansBean.getPhoneNum().length(); i++) {
                    char c = fansBean.getPhoneNum().charAt(i);
                    if (i >= 3 && i <= 6) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                mHolder.fans_name.setText(sb.toString());
            } else {
                mHolder.fans_name.setText(fansBean.getPhoneNum());
            }
        } else {
            mHolder.fans_name.setText(fansBean.getNickName());
        }
        // A role equal to "C" gives the red 设为代理 button and hides the tag. Any other role, null
        // included, gives the grey 取消代理 button and shows the tag.
        if ("C".equals(fansBean.getRole())) {
            mHolder.btnReplace.setText("设为代理");
            mHolder.btnReplace.setBackgroundColor(context.getResources().getColor(R.color.color_red));
            mHolder.tv_proxy.setVisibility(View.GONE);
        } else {
            mHolder.btnReplace.setText("取消代理");
            mHolder.tv_proxy.setVisibility(View.VISIBLE);
            mHolder.btnReplace.setBackgroundColor(context.getResources().getColor(R.color.color_b5b8c1));
        }

        // After the avatar is set, itemView is cast to SwipeMenuView, so the row layout's root
        // must be that view; left swipe is enabled with setIos(false).
        Glide.with(context).load(fansBean.getHeadPic())
                .placeholder(R.mipmap.ic_image).error(R.mipmap.ic_image)
                .crossFade()
                .into(mHolder.head_image);
        ((SwipeMenuView) mHolder.itemView).setIos(false).setLeftSwipe(true);

        // Reports the bound position to the listener registered via setOnSwipeListener; nothing
        // happens if none is set.
        mHolder.btnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnSwipeListener) {
                    mOnSwipeListener.onToggleProxy(position);
                }
            }

        });

        // Registering a listener makes this area clickable, so taps on it are consumed with no
        // effect.
        mHolder.relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default view type is used.
        return super.getItemViewType(position);

    }


    /**
     * Only one listener is kept; a new call replaces it, and null turns the button taps into
     * no-ops.
     */
    public void setOnSwipeListener(OnSwipeListener listener) {
        this.mOnSwipeListener = listener;
    }


    /**
     * Each view is looked up once when the holder is created and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView btnReplace;
        final RelativeLayout relative_layout;
        final CircleImageView head_image;
        final TextView fans_name;
        final TextView tv_proxy;

        public ViewHolder(View convertView) {
            super(convertView);
            btnReplace = convertView.findViewById(R.id.btnReplace);
            relative_layout = convertView.findViewById(R.id.relative_layout);
            head_image = convertView.findViewById(R.id.head_image);
            fans_name = convertView.findViewById(R.id.fans_name);
            tv_proxy = convertView.findViewById(R.id.tv_proxy);
        }
    }

}
