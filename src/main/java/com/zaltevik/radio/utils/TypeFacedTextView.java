/*
 * A text view that draws its text in the font asset that app_font names.
 */
package com.zaltevik.radio.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zaltevik.radio.R;

/**
 * AppCompatTextView in the app's font.
 */
public class TypeFacedTextView extends AppCompatTextView {

    /**
     * Layouts inflate the view through this constructor; TypefaceCache keeps one loaded Typeface
     * per path.
     */
    public TypeFacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.get(context.getAssets(), context.getString(R.string.app_font)));
    }
}
