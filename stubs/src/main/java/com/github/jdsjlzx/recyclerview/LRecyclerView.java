// Stand-in for the LRecyclerView library (com.github.jdsjlzx.recyclerview.LRecyclerView): a
// RecyclerView with pull to refresh. Pulling down at the top opens a header (spinner and text, in
// front of the rows of an LRecyclerViewAdapter); released past 60dp it stays open and calls the
// OnRefreshListener until refreshComplete closes it.
package com.github.jdsjlzx.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private final LinearLayout header;
    private final ProgressBar spinner;
    private final TextView label;
    private final int refreshHeight;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean showSpinner = true;
    private float lastY = -1;
    private ValueAnimator animator;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        spinner.setVisibility(GONE);
        header.addView(spinner);
        label = new TextView(context);
        label.setTextColor(Color.GRAY);
        label.setPadding(refreshHeight / 6, 0, 0, 0);
        header.addView(label);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(header);
        }
        super.setAdapter(adapter);
    }

    /** The style of the header's spinner: the stand-in has one plain spinner; a negative style shows none. */
    public void setRefreshProgressStyle(int style) {
        showSpinner = style >= 0;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh: the header closes. pageSize (rows asked for) matters only to a load-more footer, which the stand-in has not. */
    public void refreshComplete(int pageSize) {
        if (refreshing) label.setText("刷新完成");
        refreshing = false;
        spinner.setVisibility(GONE);
        animateHeader(0);
    }

    /** Refreshes as if the user had pulled: the list goes to its top, the header opens and the listener is called. */
    public void refresh() {
        if (refreshing || listener == null) return;
        scrollToPosition(0);
        startRefresh();
    }

    private void startRefresh() {
        refreshing = true;
        label.setText("正在刷新...");
        spinner.setVisibility(showSpinner ? VISIBLE : GONE);
        animateHeader(refreshHeight);
        listener.onRefresh();
    }

    private int headerHeight() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    private void animateHeader(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(headerHeight(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // the list is at its top when the header (its first row) is laid out at the top
        boolean atTop = header.getParent() == this && header.getTop() >= getPaddingTop();
        if (listener == null || !atTop || refreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : e.getRawY() - lastY;
                lastY = e.getRawY();
                if (dy > 0 || headerHeight() > 0) {
                    if (animator != null) animator.cancel();
                    setHeaderHeight(headerHeight() + (int) (dy / 2));
                    label.setText(headerHeight() >= refreshHeight ? "释放立即刷新" : "下拉刷新");
                    if (headerHeight() > 0) return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (headerHeight() >= refreshHeight) {
                    startRefresh();
                } else if (headerHeight() > 0) {
                    animateHeader(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
