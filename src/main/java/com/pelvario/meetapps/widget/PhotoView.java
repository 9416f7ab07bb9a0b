/*
 * Adds nothing to ImageView; the second constructor is the one used when the view is inflated from
 * a layout.
 */
package com.pelvario.meetapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of ShowImageActivity.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
