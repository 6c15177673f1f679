/*
 * A button that draws its text in the font asset named by the app_font string.
 */
package com.zaltevik.radio.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zaltevik.radio.R;

/**
 * AppCompatButton in the app's font.
 */
public class TypeFacedButton extends AppCompatButton {

    /**
     * The typeface comes from TypefaceCache, so the asset is loaded only once.
     */
    public TypeFacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.get(context.getAssets(), context.getString(R.string.app_font)));
    }
}
