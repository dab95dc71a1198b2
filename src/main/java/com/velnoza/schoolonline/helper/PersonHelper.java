/*
 * Loads the signed-in user's profile for the person screen. The saved access_token is sent as a
 * Cookie, and the reply is parsed into a UserInfo and stored on MyApplication. One of four
 * outcomes then reaches PersonView: a parse failure, an expired session (code 300), an empty body,
 * or the profile itself. onDestory clears the context and the view, and both callbacks return at
 * once when the view is gone.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.PersonView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PersonHelper extends BaseHelper {

    private static final String TAG = PersonHelper.class.getSimpleName();

    private PersonView mPersonView;
    private MyApplication app;


    public PersonHelper(Context context, PersonView personView, MyApplication app) {
        this.mContext = context;
        mPersonView = personView;
        this.app = app;
    }


    /**
     * 个人信息
     */
    public void getPersonData() {
        String url = app.Basic_Url + "/mobile/user/getUserInfo";
        FinalHttp http = new FinalHttp();
        // Falls back to the literal "abc" when no token has been saved.
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Checked before parsing, so a reply after onDestory neither reaches the view nor
                // replaces the UserInfo stored on the application.
                if (mPersonView == null) {
                    return;
                }
                Gson gson = new Gson();
                // MainHelper.getPersonData writes the same application field, so whichever reply
                // lands last wins.
                app.mUserInfo = gson.fromJson(s, UserInfo.class);
                if (app.mUserInfo == null) {
                    mPersonView.showToast(mContext.getResources().getString(R.string.fail_json));
                } else {
                    if (app.mUserInfo.getCode() == 300){//300：用户过期
                        mPersonView.UserOverDue();
                    }else {
                        // A reply whose code is not 300 but has no body means there is no profile
                        // to show.
                        if (app.mUserInfo.getBody() == null) {
                            mPersonView.showToast(mContext.getResources().getString(R.string.no_person));
                        } else {
                            mPersonView.getPersonDataSucc(app.mUserInfo);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mPersonView == null) {
                    return;
                }
                mPersonView.showToast(mContext.getResources().getString(R.string.fail_jiekou));
            }

            ;
        });
    }


    @Override
    public void onDestory() {
        mContext = null;
        mPersonView = null;
    }
}
