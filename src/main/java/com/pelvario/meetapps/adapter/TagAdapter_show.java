package com.pelvario.meetapps.adapter;

import android.content.Context;

/**
 * The impression tags of a restaurant (FlowTagLayout_Show), each reading title(count).
 */
public class TagAdapter_show<T> extends TagAdapter<T> {

    public TagAdapter_show(Context context) {
        super(context);
    }
}
