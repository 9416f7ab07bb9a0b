package com.pelvario.meetapps.util;

import android.widget.Toast;

import com.pelvario.meetapps.base.BaseApplication;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
