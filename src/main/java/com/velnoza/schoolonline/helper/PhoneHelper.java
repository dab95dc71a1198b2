/*
 * Requests a verification code for a phone number and then submits a new password with that code.
 * Both requests share one callback factory: the reply is parsed as a Delete, code 300 goes to
 * UserOverDue, and any other code just shows the server's message. The code request authenticates
 * with the stored access_token cookie. The password update instead sends the token from app.mLogin
 * as a form field, so a login must have completed first.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Delete;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.PhoneView;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机注册
 */
public class PhoneHelper extends BaseHelper {

    private static final String TAG = PhoneHelper.class.getSimpleName();

    private PhoneView mPhoneView;

    public PhoneHelper(Context context, PhoneView phoneView, MyApplication app) {
        mContext = context;
        mPhoneView = phoneView;
        this.app = app;
    }

    @Override
    public void onDestory() {
        mContext = null;
        mPhoneView = null;
    }

    /**
     * 发送验证码
     */
    public void getverification(final String phone_num) {
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext, "access_token", "abc"));
        // The phone number is appended directly to the query string, and the reply goes to a fresh
        // callBack().
        http.get(app.Basic_Url + "/mobile/user/sendVerifyCode?phone=" + phone_num, callBack());
    }

    /**
     * 注册
     */
    public void pwdcommit(final String phone, final String str_verification, final String str_pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("verifyCode", str_verification);
        // Reads the in-memory Login, not the saved preference, so app.mLogin must already be set.
        map.put("access_token", app.mLogin.getAccess_token());
        map.put("password", str_pwd);
        new FinalHttp().post(app.Basic_Url + "/mobile/user/updatePassword", new AjaxParams(map), callBack());
    }

    /**
     * Creates a new callback per request; mPhoneView is read when the reply arrives, so nothing is
     * shown after onDestory.
     */
    private AjaxCallBack<String> callBack() {
        return new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Delete delete = new Gson().fromJson(s, Delete.class);
                if (mPhoneView != null) {
                    if (delete.getCode() == 300) {
                        mPhoneView.UserOverDue();//用户被占用(没认证)
                    } else {
                        mPhoneView.showToast(delete.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mPhoneView != null) {
                    mPhoneView.showToast(mContext.getResources().getString(R.string.fail_jiekou));//接口数据失败
                }
            }
        };
    }
}
