/*
 * Clips drawing to a circle centred in the area inside the padding, with a radius of half the
 * shorter side, then lets ImageView draw the picture within it.
 */
package com.pelvario.meetapps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn inside the largest circle that fits its content area.
 */
public class NewCircleImageView extends ImageView {

    private final Path clip = new Path();

    public NewCircleImageView(Context context) {
        super(context);
    }

    public NewCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        clip.reset();
        // Example: a 100 by 80 view with padding 10 on every side gives w 80 and h 60, so the
        // circle is centred at (50, 40) with radius 30.
        clip.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving and restoring around the clip limits it to this picture, so drawing done later on
        // the same canvas is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
