package com.pelvario.meetapps.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh of the follow and fans lists: MyFollowActivity and MyFansActivity only declare a
 * field of it and leave their lists empty, so it adds nothing to SwipeRefreshLayout.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
