/*
 * Loads and deletes the user's course-viewing history for a RecordView. getStudyRecord fetches one
 * page of history. On success it also stores userId, unameSN and orgName on MyApplication, and the
 * player helpers' progress reports read those fields. Both callbacks return early once onDestory
 * has cleared the view, and HTTP failures show the fail_jiekou string.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Delete;
import com.velnoza.schoolonline.bean.Record;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.RecordView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RecordHelper extends BaseHelper {
    private static final String TAG = RecordHelper.class.getSimpleName();
    private RecordView mRecordView;

    /**
     * Declared again here, so this field hides the app field inherited from BaseHelper; the
     * constructor fills only this one.
     */
    private MyApplication app;

    public RecordHelper(Context context, RecordView recordView, MyApplication app) {
        mContext = context.getApplicationContext();
        mRecordView = recordView;
        this.app = app;
    }

    //学习记录
    public void getStudyRecord(int currentPage) {
        // Requests the history page given by currentPage, for example 1 for the first page.
        String url = app.Basic_Url + "/mobile/user/userCourseViewList?currentPage=" + currentPage;
        AjaxParams map = new AjaxParams();
        map.put("uname_sn", "demoorg");
        map.put("uname", "demoorg_user");
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Returns before parsing once the view is gone, so nothing is stored on
                // MyApplication after onDestory.
                if (mRecordView == null) {
                    return;
                }
                Gson gson = new Gson();
                Record record = gson.fromJson(s, Record.class);
                if (record.getCode() == 200) {//成功
                    mRecordView.getRecordSucc(record);
                    // The identity fields are copied only after the record has gone to the view,
                    // and only on code 200.
                    app.userId = record.getBody().getMap().getUserId();
                    app.unameSN = record.getBody().getMap().getUnameSN();
                    app.orgName = record.getBody().getMap().getOrgName();

                }else if (record.getCode() == 300) {
                    mRecordView.UserOverDue();//用户被占用(没认证)
                } else {
                    mRecordView.showToast(record.getMessage());//展示错误信息
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mRecordView != null) {
                    mRecordView.showToast(mContext.getResources().getString(R.string.fail_jiekou));//接口数据失败
                }
            }
        });
    }

    //删除学习记录
    public void deleteStudyRecord(int id) {
        // Deletes one history entry by id with a GET request. Code 200 leads to no further step
        // here, and the view gets no callback for it.
        String url = app.Basic_Url + "/mobile/user/deleteUserCourseViewById?id=" + id;
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mRecordView == null) {
                    return;
                }
                Gson gson = new Gson();
                Delete delete = gson.fromJson(s, Delete.class);
                if (delete.getCode() == 200) {//成功

                } else if (delete.getCode() == 300) {
                    mRecordView.UserOverDue();//用户被占用(没认证)
                } else {
                    mRecordView.showToast(delete.getMessage());//展示错误信息
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mRecordView == null) {
                    return;
                }
                mRecordView.showToast(mContext.getResources().getString(R.string.fail_jiekou));//接口数据失败
            }
        });
    }

    @Override
    public void onDestory() {
        // Both callbacks check this field first, so replies that arrive after this call do
        // nothing.
        mRecordView = null;
    }

}
