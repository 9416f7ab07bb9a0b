package com.pelvario.meetapps.widget;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.pelvario.meetapps.R;

import java.io.File;

/**
 * The image picker's loader (SubmitReviewActivity): a picture file into an ImageView through Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).placeholder(R.mipmap.album_photo)
                .error(R.mipmap.album_photo).override(width, height).centerCrop().into(imageView);
    }
}
