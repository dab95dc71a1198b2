/*
 * Abstract base holding a context and application reference, with onDestory as the teardown hook
 * each subclass must supply.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;

public abstract class BaseHelper {
    public Context mContext;

    /**
     * ClassifyHelper and CourseHelper each declare their own private app field, which hides this
     * one, and their constructors set only their own.
     */
    public MyApplication app;
    public abstract void onDestory();
}
