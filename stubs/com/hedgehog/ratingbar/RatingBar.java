// Stands in for com.hedgehog.ratingbar.RatingBar, which no registry serves: a row of stars drawn in
// code (filled up to the rating); setStar sets it, a touch sets whole stars (1 at least), and each
// change goes to the OnRatingChangeListener. Optional attributes: starCount, starImageSize, starPadding.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvario.meetapps.R;

public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private int mCount = 5, mSize, mPadding;
    private float mRating;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * Only starCount, starImageSize and starPadding are read here. The library draws its stars
     * from image attributes such as starEmpty and starFill, and those have no effect in this stub.
     * The star is a path traced below, and partial stars are filled by clipping.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        mCount = a.getInt(R.styleable.RatingBar_starCount, 5);
        mSize = a.getDimensionPixelSize(R.styleable.RatingBar_starImageSize, (int) (24 * d));
        mPadding = a.getDimensionPixelSize(R.styleable.RatingBar_starPadding, (int) (6 * d));
        a.recycle();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? 0.5f : 0.2f;
            float x = (float) (0.5 + r * Math.cos(angle)) * mSize, y = (float) (0.55 + r * Math.sin(angle)) * mSize;
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public void setStar(float starCount) {
        change(Math.max(0, Math.min(mCount, starCount)));
    }

    private void change(float rating) {
        if (rating == mRating) {
            return;
        }
        mRating = rating;
        invalidate();
        if (mListener != null) {
            mListener.onRatingChange(rating);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int star = (int) ((e.getX() - getPaddingLeft()) / (mSize + mPadding)) + 1;
            change(Math.max(1, Math.min(mCount, star)));
            if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getPaddingLeft() + getPaddingRight() + mCount * mSize + (mCount - 1) * mPadding;
        int h = getPaddingTop() + getPaddingBottom() + mSize;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mCount; i++) {
            float left = getPaddingLeft() + i * (mSize + mPadding);
            float fill = Math.max(0, Math.min(1, mRating - i));
            canvas.save();
            canvas.translate(left, getPaddingTop());
            mPaint.setColor(0xffdddddd);
            canvas.drawPath(mStar, mPaint);
            if (fill > 0) {
                canvas.clipRect(0, 0, mSize * fill, mSize);
                mPaint.setColor(0xffd95530);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }
}
