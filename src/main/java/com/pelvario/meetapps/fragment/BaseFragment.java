package com.pelvario.meetapps.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the main tabs' fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Reloads the fragment's data.
     */
    protected abstract void doReload();
}
