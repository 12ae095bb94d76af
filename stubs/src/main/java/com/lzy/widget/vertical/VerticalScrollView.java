// Stand-in for the lzy VerticalSlide widget's scroll view (com.lzy.widget.vertical.VerticalScrollView):
// a ScrollView that, once its content can scroll no further in the drag's direction, lets its
// parents (the VerticalSlide) take over the same drag.
package com.lzy.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    private float lastY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - lastY;
            if ((dy < 0 && !canScrollVertically(1)) || (dy > 0 && !canScrollVertically(-1))) {
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
