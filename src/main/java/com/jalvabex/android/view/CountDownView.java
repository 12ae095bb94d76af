/*
 * A text view that shows the time left until the next local midnight as hh:mm:ss. A runnable
 * rewrites the text and reposts itself every second. Attaching the view to a window starts the
 * runnable, and detaching it stops it.
 */
package com.jalvabex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 限时折扣的倒计时：显示离今天结束（24 点）还剩的“时:分:秒”，在窗口上时每秒刷新一次。
 */
public class CountDownView extends TextView {

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showLeftTime();
            postDelayed(this, 1000);
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the runnable first keeps a repeated attach from running two loops.
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void showLeftTime() {
        Calendar end = Calendar.getInstance();
        long now = end.getTimeInMillis();
        // Adding a day and then zeroing the time fields gives the coming midnight.
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // Integer division drops the fraction of a second: 1 h 2 min 3.9 s left gives 3723
        // seconds, shown as 01:02:03.
        long left = (end.getTimeInMillis() - now) / 1000;
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
    }
}
