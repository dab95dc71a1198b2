/*
 * Runs the login screen's network calls: it fetches the active OAuth clients as a SchoolList,
 * checks for a newer app version, and posts credentials to the sign-on endpoint. Each call builds
 * its own FinalHttp client and passes the reply to an AjaxCallBack, which parses it with Gson and
 * reports to the LoginView. A successful login stores the parsed Login on the shared MyApplication
 * and writes the token, return URL, username and password to SpUtil. Other helpers later read that
 * token for their Cookie header. Every call into the view is guarded by a null check, because
 * onDestory clears it.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;
import android.util.Log;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Login;
import com.velnoza.schoolonline.bean.LoginError;
import com.velnoza.schoolonline.bean.SchoolList;
import com.velnoza.schoolonline.bean.Version;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.LoginView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginHelper extends BaseHelper {

    private static final String TAG = LoginHelper.class.getSimpleName();

    /**
     * Receives every result; set to null in onDestory, after which callbacks skip their view
     * calls.
     */
    private LoginView mLoginView;

    /**
     * Supplies Basic_Url and ClientSecret, and receives the Login after a successful sign-in.
     */
    private MyApplication app;



    /**
     * Stores the context exactly as passed; callbacks use it to read string resources for toasts.
     */
    public LoginHelper(Context context, LoginView loginView, MyApplication app) {
        mContext = context;
        mLoginView = loginView;
        this.app = app;
    }

    /**
     * 获取学校列表
     */
    public void getSchoolList(){
        Log.e("info","abceddd");
        String url = "https://oauth.portal.example/sso/getActiveOAuthClients?status=1";
        Log.e(TAG, "url===" + url);
        // Unlike the course requests, no access_token cookie is attached to this call.
        FinalHttp http = new FinalHttp();
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(TAG, "获取学校列表===" + s);
                // Returning before parsing means a reply that arrives after onDestory does
                // nothing.
                if (mLoginView == null) {
                    return;
                }
                Gson gson = new Gson();
                // Gson yields null for an empty body, which is reported below as a parse failure.
                SchoolList lists = gson.fromJson(s, SchoolList.class);
                if (lists == null) {
                    mLoginView.showToast(mContext.getResources().getString(R.string.fail_json));
                }else {
                    // A list that parses can still have success false; in that case the server's
                    // message is shown.
                    if (lists.isSuccess()) {
                        mLoginView.getSchoolSucc(lists);
                    }else {
                        mLoginView.showToast(lists.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mLoginView != null) {
                    mLoginView.showToast(mContext.getResources().getString(R.string.fail_internet));
                }
            }
        });
    }

    /**
     * 获取app最新版本
     */
    public void getVersion(String currentversion){
        // The query is built by plain concatenation with deviceType fixed at 1; e.g. "2.1" yields
        // ...?currentVersion=2.1&deviceType=1.
        String url = app.Basic_Url + "/mobile/appVersion/checkCurrentAppVersion" + "?currentVersion=" + currentversion+"&deviceType=1";
        Log.e(TAG, "url=====" + url);
        FinalHttp http = new FinalHttp();
        // Only onSuccess is overridden, so a failed request and a reply that is not a success both
        // leave the view untouched.
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                Version version = gson.fromJson(s, Version.class);

                if (version.isSuccess()) {
                    if (mLoginView!=null){
                        mLoginView.getVersion(version);
                    }
                }
            }
        });
    }

    /**
     * 登录
     */
    public void login(final String username, final String password, String clientId) {
        // Form fields for an OAuth2 password grant: the user's credentials plus this app's
        // client_id and client secret.
        AjaxParams map = new AjaxParams();
        map.put("username", username);
        map.put("password", password);
        map.put("client_id", clientId);
        map.put("client_secret", app.ClientSecret);
        map.put("grant_type", "password");


        FinalHttp http = new FinalHttp();
        http.post("https://oauth.portal.example/sso/login", map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // the response carries the access token, so it is not logged
                Log.e(TAG, "登录");
                Gson gson = new Gson();
                // Success is decided by a literal text match on "code":"200" (a quoted string with
                // no spaces) before any parsing; any other body is parsed as a LoginError.
                if (s.contains("\"code\":\"200\"")) {
                    Login login = gson.fromJson(s, Login.class);
                    if (login != null) {
                        // Kept in memory on the application so later requests, such as the
                        // password update, can read its access token.
                        app.mLogin = login;
                        // access_token is read back by the other helpers for their Cookie header;
                        // domain holds the reply's return URL.
                        SpUtil.put(mContext, "access_token", login.getAccess_token());
                        SpUtil.put(mContext, "domain", login.getRetUrl());
                        SpUtil.put(mContext, Constant.USERNMAE, username);
                        SpUtil.put(mContext, Constant.PASSWORD, password);

                        if (mLoginView!=null){
                            mLoginView.loginSucc();
                        }
                    } else {
                        if (mLoginView!=null){
                            mLoginView.showToast(mContext.getResources().getString(R.string.fail_json));
                        }
                    }
                }else {
                    // If Gson returns null here, no message is shown at all.
                    LoginError error = gson.fromJson(s, LoginError.class);
                    if (error != null) {
                        if (mLoginView!=null){
                            mLoginView.showToast(error.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // HTTP 400 from the login endpoint is treated as a wrong username or password; any
                // other failure shows a general login-failed message.
                if (errorNo == 400) {
                    if (mLoginView != null) {
                        mLoginView.showToast("用户名或密码输入错误");
                    }
                }else {
                    if (mLoginView!=null){
                        mLoginView.showToast("登录失败");
                    }
                }
            }
        });

    }

    @Override
    public void onDestory() {
        mContext = null;
        mLoginView = null;
    }
}
