package com.pelvario.meetapps.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvario.meetapps.R;

/**
 * Base of every screen. A screen whose layout includes @layout/common_title_layout calls
 * actionBar() after setContentView: mTextView is the title, mAddressTextView a city picker in its
 * place, title_right_text and addLayout the right-hand actions (each hidden until a screen shows
 * it) and backLayout the back button, which calls finish(View).
 */
public abstract class BaseActivity extends FragmentActivity {

    protected TextView mTextView;
    protected TextView mAddressTextView;
    protected TextView title_right_text;
    protected LinearLayout addLayout;
    protected LinearLayout backLayout;

    protected void actionBar() {
        mTextView = (TextView) findViewById(R.id.title_center_textview);
        mAddressTextView = (TextView) findViewById(R.id.title_center_textview_address);
        title_right_text = (TextView) findViewById(R.id.title_right_text);
        addLayout = (LinearLayout) findViewById(R.id.add_layout);
        backLayout = (LinearLayout) findViewById(R.id.title_left_linearlayout);
    }

    /**
     * Reloads the screen's data.
     */
    protected abstract void doReload();

    /**
     * The title bar's back button (android:onClick="finish").
     */
    public void finish(View view) {
        finish();
    }

    /**
     * Dims (0.5f) or restores (1f) the window behind a popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
