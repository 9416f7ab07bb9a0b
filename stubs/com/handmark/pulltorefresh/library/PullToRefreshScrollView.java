// Stands in for com.handmark.pulltorefresh.library.PullToRefreshScrollView (Android-PullToRefresh),
// with the OnScollChangedListener (spelled as the app calls it) that reports the inner ScrollView's scroll.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface OnScollChangedListener {
        void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private OnScollChangedListener mScrollListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (mScrollListener != null) {
                    mScrollListener.onScrollChanged(PullToRefreshScrollView.this, l, t, oldl, oldt);
                }
            }
        };
    }

    public void setOnScollChangedListener(OnScollChangedListener listener) {
        mScrollListener = listener;
    }
}
