package com.pelvario.meetapps.adapter;

import android.content.Context;

/**
 * The impression tags a diner picks for a review (SubmitReviewActivity's FlowTagsLayout).
 */
public class TagReviewAdapter<T> extends TagAdapter<T> {

    public TagReviewAdapter(Context context) {
        super(context);
    }
}
