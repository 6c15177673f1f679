package com.zaltevik.radio.fragments;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    /**
     * Utility to ease the inflation of the layouts
     *
     * @return inflated v
     */
    protected View inflateFragment(int resId, LayoutInflater inflater, ViewGroup container) {
        // Passing container supplies its layout params, while attachToRoot false leaves adding the
        // view to the fragment manager.
        View v = inflater.inflate(resId, container, false);
        return v;
    }

}
