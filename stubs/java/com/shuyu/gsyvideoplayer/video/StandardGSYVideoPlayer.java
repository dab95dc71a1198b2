/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served by any registry): the player
 * with its controls (layout gsy_video_layout): a top bar with back button and title, the thumb
 * shown until playback, a start button that starts, pauses and resumes, a loading spinner while
 * preparing, the fullscreen button, and in fullscreen a lock button that hides the other controls.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.velnoza.schoolonline.R;

import java.io.File;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private final View mTopContainer;
    private final ImageView mBackButton;
    private final TextView mTitleTextView;
    private final FrameLayout mThumbImageViewLayout;
    private final ImageView mStartButton;
    private final View mLoadingProgressBar;
    private final ImageView mFullscreenButton;
    private final ImageView mLockScreen;

    private boolean mNeedLockFull;
    private boolean mLockCurScreen;
    private LockClickListener mLockClickListener;

    /**
     * This stub builds only the controls found here: there is no seek bar, no time labels and no
     * swipe gestures for seeking, volume or brightness, all of which the library's
     * StandardGSYVideoPlayer offers.
     */
    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gsy_video_layout, this);
        mTopContainer = findViewById(R.id.gsy_top);
        mBackButton = findViewById(R.id.gsy_back);
        mTitleTextView = findViewById(R.id.gsy_title);
        mThumbImageViewLayout = findViewById(R.id.gsy_thumb);
        mStartButton = findViewById(R.id.gsy_start);
        mLoadingProgressBar = findViewById(R.id.gsy_loading);
        mFullscreenButton = findViewById(R.id.gsy_fullscreen);
        mLockScreen = findViewById(R.id.gsy_lock);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                    onVideoResume();
                } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
                    startPlayLogic();
                }
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockCurScreen = !mLockCurScreen;
                updateUi();
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen);
                }
            }
        });
        updateUi();
    }

    @Override
    public void setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        super.setUp(url, cacheWithPlay, cachePath, title);
        mTitleTextView.setText(title);
    }

    /** The view shown over the player until playback starts (and again when it ends). */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Offer the lock button in fullscreen. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        updateUi();
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        updateUi();
    }

    @Override
    protected void onFullscreenChanged() {
        mLockCurScreen = false;
        updateUi();
    }

    private void updateUi() {
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        boolean controls = !mLockCurScreen;
        mThumbImageViewLayout.setVisibility(playing || mCurrentState == CURRENT_STATE_PAUSE ? GONE : VISIBLE);
        mStartButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mStartButton.setVisibility(controls && mCurrentState != CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        mLoadingProgressBar.setVisibility(mCurrentState == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        mTopContainer.setVisibility(controls ? VISIBLE : GONE);
        mFullscreenButton.setVisibility(controls ? VISIBLE : GONE);
        mLockScreen.setVisibility(isIfCurrentIsFullscreen() && mNeedLockFull ? VISIBLE : GONE);
        // In this stub the lock state shows only as the lock button's opacity: fully opaque when
        // locked, half when not. The library's player instead swaps between a locked and an
        // unlocked icon.
        mLockScreen.setImageAlpha(mLockCurScreen ? 255 : 128);
    }
}
