/*
 * Loads one page of the current grade list and hands the parsed Grade to a CourseView.
 * getCourseList puts the page number in the query string, sends the access-token cookie, and
 * parses each reply into the mGrade field. Only code 300 is treated as an expired session; every
 * other code reaches getCourseSucc. onDestory detaches the view so that late callbacks return
 * early.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.CourseView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class CourseHelper extends BaseHelper {
    private MyApplication app;
    private static final String TAG = CourseHelper.class.getSimpleName();
    private CourseView mCourseView;
    /**
     * Holds the latest parsed reply; each successful response overwrites it, and a blank body sets
     * it to null.
     */
    Grade mGrade;

    public CourseHelper(Context context, CourseView courseView, MyApplication myApplication) {
        mContext = context;
        mCourseView = courseView;
        app = myApplication;
    }

    public void getCourseList(int position) {
        // For example, position 2 gives Basic_Url + "/mobile/grade/getCurGradeList?currentPage=2".
        String url = app.Basic_Url + "/mobile/grade/getCurGradeList?currentPage=" + position;
        FinalHttp fh = new FinalHttp();
        fh.addHeader("Cookie", "access_token="
                + SpUtil.get(mContext, "access_token", "abc"));
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Checked before parsing, so nothing is parsed once onDestory has run.
                if (mCourseView == null) {
                    return;
                }
                Gson gson = new Gson();
                mGrade = gson.fromJson(s, Grade.class);
                if (mGrade == null) {
                    mCourseView.showToast(mContext.getResources().getString(R.string.fail_json));
                } else if (mGrade.getCode() == 300) {
                    mCourseView.UserOverDue();
                } else {
                    // Any code other than 300, including non-200 ones, goes to getCourseSucc
                    // unfiltered.
                    mCourseView.getCourseSucc(mGrade);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mCourseView == null) {
                    return;
                }
                mCourseView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
            }
        });
    }


    @Override
    public void onDestory() {
        // Both are cleared together, so the view check in each callback also protects the later
        // mContext use.
        mContext = null;
        mCourseView = null;
    }
}
