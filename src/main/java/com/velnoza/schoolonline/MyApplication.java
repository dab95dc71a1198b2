package com.velnoza.schoolonline;

import android.app.Activity;
import android.app.Application;

import com.velnoza.schoolonline.bean.Login;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.utils.AppManager;

/**
 * The app's shared state: server address, the school picked at login, the signed-in user.
 * The open activities are kept in AppManager's stack.
 */
public class MyApplication extends Application {
    public String Basic_Url = "https://school.example";
    public boolean isIp;
    public String userId;
    public String unameSN;
    public String orgName;
    public Login mLogin;
    public UserInfo mUserInfo;
    public String clientId;
    public String domain;
    public String ClientSecret;

    public void addActivity(Activity activity) {
        AppManager.getAppManager().addActivity(activity);
    }

    public void removeActivity(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }

    public void removeAllActivity() {
        AppManager.getAppManager().finishAllActivity();
    }
}
