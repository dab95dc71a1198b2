/*
 * Fetches the course category list from the server and reports the outcome to a ClassifyView.
 * getCategory sends a GET through FinalHttp with the access token as a cookie, parses the reply
 * with Gson into a Classify, and routes it by status code to the view's success, expired-session
 * or toast callbacks. The view and context are shared with the asynchronous callbacks, so
 * onDestory clears them and both callbacks check the view for null first. A reply arriving after
 * onDestory is therefore dropped.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;
import android.util.Log;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Classify;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.ClassifyView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ClassifyHelper extends BaseHelper {
    private static final String TAG = ClassifyHelper.class.getSimpleName();
    private ClassifyView mClassifyView;
    /**
     * Hides BaseHelper.app; getCategory reads this field for Basic_Url.
     */
    private MyApplication app;

    public ClassifyHelper(Context context, ClassifyView classifyView, MyApplication myApplication) {
        mContext = context;
        mClassifyView = classifyView;
        app = myApplication;
    }

    /**
     * 获取分类
     */
    public void getCategory() {
        String url = app.Basic_Url + "/mobile/course/getCourseCategory";
        Log.e(TAG, "url===" + url);
        FinalHttp fh = new FinalHttp();
        // The token comes from SpUtil under "access_token", falling back to "abc" when nothing is
        // stored.
        fh.addHeader("Cookie", "access_token="
                + SpUtil.get(mContext, "access_token", "abc"));
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(TAG, "获取分类===" + s);
                Gson gson = new Gson();
                Classify classify = gson.fromJson(s, Classify.class);
                // Code 200 delivers the data, 300 means the user's session expired, and any other
                // code shows the server's message; a blank body shows fail_json.
                if (mClassifyView == null) {
                    // onDestory may have run while the request was in flight; the reply is then
                    // ignored.
                    return;
                }
                if (classify == null) {
                    mClassifyView.showToast(mContext.getResources().getString(R.string.fail_json));
                } else if (classify.getCode() == 200) {
                    mClassifyView.getClassifySucc(classify);
                } else if (classify.getCode() == 300) {
                    mClassifyView.UserOverDue();
                }
                else {
                    mClassifyView.showToast(classify.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mClassifyView != null) {
                    // Network or HTTP failures all show the same fail_jiekou text, whatever
                    // errorNo or strMsg say.
                    mClassifyView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
                }
            }
        });
    }

    @Override
    public void onDestory() {
        // Dropping both references lets the pending callback see a null view and skip any UI work.
        mContext = null;
        mClassifyView = null;
    }
}
