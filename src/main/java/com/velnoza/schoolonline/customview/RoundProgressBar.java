/*
 * Draws a progress ring: a light grey full circle, a green arc over it that starts at the top, and
 * the whole-number percentage in the centre. setProgress stores the value and invalidates. onDraw
 * works out all geometry from the current size on each pass, so only mProgress is kept between
 * draws.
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
 * Ring showing a percentage (0..100): a grey ring, the done part drawn over it clockwise from the
 * top, and the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings share one stroke width, so the arc exactly covers the grey circle under it.
        float ringWidth = DensityUtil.dip2px(context, 5);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth);
        mRingPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(ringWidth);
        // Round caps extend each end of the arc by half the stroke width past its sweep.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DensityUtil.dip2px(context, 14));
    }

    /**
     * @param progress the percentage done, 0..100
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtil.dip2px(getContext(), 60);
        // 60dp is the wished size; resolveSize gives way to an EXACTLY size and to an AT_MOST
        // limit smaller than 60dp.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting half the stroke keeps the stroke inside the view: in a 60x60 view with a 5px
        // stroke, radius = 30 - 2.5 = 27.5.
        float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth() / 2;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        // -90 degrees is 12 o'clock; the sweep is the progress as a share of 360, so 25 gives 90
        // degrees, a quarter turn clockwise.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on cy;
        // the int cast drops decimals, so 99.9 shows as 99%.
        canvas.drawText((int) mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
