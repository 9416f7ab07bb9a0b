/*
 * Shows a guide pager of four image pages with a circle page indicator, then gives the pager
 * focus. onDestroy drops the image list reference.
 */
package com.pelvario.meetapps.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.adapter.WelcomeViewPagerAdapter;
import com.pelvario.meetapps.base.BaseActivity;
import com.pelvario.meetapps.widget.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * Holds the drawable resource ids for the guide pages, in display order.
     */
    private List<Integer> first_imgs = null;
    private AutoScrollViewPager viewPager;
    private WelcomeViewPagerAdapter guideAdapter;
    private ArrayList<String> imgsList;
    private PageIndicator mIndicator;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        setFocus();
    }

    private void initView() {
        first_imgs = new ArrayList<Integer>();
        first_imgs.add(R.mipmap.page1);
        first_imgs.add(R.mipmap.page2);
        first_imgs.add(R.mipmap.page3);
        first_imgs.add(R.mipmap.page4);
        viewPager=(AutoScrollViewPager)findViewById(R.id.viewpager_guide);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_guide);
        guideAdapter = new WelcomeViewPagerAdapter(this, first_imgs);
        // A limit of 100 is far above the four pages, so every page is kept alive once created
        // instead of being destroyed when scrolled away.
        viewPager.setOffscreenPageLimit(100);
        viewPager.setAdapter(guideAdapter);
        // Attached after setAdapter, because the indicator reads page count from the pager's
        // adapter.
        mIndicator.setViewPager(viewPager);
        // Page changes are listened to through the indicator, which takes over the pager's page
        // change callbacks.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Makes the pager focusable, also in touch mode, and requests focus both ways so it holds
     * focus when the screen opens.
     */
    private void setFocus() {
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();
        viewPager.requestFocusFromTouch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(first_imgs != null){
            first_imgs = null;
        }
        finish();
    }

    @Override
    protected void doReload() {

    }

    @Override
    public void finish(View view) {
        finish();
    }
}
