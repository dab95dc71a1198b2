/*
 * Shows a full-screen splash and asks the server whether this device counts as an IP-range user. A
 * success answer stores the access token and domain in preferences, removes the auto_login key,
 * sets app.isIp and opens the course list at once. A failed request, or an answer that is empty,
 * unparsable or not a success, leads to the login screen after a two-second delay. That delayed
 * jump runs on a handler that onDestroy empties, so leaving the splash early cancels it.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CheckUser;
import com.velnoza.schoolonline.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SplashActivity extends BaseActivity {

    private Intent intent;
    /**
     * Main-thread handler that owns the delayed login jump; it is kept in a field so onDestroy can
     * drop its pending callbacks.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_splash);
        initData();
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();//创建FinalHttp对象
        String url = "https://school.example/mobile/user/checkIpUser";
        // The request ends in either onSuccess with the raw body or onFailure, and both paths end
        // by leaving this screen.
        fh.get(url, new AjaxCallBack<String>() {//发送请求
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // 响应中含有access_token，只记录长度
                Log.e("info", "ip段内测试：" + (s == null ? 0 : s.length()));
                Gson gson = new Gson();
                CheckUser checkUser = null;
                try {
                    // Gson returns null for a null or empty body, and a malformed body throws; in
                    // both cases checkUser stays null and the login branch is taken.
                    checkUser = gson.fromJson(s, CheckUser.class);
                } catch (JsonSyntaxException e) {
                    Log.e("info", "ip段内测试：" + e);
                }

                //判断是否是ip内的用户（空的或坏的回答同不是）
                if (checkUser != null && checkUser.isSuccess()) {
                    Log.e("info", "===========true");
                    // A success answer must carry a body, because getBody() is read here with no
                    // null check.
                    SpUtil.put(mContext, "access_token", checkUser.getBody().getAccessToken());//access_token
                    SpUtil.put(mContext, "domain", checkUser.getBody().getRetUrl());//域名
                    Intent intent = new Intent(SplashActivity.this, CoursesActivity.class);
                    // The auto_login key is removed only on this path; the login branch leaves it
                    // as it is.
                    SpUtil.remove(mContext, "auto_login");
                    app.isIp = true;
                    startActivity(intent);
                    finish();
                } else {
                    Log.e("info", "===========false");
                    app.isIp = false;//当不是ip内网用户的时候需要重新设置状态
                    redirectByTime();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("info", "errorNo：" + errorNo + "===strMsg===" + strMsg);
                redirectByTime();//当内网检测请求错误的时候也要跳转到具体页面
            }
        });
    }

    /**
     * 延时两秒后跳转到登录页
     */
    private void redirectByTime() {
        // The intent is stored in a field and read by the runnable when it fires 2000 ms later, on
        // the main thread.
        intent = new Intent(this, LoginActivity.class);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // a splash left during the delay opens no login afterwards
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
