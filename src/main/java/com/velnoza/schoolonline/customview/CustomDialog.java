package com.velnoza.schoolonline.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoza.schoolonline.utils.DensityUtil;

/**
 * Confirm dialog built in chained calls: title (optional), message, and a cancel and a confirm
 * button whose clicks go to the listeners (a button without a listener just closes the dialog).
 */
public class CustomDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mConfirm;
    private final TextView mCancle;
    private onConfirmClickListener mConfirmListener;
    private onCancleClickListener mCancleListener;

    public interface onConfirmClickListener {
        void onConfirmClick(CustomDialog dialog);
    }

    public interface onCancleClickListener {
        void onCancleClick(CustomDialog dialog);
    }

    public static CustomDialog getInstance(Context context) {
        return new CustomDialog(context);
    }

    private CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int padding = DensityUtil.dip2px(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(DensityUtil.dip2px(context, 280));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtil.dip2px(context, 8));
        root.setBackground(background);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(padding, padding, padding, 0);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setTextSize(16);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(padding, padding, padding, padding);
        root.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancle = newButton(context, "取消", Color.DKGRAY, padding);
        mConfirm = newButton(context, "确定", Color.rgb(0x1E, 0x88, 0xE5), padding);
        buttons.addView(mCancle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        View split = new View(context);
        split.setBackgroundColor(Color.LTGRAY);
        buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(mConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirmClick(CustomDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancleListener != null) {
                    mCancleListener.onCancleClick(CustomDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    private static TextView newButton(Context context, String text, int color, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
        button.setClickable(true);
        return button;
    }

    public CustomDialog setTitleStr(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setMessageStr(String message) {
        mMessage.setText(message);
        return this;
    }

    public CustomDialog setConfirmStr(String confirm) {
        mConfirm.setText(confirm);
        return this;
    }

    public CustomDialog setCancleStr(String cancle) {
        mCancle.setText(cancle);
        return this;
    }

    public CustomDialog setOnConfirmListener(onConfirmClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public CustomDialog setOnCancleListener(onCancleClickListener listener) {
        mCancleListener = listener;
        return this;
    }
}
