/*
 * Hands a short toast on to ToastUtils.showToast.
 */
package com.pelvario.meetapps.util;

public class ToastUtil {

    public static void showShort(String msg) {
        ToastUtils.showToast(msg);
    }
}
