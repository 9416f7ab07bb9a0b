package com.pelvario.meetapps.widget;

import android.content.Context;
import android.widget.TextView;

import com.pelvario.meetapps.R;

/**
 * The DataLoadingDialog with "加载中…", shown while a request runs.
 */
public class LoadingDialog extends DataLoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
        ((TextView) findViewById(R.id.loading_text)).setText("加载中…");
    }
}
