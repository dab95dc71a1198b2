/*
 * Stand-in for ShareSDK's Wechat platform (not served by any registry): shares through the
 * WeChat app, package com.tencent.mm.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME, "com.tencent.mm");
    }
}
