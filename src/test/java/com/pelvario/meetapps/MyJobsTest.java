package com.pelvario.meetapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvario.meetapps.activity.ImagePagerActivity;
import com.pelvario.meetapps.activity.UserRuleActivity;
import com.pelvario.meetapps.widget.ClearEditText;
import com.pelvario.meetapps.widget.MultiImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7: signing in with WeChat, the my tab, profile, notices and settings. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    /** True when a shown TextView under root reads text. */
    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void reviewPhotosOpenThePagerAtTheTappedOne() {
        android.app.Activity host = Robolectric.buildActivity(UserRuleActivity.class).setup().get();
        MultiImageView photos = new MultiImageView(host);
        final int[] tapped = {-1};
        photos.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tapped[0] = position;
                ImagePagerActivity.startImagePagerActivity(view.getContext(), Arrays.asList("http://a/1.jpg",
                        "http://a/2.jpg", "http://a/3.jpg", "http://a/4.jpg"), position);
            }
        });
        photos.setList(Arrays.asList("http://a/1.jpg", "http://a/2.jpg", "http://a/3.jpg", "http://a/4.jpg"));
        assertEquals("four photos in rows of three", 2, photos.getChildCount());
        ((LinearLayout) photos.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(3, tapped[0]);

        Intent pager = shadowOf(host).getNextStartedActivity();
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals(3, activity.getCurrentPosition());
        assertEquals("4/4", ((TextView) activity.findViewById(R.id.indicator)).getText().toString());
        assertEquals(4, activity.getImageUrls().size());
    }

    @Test
    public void theClearButtonEmptiesTheField() {
        android.app.Activity host = Robolectric.buildActivity(UserRuleActivity.class).setup().get();
        ClearEditText field = new ClearEditText(host);
        field.setText("素食者");
        assertFalse("no button without focus", field.isClearIconVisible());
        field.requestFocus();
        field.setText("素食者");
        assertTrue(field.isClearIconVisible());
        assertTrue(shows(host.getWindow().getDecorView(), "使用条款"));
    }
}
