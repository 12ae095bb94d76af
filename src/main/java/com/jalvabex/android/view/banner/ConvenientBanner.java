/*
 * A banner made of a ViewPager and a row of indicator dots inside a FrameLayout. setPages stores
 * the data and the holder factory, then calls rebuild. rebuild installs a fresh adapter, moves to
 * the kept data position, refreshes the dots and reschedules auto turning. The page listener maps
 * pager positions back to data positions with a modulo and, when looping, recentres after
 * scrolling stops near either end. Auto turning is a self-reposting runnable: touch down pauses
 * it, touch up or cancel resumes it, and it follows window attach and detach.
 */
package com.jalvabex.android.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 翻页，底部一排指示点，可循环、可自动翻页、可禁止手动滑动。
 * 循环时适配器给出 数据数 × LOOP_TIMES 页，从中间开始；停下来时若已接近两头就悄悄跳回中间。
 */
public class ConvenientBanner<T> extends FrameLayout {

    /**
     * Page count multiplier when looping: 3 items give 3000 pages, starting at middle() = 500 × 3
     * = 1500.
     */
    private static final int LOOP_TIMES = 1000;

    private final BannerPager viewPager;
    private final LinearLayout loPageTurningPoint;
    private final List<ImageView> mPointViews = new ArrayList<>();
    private int[] pageIndicatorId;
    /**
     * Starts empty and never becomes null, because setPages swaps a null argument for an empty
     * list.
     */
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private OnItemClickListener onItemClickListener;
    /**
     * Looping is on by default. Changing it rebuilds the adapter, because the page count depends
     * on it.
     */
    private boolean canLoop = true;
    private boolean turning;
    /**
     * Set by startTurning and reused as the delay each time the task reposts.
     */
    private long autoTurningTime;
    /** 当前页在数据里的位置 */
    private int realPosition;

    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            // Stops reposting once turning is off or there are fewer than two items;
            // scheduleTurning starts it again.
            if (turning && mDatas.size() > 1) {
                PagerAdapter adapter = viewPager.getAdapter();
                int next = viewPager.getCurrentItem() + 1;
                // Moves one page forward with animation. Past the last page, or without an
                // adapter, it wraps to page 0: with 3 items and no looping, page 2 is followed by
                // page 0.
                viewPager.setCurrentItem(adapter != null && next < adapter.getCount() ? next : 0);
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerPager(context);
        // The pager is added first so that the dots row is drawn on top of it.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loPageTurningPoint = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(loPageTurningPoint, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mDatas.isEmpty()) return;
                // The modulo maps any pager position to its data item: with 4 items, page 2002
                // shows item 2.
                realPosition = position % mDatas.size();
                updatePoints();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Recentring waits for IDLE, so it never jumps during a drag or while the pages
                // settle.
                if (state == ViewPager.SCROLL_STATE_IDLE && isLooping()) {
                    int n = mDatas.size();
                    int current = viewPager.getCurrentItem();
                    // The edge zones are the first n and last n pages. With n = 3, stopping on
                    // page 1 or on page 2998 jumps to 1501, which holds the same item, so the
                    // image does not change.
                    if (current < n || current >= n * LOOP_TIMES - n) {
                        viewPager.setCurrentItem(middle() + current % n, false);
                    }
                }
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // The caller's list is stored as given rather than copied.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        rebuild();
        // The dots are remade only if an indicator was set earlier, because their number must
        // match the new data size.
        if (pageIndicatorId != null) setPageIndicator(pageIndicatorId);
        return this;
    }

    /**
     * @param pageIndicatorId [0] 未选中的点，[1] 选中的点
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        // Old dots are dropped and one is made per data item, so an empty list shows no dots.
        loPageTurningPoint.removeAllViews();
        mPointViews.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = dp(4);
            loPageTurningPoint.addView(point, lp);
            mPointViews.add(point);
        }
        updatePoints();
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        // Only a real change rebuilds, so repeated calls keep the current page.
        if (this.canLoop != canLoop) {
            this.canLoop = canLoop;
            rebuild();
        }
        return this;
    }

    /**
     * false 时手指不能滑动翻页（点击仍然有效）
     */
    public ConvenientBanner<T> setManualPageable(boolean manualPageable) {
        viewPager.pageable = manualPageable;
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    /**
     * 每 autoTurningTime 毫秒翻到下一页；只有一张图时不翻
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Calling again replaces the interval and restarts the wait from now.
        this.autoTurningTime = autoTurningTime;
        turning = true;
        scheduleTurning();
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(adSwitchTask);
    }

    private void scheduleTurning() {
        // Clears any queued turn first, so repeated calls never stack up extra turns.
        removeCallbacks(adSwitchTask);
        // Uses the same guard as the task: nothing is queued while turning is stopped or with
        // fewer than two items.
        if (turning && mDatas.size() > 1) {
            postDelayed(adSwitchTask, autoTurningTime);
        }
    }

    /**
     * 手指按住时暂停自动翻页，抬起后重新计时
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only the pending turn is cancelled; turning stays true, so lifting the finger
            // schedules it again.
            removeCallbacks(adSwitchTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turning resumes when the view is shown again, if startTurning was called and not
        // stopped.
        scheduleTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task on detach keeps it from reposting while the view is off screen.
        removeCallbacks(adSwitchTask);
        super.onDetachedFromWindow();
    }

    private boolean isLooping() {
        // Looping needs at least two items, so a single image gets one plain page even when
        // canLoop is true.
        return canLoop && mDatas.size() > 1;
    }

    private int middle() {
        // The division happens first: LOOP_TIMES / 2 is 500, so 4 items give 2000, whose modulo 4
        // is 0, the first item.
        return LOOP_TIMES / 2 * mDatas.size();
    }

    /**
     * 换一个新适配器（旧页面全部销毁），停在原来那张图上
     */
    private void rebuild() {
        // A shorter new list could leave the old index out of range, so it falls back to the first
        // item.
        if (realPosition >= mDatas.size()) realPosition = 0;
        int keep = realPosition;
        // A fresh adapter makes the pager drop every old page instead of reusing them.
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(isLooping() ? middle() + keep : keep, false);
        // Restores the kept index in case the page change callback altered it during the switch.
        realPosition = keep;
        updatePoints();
        // Turning is rescheduled because the looping setting or the data size may have changed
        // whether it should run.
        scheduleTurning();
    }

    private void updatePoints() {
        if (pageIndicatorId == null) return;
        for (int i = 0; i < mPointViews.size(); i++) {
            // Entry 1 marks the current item and entry 0 every other item, so the array needs both
            // entries.
            mPointViews.get(i).setImageResource(i == realPosition ? pageIndicatorId[1] : pageIndicatorId[0]);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Looping multiplies the count: 5 items give 5000 pages. Otherwise there is one page
            // per item, and no pages for an empty list.
            return isLooping() ? mDatas.size() * LOOP_TIMES : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key for its page.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the same modulo as the page listener, so the page shown and the marked dot
            // agree.
            final int dataPosition = position % mDatas.size();
            // Each page gets a new holder and a new view; nothing is recycled, and destroyItem
            // only removes the view.
            Holder holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), dataPosition, mDatas.get(dataPosition));
            // The click reports the data index captured when the page was built, not the pager
            // position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(dataPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * pageable 为 false 时不拦截也不处理滑动，触摸只留给页面的点击
     */
    private static class BannerPager extends ViewPager {
        boolean pageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When paging is off the pager never intercepts, so taps reach the page's click
            // listener.
            return pageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returning false also means the pager does not consume touches sent to it directly.
            return pageable && super.onTouchEvent(ev);
        }
    }
}
