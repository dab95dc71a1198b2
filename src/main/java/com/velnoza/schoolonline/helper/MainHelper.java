/*
 * Loads the main screen's data: the current course page, an app version check, the user's course
 * count and last study time, and the profile. Every request except the version check sends the
 * saved access_token from SpUtil as a Cookie header. Each reply is parsed with Gson and routed to
 * the MainView, and reply code 300 marks an expired session that goes to UserOverDue. Course and
 * profile replies also write userId, unameSN and orgName, or the whole UserInfo, onto the shared
 * MyApplication, where other screens can read them.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.bean.User;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.bean.Version;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.MainView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MainHelper extends BaseHelper {

    private static final String TAG = MainHelper.class.getSimpleName();

    /**
     * Cleared in onDestory; every callback checks it before calling the view.
     */
    private MainView mMainView;
    /**
     * The last parsed course page, visible to the package; each getCourseList reply overwrites it,
     * even when that reply parses to null.
     */
    Grade mGrade;



    public MainHelper(Context context, MainView mainView, MyApplication app) {
        // Only the application context is kept, so the helper never holds the activity, and
        // resources stay readable after onDestory.
        mContext = context.getApplicationContext();
        mMainView = mainView;
        this.app = app;
    }


    /**
     * 查询进行中的课程
     */
    public void getCourseList(int position) {
        // position is passed straight through as currentPage; e.g. 2 requests
        // ...getCurGradeList?currentPage=2.
        String url = app.Basic_Url + "/mobile/grade/getCurGradeList?currentPage=" + position;
        FinalHttp http = new FinalHttp();
        // Uses the token saved at login, falling back to the literal "abc" when none is stored.
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                mGrade = gson.fromJson(s, Grade.class);
                if (mGrade == null) {
                    if (mMainView!=null){
                        mMainView.showToast(mContext.getResources().getString(R.string.fail_json));
                    }
                } else {
                    // 300 is checked before the body is touched; the map fields below are read
                    // only for other codes.
                    if (mGrade.getCode() == 300){
                        if (mMainView != null) {
                            mMainView.UserOverDue();
                        }
                    }else {
                        // Any code other than 300 counts as success: the map's userId, unameSN and
                        // orgName are copied onto the application before the view is told.
                        app.userId = mGrade.getBody().getMap().getUserId();
                        app.unameSN = mGrade.getBody().getMap().getUnameSN();
                        app.orgName = mGrade.getBody().getMap().getOrgName();
                        if (mMainView != null) {
                            mMainView.getGradeSucc(mGrade);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mMainView != null) {
                    mMainView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
                }
            }
        });
    }



    @Override
    public void onDestory() {
        // Only the view is cleared; the application context stays, so a late callback can still
        // read resources.
        mMainView = null;
    }


    /**
     * 获取app最新版本
     */
    public void getVersion(String currentversion) {
        // Same version URL as on the login screen, with deviceType fixed at 1 and no cookie
        // header.
        String url = app.Basic_Url + "/mobile/appVersion/checkCurrentAppVersion" + "?currentVersion=" + currentversion + "&deviceType=1";
        FinalHttp http = new FinalHttp();
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                Version version = gson.fromJson(s, Version.class);
                // A reply that is not a success is dropped silently, and there is no onFailure
                // override either.
                if (version.isSuccess()) {
                    if (mMainView != null) {
                        mMainView.getVersion(version);
                    }
                }
            }
        });
    }


    /**
     * 获取用户信息
     */
    public void getUserCourseCountAndLastStudyTime() {
        String url = app.Basic_Url + "/mobile/user/getUserCourseCountAndLastStudyTime";
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                User user = gson.fromJson(s, User.class);
                // Three-way dispatch on the code: 200 is success, 300 is an expired session, and
                // anything else shows the server's message.
                if (user.getCode() == 200) {
                    if (mMainView != null) {
                        mMainView.getUserSucc(user);
                    }
                } else if (user.getCode() == 300) {
                    if (mMainView != null) {
                        mMainView.UserOverDue();
                    }
                } else {
                    if (mMainView != null) {
                        mMainView.showToast(user.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mMainView != null) {
                    mMainView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
                }
            }
        });
    }


    /**
     * 个人信息
     */
    public void getPersonData() {
        String url = app.Basic_Url + "/mobile/user/getUserInfo";
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                // Assigned before any check, so an expired or empty reply still replaces the
                // UserInfo held on the application.
                app.mUserInfo = gson.fromJson(s, UserInfo.class);
                if (app.mUserInfo == null) {
                    if (mMainView != null) {
                        mMainView.showToast(mContext.getResources().getString(R.string.fail_json));
                    }
                } else if (app.mUserInfo.getCode() == 300) {
                    if (mMainView != null) {
                        mMainView.UserOverDue();
                    }
                }else {
                    // A reply with a code other than 300 but no body means there is no profile,
                    // and the no_person string is shown.
                    if (app.mUserInfo.getBody() == null) {
                        if (mMainView != null) {
                            mMainView.showToast(mContext.getResources().getString(R.string.no_person));
                        }
                    } else {
                        if (mMainView != null) {
                            mMainView.getUserInfo(app.mUserInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mMainView != null) {
                    mMainView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
                }
            }
        });
    }

}
