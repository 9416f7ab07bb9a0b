// Stands in for com.handmark.pulltorefresh.library.PullToRefreshListView (Android-PullToRefresh): a
// ListView whose pull-down indicator is its first header row, so item rows start at position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected boolean addHeaderIndicator(TextView header) {
        header.setLayoutParams(new AbsListView.LayoutParams(-1, 0));
        getRefreshableView().addHeaderView(header, null, false);
        return true;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Shows the view, moved under the list, while the adapter is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() != null) {
            ((android.view.ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mFrame.addView(emptyView, -1, -1);
        getRefreshableView().setEmptyView(emptyView);
    }
}
