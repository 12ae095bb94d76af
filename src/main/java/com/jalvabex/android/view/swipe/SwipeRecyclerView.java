/*
 * Closes whichever swipe row is open when a down lands where no row is, or when the list starts a
 * drag scroll. Touches on a row are left to the row itself.
 */
package com.jalvabex.android.view.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 SwipeHorizontalLayout 行的列表：按在行以外的空白处或开始上下滚动时，收回展开着的菜单。
 */
public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && findChildViewUnder(e.getX(), e.getY()) == null) {
            SwipeHorizontalLayout.closeOpenedMenu();
        }
        // Closing does not consume the touch; the list still handles it as usual.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            SwipeHorizontalLayout.closeOpenedMenu();
        }
    }
}
