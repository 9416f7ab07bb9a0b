package com.pelvario.meetapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The letters bar beside ChooseCityActivity's city list; the screen declares it and uses none of its
 * members.
 */
public class SideLetterBar extends View {

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
