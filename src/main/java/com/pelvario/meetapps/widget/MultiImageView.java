package com.pelvario.meetapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelvario.meetapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a review laid out in rows of up to three square cells. A tap on a photo is
 * reported through {@link OnItemClickListener} with the tapped view and its index in the list
 * given to {@link #setList(List)}.
 */
public class MultiImageView extends LinearLayout {

    /** Photos in one row. */
    public static final int MAX_PER_ROW = 3;
    private static final int GAP_DP = 4;

    private final List<String> imagesList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /** Shows these photos; the list is copied, so the caller may refill its own afterwards. */
    public void setList(List<String> lists) {
        imagesList.clear();
        if (lists != null) {
            imagesList.addAll(lists);
        }
        initView();
    }

    private void initView() {
        removeAllViews();
        int gap = (int) (GAP_DP * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < imagesList.size(); i++) {
            if (i % MAX_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = gap;
                }
                addView(row, rowParams);
            }
            ImageView imageView = new SquareImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (i % MAX_PER_ROW > 0) {
                cellParams.leftMargin = gap;
            }
            row.addView(imageView, cellParams);
            Glide.with(getContext()).load(imagesList.get(i)).error(R.mipmap.profile_photo_default).into(imageView);
        }
        // fill the last row with empty cells so that every cell keeps the same width
        if (row != null) {
            for (int k = imagesList.size() % MAX_PER_ROW; k > 0 && k < MAX_PER_ROW; k++) {
                LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                cellParams.leftMargin = gap;
                row.addView(new View(getContext()), cellParams);
            }
        }
    }

    /** A cell as high as it is wide. */
    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
