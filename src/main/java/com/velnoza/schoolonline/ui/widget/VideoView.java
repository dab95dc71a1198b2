package com.velnoza.schoolonline.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DetailActivity1's header player: the platform VideoView (setVideoPath, start), which the
 * screen surrounds with its own controls.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
