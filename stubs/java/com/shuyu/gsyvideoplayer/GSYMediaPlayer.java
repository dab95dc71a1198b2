/*
 * Stand-in for the media player object GSYVideoPlayer's GSYVideoManager hands out (not served by
 * any registry): a thin view of the current android.media.MediaPlayer, with positions in ms as long.
 */
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

public class GSYMediaPlayer {

    private final MediaPlayer mMediaPlayer;

    GSYMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void seekTo(long ms) {
        mMediaPlayer.seekTo((int) ms);
    }

    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }
}
