package com.ixtania.ranveerbrar.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixtania.ranveerbrar.R;

import app.util.TypefaceCache;

/**
 * A text view whose font comes from its fontName attribute. It has only the two-argument
 * constructor, so it is meant to be inflated from XML.
 */
public class CustomTextButtonView extends AppCompatTextView {


    public CustomTextButtonView(Context context, AttributeSet attr){
        super(context,attr);
        applyFontAttributes(attr);
    }

    private void applyFontAttributes(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextButtonView, 0, 0);
        String fontName = null;
        if (a != null) {
            fontName = a.getString(R.styleable.CustomTextButtonView_fontName);
            a.recycle();
        }

        // When the font name is unset, the Muli Light asset path is used.
        if (fontName == null) {
            fontName = "muli_font/Muli-Light";
        }
        Typeface tf = TypefaceCache.getInstance().getTypeface(getContext().getApplicationContext(), fontName);
        setTypeface(tf);
        int flags = this.getPaintFlags();
        this.setPaintFlags(flags | TextPaint.SUBPIXEL_TEXT_FLAG);
    }
}
