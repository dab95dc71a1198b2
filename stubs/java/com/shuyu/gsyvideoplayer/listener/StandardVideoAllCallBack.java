/*
 * Stand-in for GSYVideoPlayer's StandardVideoAllCallBack (not served by any registry): the
 * playback events a player reports, each with the video's url and, in objects, its title.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
