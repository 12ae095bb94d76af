/*
 * ViewPager that tells an optional listener about touch down, up and cancel before normal
 * dispatch. Its intercept step returns false whenever the superclass throws an
 * IllegalArgumentException or an ArrayIndexOutOfBoundsException.
 */
package com.jalvabex.android.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {
    private ImageViewPagerDispatchListener mImageViewPagerDispatchListener;

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        // Touch-handling errors from the superclass are ignored and the event is not intercepted
        try {
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
        } catch (ArrayIndexOutOfBoundsException ex) {
        }
        return intercepted;
    }

    /**
     * The listener is told before the superclass handles the event. Other actions, such as moves,
     * are not reported. With no listener set, the method only dispatches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mImageViewPagerDispatchListener != null) {
                    mImageViewPagerDispatchListener.isDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mImageViewPagerDispatchListener != null) {
                    mImageViewPagerDispatchListener.isUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mImageViewPagerDispatchListener != null) {
                    mImageViewPagerDispatchListener.isCancel();
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Callbacks fired from dispatchTouchEvent, one for each of the three reported actions.
     */
    public interface ImageViewPagerDispatchListener {
        void isDown();

        void isUp();

        void isCancel();
    }

    public ImageViewPagerDispatchListener getImageViewPagerDispatchListener() {
        return mImageViewPagerDispatchListener;
    }

    /**
     * Passing null stops all notifications.
     */
    public void setImageViewPagerDispatchListener(
            ImageViewPagerDispatchListener mImageViewPagerDispatchListener) {
        this.mImageViewPagerDispatchListener = mImageViewPagerDispatchListener;
    }
}
