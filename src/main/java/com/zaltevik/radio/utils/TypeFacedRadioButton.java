/*
 * A radio button labelled in the app's font, with the asset path read from the app_font string.
 */
package com.zaltevik.radio.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.zaltevik.radio.R;

/**
 * AppCompatRadioButton in the app's font.
 */
public class TypeFacedRadioButton extends AppCompatRadioButton {

    /**
     * Fetched through TypefaceCache, so every radio button shares one Typeface.
     */
    public TypeFacedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.get(context.getAssets(), context.getString(R.string.app_font)));
    }
}
