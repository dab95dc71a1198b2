/*
 * Draws a switch whose whole state is the boolean mOn, painted in onDraw. performClick decides
 * what a tap does. With no listener it flips mOn itself; otherwise it only reports the wanted
 * direction and leaves the state as it is until the listener calls toggleSwitch or setState. The
 * size is 50x30 dp unless the parent sets it.
 */
package com.velnoza.schoolonline.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velnoza.schoolonline.utils.DensityUtil;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap does not flip it by itself: it
 * asks the listener (toggleToOn when off, toggleToOff when on), and the listener answers with
 * toggleSwitch(STATE_SWITCH_ON) or toggleSwitch(STATE_SWITCH_OFF). Without a listener a tap flips it.
 */
public class SwitchView extends View {
    public static final int STATE_SWITCH_OFF = 1;
    /**
     * toggleSwitch treats any value other than 4 as off, not only 1.
     */
    public static final int STATE_SWITCH_ON = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private OnStateChangedListener mListener;

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view take taps, so a click reaches performClick.
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public void setState(boolean on) {
        mOn = on;
        invalidate();
    }

    public boolean isOpened() {
        return mOn;
    }

    /**
     * @param state STATE_SWITCH_ON (4) or STATE_SWITCH_OFF (1)
     */
    public void toggleSwitch(int state) {
        setState(state == STATE_SWITCH_ON);
    }

    @Override
    public boolean performClick() {
        // The super call plays the click sound, sends the accessibility event and runs any
        // OnClickListener before the switch logic.
        super.performClick();
        if (mListener == null) {
            toggleSwitch(mOn ? STATE_SWITCH_OFF : STATE_SWITCH_ON);
        } else if (mOn) {
            mListener.toggleToOff();
        } else {
            mListener.toggleToOn();
        }
        // Reports the click as handled in every branch.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DensityUtil.dip2px(getContext(), 50);
        int height = DensityUtil.dip2px(getContext(), 30);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height makes both ends of the track full semicircles.
        float radius = height / 2;
        mRect.set(0, 0, width, height);
        mPaint.setColor(mOn ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The thumb leaves a gap of one fifteenth of the height: at 30px high the radius is 15,
        // the margin 2 and the thumb radius 13.
        float margin = height / 15;
        float thumbRadius = radius - margin;
        // The thumb centre is one radius from the right end when on and from the left end when
        // off; on a 50x30 track that is x=35 or x=15.
        float cx = mOn ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
    }
}
