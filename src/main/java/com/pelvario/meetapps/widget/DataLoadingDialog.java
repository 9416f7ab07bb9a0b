package com.pelvario.meetapps.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelvario.meetapps.R;

/**
 * A small dialog with a spinner and "数据加载中…", shown while a request runs.
 */
public class DataLoadingDialog extends Dialog {

    public DataLoadingDialog(Context context) {
        super(context, R.style.common_loading_dialog);
        setContentView(R.layout.common_loading_dialog);
        ((TextView) findViewById(R.id.loading_text)).setText("数据加载中…");
    }
}
