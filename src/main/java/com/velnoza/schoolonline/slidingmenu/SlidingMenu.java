package com.velnoza.schoolonline.slidingmenu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnoza.schoolonline.utils.DensityUtil;

/**
 * Left menu behind the activity's content. attachToActivity moves the content into this view;
 * when the menu opens the content moves right, leaving behindOffset px of it in sight, and the
 * menu shows in the space it leaves. Opening and closing happen at once (no animation).
 * Touch: a swipe to the right opens the menu (from the left edge in touch mode 0, anywhere in
 * mode 1, never in mode 2); while open, a tap on the content strip closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout mMenuFrame;
    private final FrameLayout mContentFrame;
    private final int mTouchSlop;
    private final int mMarginWidth;
    private int mBehindOffset;
    private float mBehindScrollScale;
    private int mMode;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private boolean mMenuShowing;
    private float mDownX;
    private float mDownY;
    private OnOpenedListener mOnOpenedListener;

    public interface OnOpenedListener {
        void onOpened();
    }

    public SlidingMenu(Activity activity) {
        super(activity);
        mMenuFrame = new FrameLayout(activity);
        mContentFrame = new FrameLayout(activity);
        addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenuFrame.setVisibility(INVISIBLE);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mMarginWidth = DensityUtil.dip2px(activity, 24);
    }

    /**
     * Wraps the activity's content view (slideStyle 1, the content below the window decor, the only
     * style the app uses): the content moves into this view and this view takes its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View content = contentParent.getChildAt(0);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            contentParent.removeViewAt(0);
            mContentFrame.addView(content, params);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        mMenuFrame.removeAllViews();
        mMenuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Width in px of the content still in sight while the menu is open. */
    public void setBehindOffset(int behindOffset) {
        mBehindOffset = behindOffset;
        requestLayout();
    }

    /**
     * How far the menu moves with the content, 0..1 (1: fully off screen while closed, 0: in place
     * under the content). As the menu opens at once, this only sets where the hidden menu rests.
     */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
        applyState();
    }

    /** 0: the menu is on the left, the only side laid out here. */
    public void setMode(int mode) {
        mMode = mode;
    }

    /** 0: swipe from the left edge opens; 1: swipe anywhere; 2: no swipe. */
    public void setTouchModeAbove(int touchModeAbove) {
        mTouchModeAbove = touchModeAbove;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        mMenuShowing = true;
        applyState();
        if (mOnOpenedListener != null) {
            mOnOpenedListener.onOpened();
        }
    }

    private void showContent() {
        mMenuShowing = false;
        applyState();
    }

    private int getMenuWidth() {
        return mMenuFrame.getMeasuredWidth();
    }

    private void applyState() {
        int menuWidth = getMenuWidth();
        if (mMenuShowing) {
            mMenuFrame.setVisibility(VISIBLE);
            mMenuFrame.setTranslationX(0);
            mContentFrame.setTranslationX(menuWidth);
        } else {
            mMenuFrame.setVisibility(INVISIBLE);
            mMenuFrame.setTranslationX(-menuWidth * mBehindScrollScale);
            mContentFrame.setTranslationX(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int menuWidth = Math.max(0, getMeasuredWidth() - mBehindOffset);
        mMenuFrame.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyState();
    }

    private boolean onContent(float x) {
        return x >= mContentFrame.getTranslationX();
    }

    private boolean canOpenFrom(float x) {
        return mTouchModeAbove == TOUCHMODE_FULLSCREEN
                || (mTouchModeAbove == TOUCHMODE_MARGIN && x < mMarginWidth);
    }

    private boolean isOpeningSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        return !mMenuShowing && canOpenFrom(mDownX) && dx > mTouchSlop
                && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // While open, the content strip takes no touches of its own: a tap closes the menu
                return mMenuShowing && onContent(mDownX);
            case MotionEvent.ACTION_MOVE:
                if (isOpeningSwipe(ev)) {
                    showMenu();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return mMenuShowing ? onContent(mDownX) : canOpenFrom(mDownX);
            case MotionEvent.ACTION_MOVE:
                if (isOpeningSwipe(ev)) {
                    showMenu();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mMenuShowing && onContent(mDownX) && onContent(ev.getX())) {
                    showContent();
                }
                return true;
        }
        return true;
    }
}
