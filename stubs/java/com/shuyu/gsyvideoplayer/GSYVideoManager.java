/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry): the one place that
 * knows which player is playing. Only one video plays at a time; a player that starts releases
 * the one before it.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private GSYVideoPlayer mCurrentPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** The media player of the current video, or null when none is loaded. */
    public GSYMediaPlayer getMediaPlayer() {
        return mCurrentPlayer == null ? null : mCurrentPlayer.getGSYMediaPlayer();
    }

    public static void onPause() {
        GSYVideoPlayer player = instance().mCurrentPlayer;
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        GSYVideoPlayer player = instance().mCurrentPlayer;
        if (player != null) {
            player.onVideoResume();
        }
    }

    GSYVideoPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    void setCurrentPlayer(GSYVideoPlayer player) {
        mCurrentPlayer = player;
    }
}
