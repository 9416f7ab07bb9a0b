// Stands in for com.lzy.imagepicker.loader.ImageLoader (ImagePicker by jeasonlzy): how the picker's
// screens load a picture file into an ImageView; the app gives its own (widget.GlideImageLoader).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
