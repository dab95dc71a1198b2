/*
 * Stand-in for ShareSDK's SinaWeibo platform (not served by any registry): shares through the
 * Sina Weibo app, package com.sina.weibo.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME, "com.sina.weibo");
    }
}
