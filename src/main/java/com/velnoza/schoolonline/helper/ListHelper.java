/*
 * Feeds a list screen through LView. getGradeCourseList loads a page of a grade's courses from
 * app.Basic_Url, and getCourseList loads one course's info from the host saved under the domain
 * preference. Both send the stored access token as a cookie and parse the JSON with Gson. Code 200
 * goes to success, 300 to UserOverDue and other codes to a toast.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseInfo;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.LView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ListHelper extends BaseHelper {
    /**
     * Set to null by onDestory. Each callback tests it before every view call.
     */
    private LView mLView;

    public ListHelper(Context context, LView lView, MyApplication myApplication) {
        mContext = context;
        mLView = lView;
        app = myApplication;
    }

    /**
     * position is sent as currentPage, and only code 200 counts as success. The view is notified
     * before orgName, unameSN and userId are copied into MyApplication for other helpers.
     */
    public void getGradeCourseList(int gradeId, int position) {
        String url = app.Basic_Url + "/mobile/grade/getGradeCourseList?gradeId=" + gradeId + "&currentPage=" + position;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                GradeList gradeList = gson.fromJson(s, GradeList.class);
                if (gradeList.getCode() == 200) {
                    if (mLView != null) {
                        mLView.getGradeListSucc(gradeList);
                    }
                    app.orgName = gradeList.getBody().getMap().getOrgName();
                    app.unameSN = gradeList.getBody().getMap().getUnameSN();
                    app.userId = gradeList.getBody().getMap().getUserId();
                } else if (gradeList.getCode() == 300) {
                    if (mLView != null) {
                        mLView.UserOverDue();
                    }

                } else {
                    if (mLView != null) {
                        mLView.showToast(gradeList.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mLView != null) {
                    mLView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
                }
            }
        });
    }

    public void getCourseList(String name, int position) {
        // The URL uses https with the saved domain rather than Basic_Url. With no saved domain,
        // the fallback "abc" becomes the host.
        String url = "https://" + SpUtil.get(mContext, "domain", "abc") + "/mobile/course/getCourseInfo?courseCode=" + name;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                CourseInfo courseInfo = gson.fromJson(s, CourseInfo.class);
                // A null parse result is ignored, leaving the view unchanged.
                if (courseInfo != null) {
                    if (courseInfo.getCode() == 200) {
                        if (mLView != null) {
                            mLView.getCourseLiseSucc(courseInfo);
                        }
                    } else if (courseInfo.getCode() == 300) {
                        if (mLView != null) {
                            mLView.UserOverDue();
                        }

                    } else {
                        if (mLView != null) {
                            mLView.showToast(courseInfo.getMessage());
                        }
                    }

                }
            }

            // Transport failures are passed only to the base callback, and the view is not told.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    /**
     * Clears the view and context references, so in-flight callbacks skip their view calls.
     */
    @Override
    public void onDestory() {
        mLView = null;
        mContext = null;
    }
}
