/*
 * Heart toggle view. The heart path is rebuilt on each size change in onSizeChanged and reused by
 * every onDraw, which only switches the paint between a grey outline and a red fill according to
 * mLiked. performClick flips mLiked, redraws and then reports the new state to the listener,
 * passing the view itself. mLiked is changed only by clicks.
 */
package com.velnoza.schoolonline.customview.likebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velnoza.schoolonline.utils.DensityUtil;

/**
 * Heart drawn in code: grey outline when not liked, filled red when liked. A tap toggles it and
 * tells the OnLikeListener.
 */
public class LikeButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeart = new Path();
    private boolean mLiked;
    private OnLikeListener mOnLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is also the inset used in onSizeChanged, which keeps the outline from
        // being clipped at the view's edges.
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        // Round joins soften the sharp corners at the top notch and the bottom point.
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mOnLikeListener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The state flips before the listener runs, so the callback chosen, liked or unLiked,
        // matches the new state.
        mLiked = !mLiked;
        invalidate();
        if (mOnLikeListener != null) {
            if (mLiked) {
                mOnLikeListener.liked(this);
            } else {
                mOnLikeListener.unLiked(this);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 32dp square by default; resolveSize lets an exact size or a smaller limit from the
        // parent win.
        int size = DensityUtil.dip2px(getContext(), 32);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An inset of a full stroke width on every side is more than the half stroke that reaches
        // outside the path.
        float inset = mPaint.getStrokeWidth();
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float width = w - getPaddingLeft() - getPaddingRight() - 2 * inset;
        float height = h - getPaddingTop() - getPaddingBottom() - 2 * inset;
        // The heart uses a square of the smaller side, centred in the leftover space: in a 100x60
        // area, size is 60 and left moves right by 20.
        float size = Math.min(width, height);
        left += (width - size) / 2;
        top += (height - size) / 2;
        // Two lobes meeting at the top middle, curving down to the point at the bottom
        mHeart.reset();
        // Starts at the notch, 28% down at the top middle; the four curves run down the left lobe
        // to the bottom point, up the right lobe and back to the notch.
        mHeart.moveTo(left + size / 2, top + size * 0.28f);
        mHeart.cubicTo(left + size * 0.38f, top, left, top + size * 0.05f, left, top + size * 0.35f);
        mHeart.cubicTo(left, top + size * 0.62f, left + size * 0.3f, top + size * 0.8f, left + size / 2, top + size);
        mHeart.cubicTo(left + size * 0.7f, top + size * 0.8f, left + size, top + size * 0.62f, left + size, top + size * 0.35f);
        mHeart.cubicTo(left + size, top + size * 0.05f, left + size * 0.62f, top, left + size / 2, top + size * 0.28f);
        mHeart.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLiked) {
            // FILL_AND_STROKE also paints the stroke, so the filled heart is the same size as the
            // outline.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
        }
        canvas.drawPath(mHeart, mPaint);
    }
}
