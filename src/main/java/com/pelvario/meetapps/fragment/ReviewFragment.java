/*
 * Builds its list once in onCreate: three built-in sample texts are wrapped as review entries and
 * handed to DynamicAdapter, and onCreateView returns that same prebuilt view on every call.
 */
package com.pelvario.meetapps.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.DynamicAdapter;
import com.pelvario.meetapps.bean.DetailReviewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab fragment showing a pull-to-refresh list of reviews. Like MyFragment, it is a lazily created
 * singleton (let go in onDestroy) whose view is inflated once in onCreate.
 */
public class ReviewFragment extends BaseFragment {
    /**
     * Public as well as static; onDestroy clears it only while it still refers to the instance
     * being destroyed.
     */
    public static ReviewFragment mReviewFragment;
    private View mView;
    private PullToRefreshListView mListView;
    private DynamicAdapter mAdapter;
    private List<String> testList;

    public static ReviewFragment getInstance() {
        if (mReviewFragment == null) {
            mReviewFragment = new ReviewFragment();
        }
        return mReviewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so the list can be set up before any container exists.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_review_layout, null);
        initView();
    }


    private void initView() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.listview);
        // The list is filled with three fixed sample texts, each shown as a review's content.
        testList = new ArrayList<>();
        testList.add("餐厅装饰很上档次，菜品是仿荤的，看起来很像肉，可是不是肉，我不吃绿色的菜，服务员很帅，摩羯座和狮子座好像还满合的，可以。");
        testList.add("不是肉，我不吃绿色的菜，服务员很帅，摩羯座和狮子座好像还满合的，可以。");
        testList.add("绿色的菜，服务员很帅，摩羯座和狮子座好像还满合的，可以。");
        ArrayList<DetailReviewInfo.ResultBean> reviews = new ArrayList<>();
        for (String text : testList) {
            // Only the content is set on each entry; every other field keeps its default value.
            DetailReviewInfo.ResultBean review = new DetailReviewInfo.ResultBean();
            review.setContent(text);
            reviews.add(review);
        }
        mAdapter = new DynamicAdapter(getActivity(), reviews);
        mListView.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mView;
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cleared, the next getInstance call creates a new fragment.
        if (mReviewFragment == this) {
            mReviewFragment = null;
        }
    }

}
