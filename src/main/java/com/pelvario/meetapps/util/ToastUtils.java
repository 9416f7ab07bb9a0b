/*
 * Shows a short toast. The one-argument form uses the BaseApplication instance, and both forms
 * make the toast with the application context of the context passed in.
 */
package com.pelvario.meetapps.util;

import android.content.Context;
import android.widget.Toast;

import com.pelvario.meetapps.base.BaseApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        showToast(BaseApplication.getInstance(), msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
