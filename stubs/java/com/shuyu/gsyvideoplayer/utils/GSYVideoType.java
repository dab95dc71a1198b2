/*
 * Stand-in for GSYVideoPlayer's GSYVideoType (not served by any registry): how every player fits
 * the picture into its view. SCREEN_TYPE_DEFAULT shows the whole picture at its aspect ratio,
 * SCREEN_TYPE_FULL fills the view at its aspect ratio and crops what overflows.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_FULL = 4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static void setShowType(int showType) {
        sShowType = showType;
    }

    public static int getShowType() {
        return sShowType;
    }
}
