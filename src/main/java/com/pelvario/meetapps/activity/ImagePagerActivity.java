/*
 * A full-screen photo viewer. startImagePagerActivity copies the URL list into the intent;
 * onCreate copies it into imgUrls, clamps the start page and gives the ViewPager an adapter over
 * imgUrls. Each page is a new ImageView that Glide fills, and it is removed again when the pager
 * drops the page. Both the page-change listener and the first call in onCreate go through
 * showIndicator, so the counter always matches the page shown.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The image pager: the photos of the "imgurls" extra (an ArrayList of URLs) one a page, starting
 * at the "position" extra, with "n/total" below; a tap on a photo closes it.
 */
public class ImagePagerActivity extends BaseActivity {
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";

    /** The size of the tapped thumbnail, set by a caller before it opens the pager. */
    public static ImageSize imageSize;

    private ViewPager viewPager;
    private TextView indicator;
    /**
     * Filled once in onCreate, then read by both the adapter and showIndicator.
     */
    private final List<String> imgUrls = new ArrayList<>();

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes only that type; a null
        // list would throw here.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);

        ArrayList<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // A missing extra leaves imgUrls empty, which gives a pager with no pages and an empty
        // counter.
        if (urls != null) {
            imgUrls.addAll(urls);
        }
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        // An out-of-range start falls back to the first page. For example, with 3 URLs a position
        // of 5 or -1 becomes 0.
        if (position < 0 || position >= imgUrls.size()) {
            position = 0;
        }

        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showIndicator(page);
            }
        });
        viewPager.setCurrentItem(position);
        // Setting the counter directly means it is right from the start, without relying on
        // setCurrentItem to fire onPageSelected.
        showIndicator(position);
    }

    private void showIndicator(int page) {
        // Pages are 0-based, so page + 1 is the number shown. For example, page 2 of 5 URLs passes
        // 3 and 5 to the string resource.
        indicator.setText(imgUrls.isEmpty() ? "" : getString(R.string.image_pager_indicator, page + 1, imgUrls.size()));
    }

    @Override
    protected void doReload() {

    }

    /**
     * Reads imgUrls directly and never reuses a page: every instantiateItem builds a new
     * ImageView, and destroyItem removes it from the container.
     */
    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the photo closes the viewer.
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(ImagePagerActivity.this).load(imgUrls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
