/*
 * Stand-in for ShareSDK's Platform (not served by any registry): one share target, backed by that
 * platform's own app. isClientValid() asks the PackageManager whether the app is installed;
 * share() hands title and url to the app with an ACTION_SEND intent and reports onComplete, or
 * reports onError when the app is not installed.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {

    private static final int ACTION_SHARE = 9;

    private final Context mContext;
    private final String mName;
    private final String mAppPackage;
    private PlatformActionListener mListener;

    protected Platform(Context context, String name, String appPackage) {
        mContext = context;
        mName = name;
        mAppPackage = appPackage;
    }

    public String getName() {
        return mName;
    }

    public boolean isClientValid() {
        try {
            mContext.getPackageManager().getPackageInfo(mAppPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        if (!isClientValid()) {
            mListener.onError(this, ACTION_SHARE,
                    new Throwable(mName + " client is not installed (" + mAppPackage + ")"));
            return;
        }
        StringBuilder text = new StringBuilder();
        if (params.title != null) {
            text.append(params.title);
        }
        if (params.url != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(params.url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(mAppPackage);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mListener.onError(this, ACTION_SHARE, e);
            return;
        }
        mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    /** What to share; only title and url go into the intent. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
