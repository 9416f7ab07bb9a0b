package com.pelvario.meetapps.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Lays out SubmitReviewActivity's photos in rows of spanCount cells, measured to their full height
 * so that the list sits inside the screen's scrolling form.
 */
public class FullyLinearLayoutManager extends GridLayoutManager {

    public FullyLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
