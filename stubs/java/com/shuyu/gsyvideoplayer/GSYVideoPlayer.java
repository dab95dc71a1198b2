/*
 * Stand-in for GSYVideoPlayer's GSYVideoPlayer (not served by any registry): the player view
 * without controls. It plays its url through android.media.MediaPlayer onto a TextureView,
 * keeps the state in mCurrentState, reports onPrepared / onAutoComplete / onQuitFullscreen, and
 * goes fullscreen by moving itself over the activity's content. StandardGSYVideoPlayer adds the
 * controls.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public int mCurrentState = CURRENT_STATE_NORMAL;

    protected String mUrl;
    protected String mTitle;
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;

    private Map<String, String> mMapHeadData;
    private MediaPlayer mMediaPlayer;
    private GSYMediaPlayer mGSYMediaPlayer;
    private final TextureView mTextureView;
    private Surface mSurface;
    private int mVideoWidth;
    private int mVideoHeight;

    private boolean mIfCurrentIsFullscreen;
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalLayoutParams;
    private Activity mFullscreenActivity;
    private boolean mHideActionBar;
    private boolean mHideStatusBar;

    private boolean mIsTouchWiget;
    private boolean mRotateViewAuto;
    private boolean mLockLand;
    private boolean mShowFullAnimation;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Stops what this player played before and shows the new video, ready for its start button. */
    public void setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        if (GSYVideoManager.instance().getCurrentPlayer() == this) {
            releaseVideo();
        }
        // This stub ignores cacheWithPlay and cachePath and always streams the url directly; in
        // the library, cacheWithPlay plays through its local caching proxy and stores the file
        // under cachePath.
        mUrl = url;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Request headers sent with the video's url. */
    public void setHeaderData(Map<String, String> headData) {
        mMapHeadData = headData;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mStandardVideoAllCallBack = callBack;
    }

    /** Becomes the current player and starts loading the url; playback begins once prepared. */
    protected void startPlayLogic() {
        GSYVideoPlayer current = GSYVideoManager.instance().getCurrentPlayer();
        if (current != null) {
            current.releaseVideo();
        }
        GSYVideoManager.instance().setCurrentPlayer(this);
        // This stub plays through android.media.MediaPlayer, whereas the library's default player
        // core is ijkplayer.
        mMediaPlayer = new MediaPlayer();
        mGSYMediaPlayer = new GSYMediaPlayer(mMediaPlayer);
        mMediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mStandardVideoAllCallBack != null) {
                mStandardVideoAllCallBack.onPrepared(mUrl, mTitle);
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mStandardVideoAllCallBack != null) {
                mStandardVideoAllCallBack.onAutoComplete(mUrl, mTitle);
            }
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            releaseMediaPlayer();
            setStateAndUi(CURRENT_STATE_ERROR);
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        });
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            if (mMapHeadData == null || mMapHeadData.isEmpty()) {
                mMediaPlayer.setDataSource(mUrl);
            } else {
                mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mMapHeadData);
            }
            mMediaPlayer.prepareAsync();
            setStateAndUi(CURRENT_STATE_PREPAREING);
        } catch (IOException | IllegalArgumentException e) {
            releaseMediaPlayer();
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    protected GSYMediaPlayer getGSYMediaPlayer() {
        return mGSYMediaPlayer;
    }

    /** Position in ms while a video is loaded, else 0. */
    public long getCurrentPositionWhenPlaying() {
        return isInPlaybackState() ? mGSYMediaPlayer.getCurrentPosition() : 0;
    }

    /** Length of the video in ms once it is prepared, else 0. */
    public long getDuration() {
        return isInPlaybackState() ? mGSYMediaPlayer.getDuration() : 0;
    }

    private boolean isInPlaybackState() {
        return mGSYMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_COMPLETE);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Releases the video that is playing anywhere in the app. */
    public static void releaseAllVideos() {
        GSYVideoPlayer current = GSYVideoManager.instance().getCurrentPlayer();
        if (current != null) {
            current.releaseVideo();
        }
    }

    void releaseVideo() {
        releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mGSYMediaPlayer = null;
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        if (GSYVideoManager.instance().getCurrentPlayer() == this) {
            GSYVideoManager.instance().setCurrentPlayer(null);
        }
    }

    /** Fits the picture into the view as GSYVideoType says, keeping its aspect ratio. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = (LayoutParams) mTextureView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            float scaleX = (float) width / mVideoWidth;
            float scaleY = (float) height / mVideoHeight;
            float scale = GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_FULL
                    ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            lp.width = Math.round(mVideoWidth * scale);
            lp.height = Math.round(mVideoHeight * scale);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Moves the player over the activity's content, filling the window.
     *
     * @param actionBar hide the action bar meanwhile
     * @param statusBar hide the status bar meanwhile
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mIfCurrentIsFullscreen) {
            return;
        }
        mFullscreenActivity = (Activity) context;
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalLayoutParams = getLayoutParams();
        mNormalParent.removeView(this);
        ViewGroup content = mFullscreenActivity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHideActionBar = actionBar;
        mHideStatusBar = statusBar;
        if (actionBar) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        if (statusBar) {
            mFullscreenActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = true;
        onFullscreenChanged();
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Puts the player back where it was before startWindowFullscreen. */
    public void clearFullscreenLayout() {
        ((ViewGroup) getParent()).removeView(this);
        mNormalParent.addView(this, mNormalIndex, mNormalLayoutParams);
        if (mHideActionBar) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
        if (mHideStatusBar) {
            mFullscreenActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = false;
        mNormalParent = null;
        mFullscreenActivity = null;
        onFullscreenChanged();
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onQuitFullscreen(mUrl, mTitle);
        }
    }

    private ActionBar getSupportActionBar() {
        return mFullscreenActivity instanceof AppCompatActivity
                ? ((AppCompatActivity) mFullscreenActivity).getSupportActionBar() : null;
    }

    /** Called after the player entered or left fullscreen. */
    protected void onFullscreenChanged() {
    }

    /** Takes a fullscreen player of the activity out of fullscreen; true if there was one. */
    public static boolean backFromWindowFull(Context context) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYVideoPlayer && ((GSYVideoPlayer) child).isIfCurrentIsFullscreen()) {
                ((GSYVideoPlayer) child).clearFullscreenLayout();
                return true;
            }
        }
        return false;
    }

    /** Touch gestures on the picture (seek, volume, brightness) in fullscreen. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        // This stub only stores the flag and nothing here reads it, so swipes on the picture do
        // nothing, unlike the library.
        mIsTouchWiget = isTouchWiget;
    }

    /** Follow the device's rotation by itself. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        // Only stored in this stub, so no rotation ever happens, unlike the library.
        mRotateViewAuto = rotateViewAuto;
    }

    /** Stay landscape while fullscreen. */
    public void setLockLand(boolean lockLand) {
        // Only stored in this stub; startWindowFullscreen never changes orientation, whereas the
        // library locks landscape while fullscreen.
        mLockLand = lockLand;
    }

    /** Animate into and out of fullscreen. */
    public void setShowFullAnimation(boolean showFullAnimation) {
        // Only stored in this stub; entering and leaving fullscreen here is always instant, unlike
        // the library's animated transition.
        mShowFullAnimation = showFullAnimation;
    }
}
