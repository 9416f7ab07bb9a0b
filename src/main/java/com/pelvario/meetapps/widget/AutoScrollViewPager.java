/*
 * The scrollTask posts itself again through schedule after every tick, so a single startAutoScroll
 * keeps the pages turning while the view stays attached. Detaching cancels the pending tick.
 * Attaching again calls schedule, which restarts the loop only if autoScroll has been set.
 */
package com.pelvario.meetapps.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every interval once startAutoScroll is called; with cycle
 * on, the last page is followed by the first.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 1500;
    private boolean cycle = true;
    private boolean autoScroll;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With fewer than two pages, or while the view is not shown, no page turns, but the
            // task still reschedules itself below.
            if (count > 1 && isShown()) {
                int next = getCurrentItem() + 1;
                if (next < count) {
                    setCurrentItem(next, true);
                } else if (cycle) {
                    setCurrentItem(0, false);
                }
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    private void schedule() {
        // Removing the pending task first keeps at most one tick queued, so repeated
        // startAutoScroll or attach calls do not stack timers.
        removeCallbacks(scrollTask);
        // Before the view is attached nothing is posted; onAttachedToWindow calls schedule at that
        // point.
        if (autoScroll && isAttachedToWindow()) {
            postDelayed(scrollTask, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
