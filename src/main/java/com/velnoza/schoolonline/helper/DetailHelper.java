/*
 * Drives a grade's detail screen. It loads the grade's member info and paged course list, fetches
 * a course's play data and saved position, posts study progress, and checks whether the session is
 * still alive, reporting each outcome to a DetailView. GET requests go to app.Basic_Url with the
 * stored access token as a cookie, while report and check POST form fields to a fixed media host.
 * getGradeCourseList saves orgName, unameSN and userId in MyApplication and report and check send
 * them back, so a course list should be loaded before progress is reported.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CheckUser;
import com.velnoza.schoolonline.bean.CoursePlay;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.bean.GradeUserInfo;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.DetailView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DetailHelper extends BaseHelper {
    public static final String TAG = DetailHelper.class.getSimpleName();
    /**
     * Set to null by onDestory. Every callback that uses the view returns early when it is null.
     */
    private DetailView mDetailView;
    private List<String> mDatas;

    public DetailHelper(Context context, DetailView detailView, MyApplication myApplication) {
        mContext = context;
        mDetailView = detailView;
        app = myApplication;
    }

    /**
     * Only gradeId goes into the query. A null parse shows the network-failure text and code 300
     * expires the session. Every other code, 200 or not, goes to getGradeUserInfoSucc, so the view
     * must inspect the code itself.
     */
    public void getGradeUserInfo(int gradeId, String userId) {
        String url = app.Basic_Url + "/mobile/grade/getGradeUserInfo?gradeId=" + gradeId;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Checked before parsing, so no work is done once the screen has been destroyed.
                if (mDetailView == null) {
                    return;
                }

                Gson gson = new Gson();
                GradeUserInfo gradeUserInfo = gson.fromJson(s, GradeUserInfo.class);
                if (gradeUserInfo == null) {
                    mDetailView.showToast(mContext.getResources().getString(R.string.fail_internet));
                } else if (gradeUserInfo.getCode() == 300) {
                    mDetailView.UserOverDue();

                } else {
                    mDetailView.getGradeUserInfoSucc(gradeUserInfo);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mDetailView == null) {
                    return;
                }
                mDetailView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
            }
        });
    }

    /**
     * position is sent as currentPage. Any reply other than a null parse or code 300 is treated as
     * success, unlike ListHelper's version, which requires code 200.
     */
    public void getGradeCourseList(int gradeId, int position) {
        String url = app.Basic_Url + "/mobile/grade/getGradeCourseList?gradeId=" + gradeId + "&currentPage=" + position;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mDetailView == null) {
                    return;
                }
                Gson gson = new Gson();
                GradeList gradeList = gson.fromJson(s, GradeList.class);
                if (gradeList == null) {
                    mDetailView.showToast(mContext.getResources().getString(R.string.fail_json));
                } else if (gradeList.getCode() == 300) {
                    mDetailView.UserOverDue();

                } else {
                    // The session fields are saved before the view is notified, so the view
                    // already sees the updated MyApplication values. Later report and check
                    // requests send them.
                    app.orgName = gradeList.getBody().getMap().getOrgName();
                    app.unameSN = gradeList.getBody().getMap().getUnameSN();
                    app.userId = gradeList.getBody().getMap().getUserId();
                    mDetailView.getGradeCourseListSucc(gradeList);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mDetailView == null) {
                    return;
                }
                mDetailView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
            }
        });

    }

    /**
     * Success is judged by a non-null body rather than the code field, so a reply without a body
     * shows the server's message instead of expiring the session. name is not sent; it is handed
     * back unchanged to getCoursePlay alongside the reply.
     */
    public void getCoursePlayUrl(int gradeId, int courseId, String name) {
        String url = app.Basic_Url + "/mobile/course/toCoursePlay?gradeId=" + gradeId + "&courseId=" + courseId;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mDetailView == null) {
                    return;
                }
                Gson gson = new Gson();
                CoursePlay coursePlay = gson.fromJson(s, CoursePlay.class);
                if (coursePlay != null) {
                    if (coursePlay.getBody() != null) {
                        mDetailView.getCoursePlay(coursePlay, name);
                    } else {
                        mDetailView.showToast(coursePlay.getMessage());
                    }

                } else {
                    mDetailView.showToast(mContext.getResources().getString(R.string.fail_json));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mDetailView == null) {
                    return;
                }
                mDetailView.showToast(mContext.getResources().getString(R.string.fail_internet));
            }
        });
    }

    /**
     * Takes the grade and course ids from the list row and passes the same row back with the
     * reply. This lets the view pair the saved position with the course it asked about.
     */
    public void getCoursePosition(GradeList.BodyEntity.RowsEntity rowsEntity) {
        String url = app.Basic_Url + "/mobile/course/getCoursePosition?gradeId=" + rowsEntity.getGrade_id() + "&courseId=" + rowsEntity.getCourse_id();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mDetailView == null) {
                    return;
                }
                Gson gson = new Gson();
                CoursePosition postion = gson.fromJson(s, CoursePosition.class);
                // A reply whose isSuccess() is false is dropped, and the view is not told.
                if (postion.isSuccess()) {
                    mDetailView.getCoursePosition(postion, rowsEntity);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mDetailView == null) {
                    return;
                }
                mDetailView.showToast(mContext.getResources().getString(R.string.fail_internet));
            }
        });

    }

    /**
     * Posts study progress as form fields, with no cookie attached. Integer division truncates
     * progress, so 125999 becomes position 125. sessionTime is sent as given.
     */
    public void report(long progress, int sessionTime, GradeList.BodyEntity.RowsEntity rowsEntity) {

        FinalHttp finalHttp = new FinalHttp();

        HashMap<String, String> params = new HashMap<>();
        params.put("gradeId", rowsEntity.getGrade_id() + "");
        params.put("courseId", rowsEntity.getCourse_id() + "");
        // progress is in milliseconds, the server expects seconds
        params.put("position", (progress / 1000) + "");
        params.put("sessionTime", sessionTime + "");
        // These session fields come from the most recent grade or catalogue list load. Before any
        // such load they hold whatever MyApplication started with.
        params.put("unameSN", app.unameSN);
        params.put("orgName", app.orgName);
        params.put("userId", app.userId);
        AjaxParams ajaxParams = new AjaxParams(params);
        finalHttp.post("https://media.example/media/reportCourseStudyProgress", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply body is ignored; only a failure produces feedback.
                super.onSuccess(s);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mDetailView == null) {
                    return;
                }
                mDetailView.showToast(mContext.getResources().getString(R.string.fail_internet));
            }
        });
    }

    /**
     * Posts the access token together with unameSN. Any reply code other than 200 calls
     * userUnAlive.
     */
    public void check() {
        FinalHttp finalHttp = new FinalHttp();
        HashMap<String, String> params = new HashMap<>();
        // The token is read through the application context, so this lookup does not use mContext.
        params.put("accessToken", (String) SpUtil.get(app.getApplicationContext(), "access_token", "abc"));
        params.put("unamesn", app.unameSN);
        AjaxParams ajaxParams = new AjaxParams(params);
        finalHttp.post("https://media.example/media/checkUserAlive", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mDetailView == null) {
                    return;
                }
                Gson gson = new Gson();
                CheckUser checkUser = gson.fromJson(s, CheckUser.class);
                if (checkUser.getCode() != 200) {
                    mDetailView.userUnAlive();

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mDetailView == null) {
                    return;
                }
                mDetailView.showToast(mContext.getResources().getString(R.string.fail_internet));
            }
        });
    }

    /**
     * Clears the context and view, so in-flight callbacks return before touching either.
     */
    @Override
    public void onDestory() {
        mContext = null;
        mDetailView = null;
    }
}
