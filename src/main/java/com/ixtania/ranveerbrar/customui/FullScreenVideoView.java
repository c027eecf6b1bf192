/*
 * Video view whose measured size is the one the parent passes in.
 */
package com.ixtania.ranveerbrar.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

    public FullScreenVideoView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This overrides the aspect-ratio-based size that super.onMeasure just set.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec); // Ensures the video uses full width and height

    }
}
