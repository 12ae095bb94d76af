// Stand-in for the lzy VerticalSlide widget (com.lzy.widget.VerticalSlide): two pages stacked one
// above the other, each as tall as this view. Dragging up once the first page's content is at its
// end slides to the second page; dragging down while the second page's content is at its top
// slides back. A drag past a quarter of the height, or a fling, turns the page.
package com.lzy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class VerticalSlide extends ViewGroup {
    private ValueAnimator settle;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker velocity;
    private float downY, lastY;
    private boolean dragging;
    private int page;

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        if (!settling() && !dragging) {
            scrollTo(0, page * h);
        }
    }

    /** Whether v or a view inside it can still scroll in direction (1 = down, -1 = up). */
    private static boolean canScroll(View v, int direction) {
        if (v == null) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }

    private boolean startsDrag(float y) {
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || getChildCount() < 2) return false;
        return page == 0 ? dy < 0 && !canScroll(getChildAt(0), 1) : dy > 0 && !canScroll(getChildAt(1), -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = settling();
                if (dragging) settle.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev.getY())) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(ev);
        int h = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev.getY())) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    int target = (int) (getScrollY() + lastY - ev.getY());
                    scrollTo(0, Math.max(0, Math.min(h, target)));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    float vy = velocity.getYVelocity();
                    int offset = getScrollY() - page * h;
                    if (page == 0 && (offset > h / 4 || vy < -minFling)) {
                        page = 1;
                    } else if (page == 1 && (offset < -h / 4 || vy > minFling)) {
                        page = 0;
                    }
                    settle = ValueAnimator.ofInt(getScrollY(), page * h).setDuration(300);
                    settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scrollTo(0, (Integer) animation.getAnimatedValue());
                        }
                    });
                    settle.start();
                }
                dragging = false;
                velocity.recycle();
                velocity = null;
                return true;
            default:
                return true;
        }
    }

    private boolean settling() {
        return settle != null && settle.isRunning();
    }
}
