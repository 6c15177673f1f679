/*
 * A check box whose label uses the font asset that the app_font string names.
 */
package com.zaltevik.radio.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.zaltevik.radio.R;

/**
 * AppCompatCheckBox in the app's font.
 */
public class TypeFacedCheckBox extends AppCompatCheckBox {

    /**
     * This is the two-argument constructor that layout inflation calls; the shared TypefaceCache
     * loads the font.
     */
    public TypeFacedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.get(context.getAssets(), context.getString(R.string.app_font)));
    }
}
