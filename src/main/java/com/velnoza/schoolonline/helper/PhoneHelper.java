package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.view.PhoneView;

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
    }

    /**
     * 注册
     */
    public void pwdcommit(final String str_verification, final String str_pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", app.mLogin.getAccess_token());
        map.put("password", str_pwd);
    }
}
