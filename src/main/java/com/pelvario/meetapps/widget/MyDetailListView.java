package com.pelvario.meetapps.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The detail screens' review list: a MyListView, at the full height of its rows inside the scroll view.
 */
public class MyDetailListView extends MyListView {

    public MyDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
