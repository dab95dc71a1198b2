package com.velnoza.schoolonline.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYMediaPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The course player: the standard player plus what the screens read for their reports.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Playback position in ms, 0 when no video is loaded.
     */
    public long getPosition() {
        return getCurrentPositionWhenPlaying();
    }

    public boolean isPlaying() {
        GSYMediaPlayer player = getGSYMediaPlayer();
        return player != null && player.isPlaying();
    }
}
