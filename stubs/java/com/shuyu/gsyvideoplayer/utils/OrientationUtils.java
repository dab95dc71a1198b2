/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (not served by any registry): turns the
 * activity of a player between portrait and landscape, on a tap (resolveByClick) and, while
 * enabled, when the device is turned. After a tap, turning is followed again once the device is
 * held the way the tap chose.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private boolean mIsLand;
    private boolean mClick;

    public OrientationUtils(Activity activity, GSYVideoPlayer videoPlayer) {
        mActivity = activity;
        mOrientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                boolean land;
                int orientation;
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                } else if (degrees <= 30 || degrees >= 330) {
                    land = false;
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees >= 240 && degrees <= 300) {
                    land = true;
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (degrees >= 60 && degrees <= 120) {
                    land = true;
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return;
                }
                if (mClick) {
                    mClick = land != mIsLand;
                } else if (mActivity.getRequestedOrientation() != orientation) {
                    mIsLand = land;
                    mActivity.setRequestedOrientation(orientation);
                }
            }
        };
    }

    /** Follow the device's rotation (true) or not. */
    public void setEnable(boolean enable) {
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /** Landscape if portrait, portrait if landscape. */
    public void resolveByClick() {
        turn(!mIsLand);
    }

    /** Back to portrait, if landscape. */
    public void backToProtVideo() {
        if (mIsLand) {
            turn(false);
        }
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }

    private void turn(boolean land) {
        mIsLand = land;
        mClick = true;
        mActivity.setRequestedOrientation(land
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
