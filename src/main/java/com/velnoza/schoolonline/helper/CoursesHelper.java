/*
 * Sends asynchronous HTTP GETs through FinalHttp for the course catalogue, a keyword search, the
 * app version check and the user's profile data. Each JSON reply is parsed with Gson and the
 * outcome goes to the CoursesView given to the constructor. Most requests carry the stored access
 * token as a cookie; the version check sends none. Catalogue replies also copy userId, unameSN and
 * orgName into the shared MyApplication, and getPersonData stores the parsed profile there, so
 * other helpers can read these values later.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;
import android.util.Log;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseList;
import com.velnoza.schoolonline.bean.User;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.bean.Version;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.CoursesView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * mContext and app are inherited from BaseHelper and set by the constructor. Every request reads
 * app.Basic_Url as its host prefix.
 */
public class CoursesHelper extends BaseHelper {
    /**
     * Receives every result. onDestory sets it to null, so each callback tests it before calling
     * it.
     */
    private CoursesView mCoursesView;
    private static String TAG = CoursesHelper.class.getSimpleName();

    public CoursesHelper(Context context, CoursesView coursesView, MyApplication myApplication) {
        mContext = context;
        mCoursesView = coursesView;
        app = myApplication;
    }

    /**
     * Builds the paged catalogue URL. A category_code that is null or the literal text "null"
     * means no category filter, so page 2 with null yields only ?currentPage=2. The category code
     * is appended exactly as given.
     */
    public void getCourseList(int currentPage, String category_code) {
        String url;
        Log.e("info", "url========" + app.Basic_Url);

        if (category_code == null || "null".equals(category_code)) {
            url = app.Basic_Url + "/mobile/course/getCourseListPage?currentPage=" + currentPage;
        } else {
            url = app.Basic_Url + "/mobile/course/getCourseListPage?currentPage=" + currentPage + "&category_code=" + category_code;
        }
        Log.e(TAG, "url===" + url);
        FinalHttp finalHttp = new FinalHttp();
        // SpUtil.get falls back to "abc" when no token is stored, so the Cookie header is always
        // present.
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(TAG, "课程超市===" + s);
                Gson gson = new Gson();
                CourseList courseList = gson.fromJson(s, CourseList.class);
                // Routes on the server's code field. 200 delivers the list, 300 reports an expired
                // session, and any other code shows the server's own message.
                if (courseList.getCode() == 200) {
                    if (mCoursesView != null) {
                        mCoursesView.getCourseListSucc(courseList);
                    }
                    // The view is notified first, then these values from body.map overwrite the
                    // session fields in MyApplication. DetailHelper later sends them with progress
                    // reports and liveness checks.
                    app.userId = courseList.getBody().getMap().getUserId();
                    app.unameSN = courseList.getBody().getMap().getUnameSN();
                    app.orgName = courseList.getBody().getMap().getOrgName();
                } else if (courseList.getCode() == 300) {
                    if (mCoursesView != null) {
                        mCoursesView.UserOverDue();
                    }

                } else {
                    if (mCoursesView != null) {
                        mCoursesView.showToast(courseList.getMessage());
                    }
                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mCoursesView != null) {
                    mCoursesView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
                }
            }
        });
    }

    /**
     * Uses the same request and reply handling as getCourseList, plus a searchCourseName
     * parameter. Only the search text is URL-encoded as UTF-8, so "java basics" becomes
     * "java+basics". Java always supports UTF-8, so the catch is not expected to run.
     * searchCourseName must not be null, because URLEncoder.encode needs a string.
     */
    public void getCourseListByName(int currentPage, String category_code, String searchCourseName) {
        String url;
        try {
            searchCourseName = URLEncoder.encode(searchCourseName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Log.e("info", "url========" + app.Basic_Url);
        if (category_code == null || "null".equals(category_code)) {
            url = app.Basic_Url + "/mobile/course/getCourseListPage?currentPage=" + currentPage + "&searchCourseName=" + searchCourseName;
        } else {
            url = app.Basic_Url + "/mobile/course/getCourseListPage?currentPage=" + currentPage + "&category_code=" + category_code + "&searchCourseName=" + searchCourseName;
        }

        Log.e(TAG, "url===" + url);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                CourseList courseList = gson.fromJson(s, CourseList.class);

                if (courseList.getCode() == 200) {
                    if (mCoursesView != null) {
                        mCoursesView.getCourseListSucc(courseList);
                    }
                    app.userId = courseList.getBody().getMap().getUserId();
                    app.unameSN = courseList.getBody().getMap().getUnameSN();
                    app.orgName = courseList.getBody().getMap().getOrgName();
                } else if (courseList.getCode() == 300) {
                    if (mCoursesView != null) {
                        mCoursesView.UserOverDue();
                    }

                } else {
                    if (mCoursesView != null) {
                        mCoursesView.showToast(courseList.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mCoursesView != null) {
                    mCoursesView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
                }
            }
        });

    }

    public void getVersion(String currentversion) {
        // Sends the caller's version string and a fixed deviceType=1, with no cookie.
        String url = app.Basic_Url + "/mobile/appVersion/checkCurrentAppVersion?currentVersion=" + currentversion + "&deviceType=1";

        Log.e(TAG, "url=====" + url);

        FinalHttp finalHttp = new FinalHttp();
        // Only a reply whose isSuccess() is true reaches the view. No onFailure is overridden
        // here, so transport errors are not passed to the view.
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(TAG, "版本更新=====" + s);
                Gson gson = new Gson();
                Version version = gson.fromJson(s, Version.class);
                if (version.isSuccess()) {
                    if (mCoursesView != null) {
                        mCoursesView.getVersion(version);
                    }
                }
            }
        });
    }

    /**
     * Loads the personal-centre summary. 200 passes the User to getUserSucc, 300 calls
     * UserOverDue, and other codes show the message. Unlike the catalogue calls, it does not
     * update MyApplication.
     */
    public void getUserCourseCountAndLastStudyTime() {
        String url = app.Basic_Url + "/mobile/user/getUserCourseCountAndLastStudyTime";
        Log.e(TAG, "url====" + url);
        FinalHttp finalHttp = new FinalHttp();

        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));

        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(TAG, "获取个人中心信息===" + s);
                Gson gson = new Gson();
                User user = gson.fromJson(s, User.class);
                if (user.getCode() == 200) {
                    if (mCoursesView != null) {
                        mCoursesView.getUserSucc(user);
                    }

                } else if (user.getCode() == 300) {
                    if (mCoursesView != null) {
                        mCoursesView.UserOverDue();
                    }
                } else {
                    if (mCoursesView != null) {
                        mCoursesView.showToast(user.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A transport failure here is only logged, and no toast is shown.
                Log.e(TAG, "errorno====" + errorNo + "=====strmag====" + strMsg);
            }
        });
    }

    /**
     * Fetches the full profile and keeps it in app.mUserInfo, so it stays available after this
     * screen is gone.
     */
    public void getPersonData() {
        String url = app.Basic_Url + "/mobile/user/getUserInfo";
        Log.e(TAG, "URL===" + url);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));

        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(TAG, "个人信息：===" + s);
                Gson gson = new Gson();
                // The parse result is stored before any check, so app.mUserInfo is replaced even
                // by an expired-session reply or a reply with no body.
                app.mUserInfo = gson.fromJson(s, UserInfo.class);
                // Checks run in this order: a null parse shows the JSON-failure text, code 300
                // expires the session, and a null body shows the no-person text. Any remaining
                // reply reaches the view whatever its code.
                if (app.mUserInfo == null) {
                    if (mCoursesView != null) {
                        mCoursesView.showToast(mContext.getResources().getString(R.string.fail_json));
                    }
                } else if (app.mUserInfo.getCode() == 300) {
                    if (mCoursesView != null) {
                        mCoursesView.UserOverDue();
                    }

                } else if (app.mUserInfo.getBody() == null) {
                    if (mCoursesView != null) {
                        mCoursesView.showToast(mContext.getResources().getString(R.string.no_person));
                    }
                } else {
                    if (mCoursesView != null) {
                        mCoursesView.getUserInfo(app.mUserInfo);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mCoursesView != null) {
                    mCoursesView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
                }
            }
        });
    }

    /**
     * Clears the view and context references. Callbacks still in flight then skip their view
     * calls, since each one tests mCoursesView first.
     */
    @Override
    public void onDestory() {
        mCoursesView = null;
        mContext = null;
    }
}
