/*
 * Holds a context and an MwebView; it makes no requests, and its onDestory clears nothing.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.view.MwebView;

public class MwebHelper extends BaseHelper {

    private MwebView mMwebView;

    public MwebHelper(Context context, MwebView mwebView) {
        mContext = context;
        mMwebView = mwebView;
    }

    @Override
    public void onDestory() {

    }
}
