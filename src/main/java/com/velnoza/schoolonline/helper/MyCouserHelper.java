/*
 * Fetches one page of the user's courses, either current or finished, for the course list screen.
 * The request sends the saved access_token as a Cookie, and the reply is parsed with Gson into a
 * Grade for MyCourseView. Code 300 is routed to UserOverDue. onDestory clears the context and the
 * view, and both callbacks return at once when the view is gone.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;
import android.util.Log;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.MyCourseView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MyCouserHelper extends BaseHelper {

    public static final String TAG = MyCouserHelper.class.getSimpleName();

    private MyCourseView mMyCourseView;
    private MyApplication app;

    public MyCouserHelper(Context context, MyCourseView myCourseView, MyApplication app) {
        mContext = context;
        mMyCourseView = myCourseView;
        this.app = app;
    }

    /**
     * 查询课程
     */
    public void getCourseList(int page, int type) {
        String url1;
        // e.g. page 3 with type 2 requests /mobile/grade/getOverGradeList?currentPage=3; only type
        // 1 selects the current list.
        if (type == 1){//1：当前课程 其他：过去课程
            url1 = "/mobile/grade/getCurGradeList?currentPage=" + page;
        }else {
            url1 = "/mobile/grade/getOverGradeList?currentPage=" + page;
        }
        String url = app.Basic_Url + url1;
        Log.e(TAG, "url====" + url);
        FinalHttp http = new FinalHttp();
        // Sends the token saved at login, or the literal "abc" when none is stored.
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(TAG, "课程显示===" + s);
                // This early return also keeps the code away from mContext, which onDestory sets
                // to null along with the view.
                if (mMyCourseView == null) {
                    return;
                }
                Gson gson = new Gson();
                Grade grade = gson.fromJson(s, Grade.class);
                if (grade == null) {
                    mMyCourseView.showToast(mContext.getResources().getString(R.string.fail_json));
                } else {
                    // Only code 300 is singled out; any other code goes to getGradeSucc without a
                    // success check.
                    if (grade.getCode() == 300) {
                        mMyCourseView.UserOverDue();
                    } else {
                        mMyCourseView.getGradeSucc(grade);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mMyCourseView == null) {
                    return;
                }
                mMyCourseView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
            }
        });

    }


    @Override
    public void onDestory() {
        mContext = null;
        mMyCourseView = null;
    }
}
