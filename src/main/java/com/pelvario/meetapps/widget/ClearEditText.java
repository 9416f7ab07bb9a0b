/*
 * The constructor picks the clear drawable, sizes it, hides it and registers the view as its own
 * TextWatcher. After that, the icon's visibility follows focus (onFocusChanged) and text length
 * (onTextChanged). Both go through setClearIconVisible, which swaps only the right compound
 * drawable. onTouchEvent treats the presence of that right drawable as the sign that the button is
 * showing before hit-testing a tap.
 */
package com.pelvario.meetapps.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while the field has focus and text;
 * a tap on it empties the field. The button is the right compound drawable of the layout, or the
 * platform's clear icon.
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the right one set
        // in the layout.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // 18 dp in pixels, e.g. 36 px at density 2. Bounds must be set because
        // setCompoundDrawables draws a drawable at its own bounds.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    /** True when the clear button shows. */
    public boolean isClearIconVisible() {
        // Index 2 is the right compound drawable, which setClearIconVisible sets to null when
        // hidden.
        return getCompoundDrawables()[2] != null;
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Passes the other three drawables back unchanged, so only the right slot changes.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()) {
            // The button lies between the total right padding (padding plus drawable and its
            // padding) and the plain right padding. Example: width 300, paddingRight 10,
            // totalPaddingRight 56 gives a hit for x between 244 and 290.
            boolean onButton = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (onButton) {
                setText("");
                // Consuming the release stops it reaching EditText, so tapping the button does not
                // move the cursor.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus is cached because onTextChanged decides visibility from this flag.
        hasFocus = focused;
        setClearIconVisible(focused && getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This signature also overrides TextView's own onTextChanged hook, which the superclass
        // constructor can call before mClearDrawable is assigned; the null check covers that call.
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
