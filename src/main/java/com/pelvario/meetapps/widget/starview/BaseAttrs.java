/*
 * Protected-constructor base that gives subclasses the application context and a shared -1
 * constant.
 */
package com.pelvario.meetapps.widget.starview;

import android.content.Context;

import com.pelvario.meetapps.base.BaseApplication;

public class BaseAttrs {
    public static final int INVAILD_VALUE = -1;
    protected Context mContext = BaseApplication.getInstance();

    protected BaseAttrs() {
    }
}
