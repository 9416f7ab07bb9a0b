// Stands in for com.hankkin.library.ScrollViewContainer, which no registry serves: two pages (its
// first two children), each as tall as the container; dragging up past the end of the first page
// slides to the second, dragging down past the top of the second slides back.
package com.hankkin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ScrollViewContainer extends ViewGroup {

    private int mPage, mDrag;
    private float mLastY;
    private boolean mDragging;

    public ScrollViewContainer(Context context) {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t, top = -mPage * h + mDrag;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, top + i * h, r - l, top + (i + 1) * h);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(e);
        }
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                mLastY = y;
                View page = getChildAt(mPage);
                if (!mDragging && (mPage == 0 ? dy < 0 && !page.canScrollVertically(1) : dy > 0 && !page.canScrollVertically(-1))) {
                    mDragging = true;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    mDrag = mPage == 0 ? Math.min(0, mDrag + (int) dy) : Math.max(0, mDrag + (int) dy);
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    if (Math.abs(mDrag) > getHeight() / 4) {
                        mPage = 1 - mPage;
                    }
                    mDrag = 0;
                    mDragging = false;
                    requestLayout();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
