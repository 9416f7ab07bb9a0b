/*
 * State is the index of the chosen text (mCurrent) and the current drag offset in pixels
 * (mOffset). onDraw paints up to five rows centred on mCurrent, each a fifth of the view's height,
 * shifted by the offset. A move folds whole rows of offset into mCurrent. On release the offset
 * snaps to zero and the listener gets the text at mCurrent.
 */
package com.pelvario.meetapps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts (select_time_layout's hours and minutes): the chosen one is drawn large in the
 * middle, a vertical drag turns the wheel, and on release it settles on the nearest text and tells
 * the onSelectListener.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> mDataList = new ArrayList<>();
    private int mCurrent;
    private float mOffset, mLastY;
    private onSelectListener mSelectListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        // Starts on the middle item, e.g. index 12 of 24. The list is kept by reference, not
        // copied.
        mCurrent = datas.size() / 2;
        invalidate();
    }

    public void setSelected(String text) {
        // A text that is not in the list leaves the selection as it was.
        int i = mDataList.indexOf(text);
        if (i >= 0) {
            mCurrent = i;
            mOffset = 0;
            invalidate();
        }
    }

    private float rowHeight() {
        // Before layout, when the height is still 0, a 40 dp row is used instead.
        return getHeight() > 0 ? getHeight() / 5f : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -2; i <= 2; i++) {
            int index = mCurrent + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            // d is the row's distance from the centre in units of two rows, capped at 1. Example:
            // row 40, i 1, offset 0 gives d 0.5, so text size is 40*(0.6-0.125)=19 and alpha is
            // 165. The centre row gets size 24 and alpha 255.
            float d = Math.min(1f, Math.abs(i * row + mOffset) / (2 * row));
            mPaint.setTextSize(row * (0.6f - 0.25f * d));
            mPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * d)), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent moves the baseline so the text sits
            // vertically centred on its row.
            float y = getHeight() / 2f + i * row + mOffset - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward drag makes the offset positive, which moves the texts down with the
                // finger.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Each half row of drag steps one item and takes a full row off the offset.
                // Example: row 40 and offset 25 gives the previous item and offset -15. At either
                // end of the list the loop stops and the offset keeps growing.
                while (mOffset > row / 2 && mCurrent > 0) {
                    mCurrent--;
                    mOffset -= row;
                }
                while (mOffset < -row / 2 && mCurrent < mDataList.size() - 1) {
                    mCurrent++;
                    mOffset += row;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel snaps to the current item with no leftover offset.
                mOffset = 0;
                invalidate();
                // The size check skips the call on an empty list, where mCurrent is 0.
                if (mSelectListener != null && mCurrent < mDataList.size()) {
                    mSelectListener.onSelect(mDataList.get(mCurrent));
                }
                break;
        }
        // Returning true for the down event makes the view receive the move and up events that
        // follow.
        return true;
    }
}
