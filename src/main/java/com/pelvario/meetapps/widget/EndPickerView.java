package com.pelvario.meetapps.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The closing-time wheels of select_time_layout: a PickerView under its own name.
 */
public class EndPickerView extends PickerView {

    public EndPickerView(Context context) {
        super(context);
    }

    public EndPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
