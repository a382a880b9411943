package com.zalredex.dscun.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base fragment: a log tag named after the class.
 */
public class BaseFragment extends Fragment {

    /**
     * The concrete subclass name, so each fragment logs under its own tag.
     */
    protected String TAG = getClass().getSimpleName();
}
