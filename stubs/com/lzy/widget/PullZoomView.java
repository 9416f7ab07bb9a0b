// Stands in for com.lzy.widget.PullZoomView, which no registry serves: a ScrollView whose header
// (the child tagged "header", else the first child of its content) grows while pulled down at the
// top and springs back in zoomTime ms; the view tagged "zoom" (else the header) moves at half speed
// when parallax is on; scrolls over the header and over the content go to the OnScrollListener.
package com.lzy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullZoomView extends ScrollView {

    public static abstract class OnScrollListener {
        public void onScroll(int l, int t, int oldl, int oldt) {
        }

        public void onHeaderScroll(int currentY, int maxY) {
        }

        public void onContentScroll(int l, int t, int oldl, int oldt) {
        }
    }

    public static abstract class OnPullZoomListener {
        public void onPullZoom(int originHeight, int currentHeight) {
        }

        public void onZoomFinish() {
        }
    }

    private boolean mParallax = true, mZoomEnable = true, mZooming;
    private float mSensitive = 1.5f, mDownY;
    private int mZoomTime = 500, mOriginHeight = -1, mOriginParam;
    private OnScrollListener mScrollListener;
    private OnPullZoomListener mZoomListener;

    public PullZoomView(Context context) {
        super(context);
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsParallax(boolean isParallax) {
        mParallax = isParallax;
    }

    public void setIsZoomEnable(boolean isZoomEnable) {
        mZoomEnable = isZoomEnable;
    }

    public void setSensitive(float sensitive) {
        mSensitive = sensitive;
    }

    public void setZoomTime(int zoomTime) {
        mZoomTime = zoomTime;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        mZoomListener = listener;
    }

    private View header() {
        View v = findViewWithTag("header");
        if (v == null && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            v = ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        return v;
    }

    private View zoom() {
        View v = findViewWithTag("zoom");
        return v != null ? v : header();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View header = header();
        if (mScrollListener != null) {
            mScrollListener.onScroll(l, t, oldl, oldt);
        }
        int max = header == null ? 0 : header.getHeight();
        if (t <= max) {
            if (mParallax && zoom() != null) {
                zoom().setTranslationY(t / 2f);
            }
            if (mScrollListener != null) {
                mScrollListener.onHeaderScroll(t, max);
            }
        } else if (mScrollListener != null) {
            mScrollListener.onContentScroll(l, t - max, oldl, oldt - max);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && canZoom(e.getY() - mDownY)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    private boolean canZoom(float dy) {
        return mZoomEnable && getScrollY() == 0 && dy > 0 && header() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View header = header();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mDownY;
                if (mZooming || canZoom(dy)) {
                    if (!mZooming) {
                        mZooming = true;
                        mOriginHeight = header.getHeight();
                        mOriginParam = header.getLayoutParams().height;
                    }
                    int height = mOriginHeight + (int) (Math.max(0, dy) / mSensitive);
                    setHeaderHeight(header, height);
                    if (mZoomListener != null) {
                        mZoomListener.onPullZoom(mOriginHeight, height);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    springBack(header);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void springBack(final View header) {
        ValueAnimator back = ValueAnimator.ofInt(header.getLayoutParams().height, mOriginHeight);
        back.setDuration(mZoomTime);
        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight(header, (Integer) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    setHeaderHeight(header, mOriginParam);
                    if (mZoomListener != null) {
                        mZoomListener.onZoomFinish();
                    }
                }
            }
        });
        back.start();
    }

    private static void setHeaderHeight(View header, int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }
}
