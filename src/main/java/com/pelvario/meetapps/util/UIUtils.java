/*
 * Gives the application's Resources through BaseApplication, for code that has no Context of its
 * own.
 */
package com.pelvario.meetapps.util;

import android.content.res.Resources;

import com.pelvario.meetapps.base.BaseApplication;

public class UIUtils {

    public static Resources getResources() {
        return BaseApplication.getInstance().getResources();
    }
}
