/*
 * Turns a row into a horizontally scrollable strip: the content fills the row's width and the menu
 * views sit just past one edge, so scrolling by up to menuWidth reveals them.
 * onInterceptTouchEvent records the down point and decides whether to take the gesture.
 * onTouchEvent then drags with scrollTo and, on release, animates open or closed. All instances
 * share the static sOpened, and opening a row first closes the row held there.
 */
package com.jalvabex.android.view.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可横向滑出菜单的一行。第一个子控件是内容（占满整行宽），其后的子控件是菜单按钮，
 * 依次排在内容右边（leftSwipe 为 false 时排在左边）。向左滑过菜单宽度的一半松手就展开，否则收回；
 * 展开时点内容或开始滑动别的行都会收回。同一时刻只有一行展开。
 * ios 为 true 时，别的行展开着时按下只用来收回那一行，这次触摸不再往下传。
 */
public class SwipeHorizontalLayout extends ViewGroup {

    /** 当前展开着菜单的那一行 */
    private static SwipeHorizontalLayout sOpened;

    protected boolean ios = true;
    protected boolean leftSwipe = true;
    private final int touchSlop;
    /**
     * Sum of the visible menu widths from the last measure; it is both the scroll range and the
     * open target.
     */
    private int menuWidth;
    /**
     * downX/downY from the down event decide when a drag starts; lastX is the previous drag
     * position, so each move scrolls only by the change.
     */
    private float downX, downY, lastX;
    /**
     * blocked marks a gesture whose down only closed another row.
     */
    private boolean dragging, blocked;
    private ValueAnimator animator;

    public SwipeHorizontalLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 收回当前展开着的那一行（没有就什么也不做）
     */
    static void closeOpenedMenu() {
        if (sOpened != null) sOpened.smoothCloseMenu();
    }

    public void smoothCloseMenu() {
        // sOpened is cleared before animating, so during the animation isOpen() depends only on
        // the scroll offset.
        if (sOpened == this) sOpened = null;
        smoothScrollTo(0);
    }

    private void smoothOpenMenu() {
        // Closing the other row first keeps at most one row registered as open.
        if (sOpened != null && sOpened != this) sOpened.smoothCloseMenu();
        sOpened = this;
        smoothScrollTo(leftSwipe ? menuWidth : -menuWidth);
    }

    private void smoothScrollTo(int x) {
        // Cancelling the running animation keeps two animators from both driving scrollX; the new
        // one starts from the current offset.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private boolean isOpen() {
        return sOpened == this || getScrollX() != 0;
    }

    /** x 落在露出来的内容上 */
    private boolean isOnContent(float x) {
        // Example, left swipe, width 1000, scrollX 300: content shows for x < 700. Right swipe
        // with scrollX -300: content shows for x > 300.
        return leftSwipe ? x < getWidth() - getScrollX() : x > -getScrollX();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        if (content == null) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        // The first pass finds the content's natural height; the second forces the content to the
        // row's exact width and height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            int lpWidth = menu.getLayoutParams().width;
            // A menu with a fixed layout width gets exactly that width, other menus are measured
            // unconstrained at their own size, and every menu is as tall as the row.
            menu.measure(lpWidth >= 0 ? MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        getChildAt(0).layout(0, 0, width, height);
        // Example, width 1000, menus 150 and 200 wide: they occupy 1000–1150 and 1150–1350,
        // reached by scrolling to 350. For right swipe they stack leftward from 0 into negative x.
        int x = leftSwipe ? width : 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            int w = menu.getMeasuredWidth();
            if (leftSwipe) {
                menu.layout(x, 0, x + w, height);
                x += w;
            } else {
                menu.layout(x - w, 0, x, height);
                x -= w;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                blocked = false;
                // A down on any row while another is open closes that row. In ios mode this touch
                // is then taken and blocked, so it triggers nothing here.
                if (sOpened != null && sOpened != this) {
                    sOpened.smoothCloseMenu();
                    if (ios) {
                        blocked = true;
                        return true;
                    }
                }
                // 本行展开时点在内容上只收回菜单
                return isOpen() && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                // Intercepting once a horizontal drag starts takes the gesture away from children
                // inside the content.
                return startDrag(ev);
        }
        return false;
    }

    private boolean startDrag(MotionEvent ev) {
        // A row with no menu never drags. The move must pass the touch slop and be more horizontal
        // than vertical, so vertical list scrolls pass through.
        if (!dragging && menuWidth > 0) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                // Resetting lastX here starts the scroll from this point, so the slop distance is
                // not applied as a jump.
                lastX = ev.getX();
                if (animator != null) animator.cancel();
                // Keeps the parent list from intercepting for the rest of the gesture, so it
                // cannot start scrolling mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    /**
     * 不滑动时照常交给 View 处理（行本身的点击仍有效）；一旦横向拖动就取消按下状态，只移动菜单。
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (blocked) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                boolean wasDragging = dragging;
                if (startDrag(ev)) {
                    // On the first drag move the press is cancelled, so the row's click does not
                    // fire on release.
                    if (!wasDragging) cancelPress(ev);
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    lastX = ev.getX();
                    // Example, left swipe, menuWidth 300, scrollX 250, finger moves 80 px left:
                    // 330 is clamped to 300.
                    x = leftSwipe ? Math.max(0, Math.min(menuWidth, x)) : Math.max(-menuWidth, Math.min(0, x));
                    scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Half-way rule with integer division: with menuWidth 300, |scrollX| of 151 or
                    // more opens and 150 closes.
                    if (Math.abs(getScrollX()) > menuWidth / 2) smoothOpenMenu();
                    else smoothCloseMenu();
                    return true;
                }
                // A tap with no drag on an open row only closes it and cancels the press, so no
                // click runs.
                if (isOpen()) {
                    cancelPress(ev);
                    smoothCloseMenu();
                    return true;
                }
                break;
        }
        // Events that are not part of a drag go to View's handler for press and click. Returning
        // true keeps the rest of the gesture coming here.
        super.onTouchEvent(ev);
        return true;
    }

    private void cancelPress(MotionEvent ev) {
        // A copy set to ACTION_CANCEL clears the press state in View's handler; the copy is
        // recycled and the original event is left unchanged.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 被列表回收时收起，复用时从关闭状态开始
        if (sOpened == this) sOpened = null;
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
