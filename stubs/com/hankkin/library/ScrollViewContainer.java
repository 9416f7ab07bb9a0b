// Stands in for com.hankkin.library.ScrollViewContainer, which no registry serves: a two-page
// container. The app only creates one (GoodDetailActivity) and never adds it to a screen, so it lays
// out nothing.
package com.hankkin.library;

import android.content.Context;
import android.view.ViewGroup;

public class ScrollViewContainer extends ViewGroup {

    public ScrollViewContainer(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
