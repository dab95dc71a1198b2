/*
 * Settings screen with an auto-login switch stored via SpUtil under "auto_login", a logout
 * confirmation, and an app-update flow. The update runs in order: UpdateVersion queries the server
 * using the stored domain and access token, a non-null response body leads showDialog to offer the
 * update, downFile saves the package to a fixed path, and hasSameSignatureAsApp must accept its
 * signatures before installation starts. The fields version and path carry the server response and
 * the download location between these steps.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Version;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.CustomDialog;
import com.velnoza.schoolonline.customview.SwitchView;
import com.velnoza.schoolonline.utils.AbAppUtil;
import com.velnoza.schoolonline.utils.AppManager;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.utils.UploadUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 个人中心设置页面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar mToolbar;
    private TextView head;
    private TextView modify_pwd;
    private SwitchView mSwitchView;
    private Button btn_unlogin;
    /**
     * Keeps the stored flag and the drawn switch in step: turning on stores true under
     * "auto_login", turning off removes the key, and a missing key reads as off.
     */
    private SwitchView.OnStateChangedListener mListener=new SwitchView.OnStateChangedListener() {
        @Override
        public void toggleToOn() {
            SpUtil.put(mContext,"auto_login",true);
            mSwitchView.toggleSwitch(SwitchView.STATE_SWITCH_ON);
        }

        @Override
        public void toggleToOff() {
            SpUtil.remove(mContext,"auto_login");
            mSwitchView.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        app.addActivity(this);
        initView();
        init();
    }

    private void initView() {
        mToolbar= (Toolbar) findViewById(R.id.toolbar_set);
        setSupportActionBar(mToolbar);
        head= (TextView) findViewById(R.id.tv_head_set);
        modify_pwd= (TextView) findViewById(R.id.modify_set_password);
        mSwitchView= (SwitchView) findViewById(R.id.switch_view);
        // The switch starts off unless the stored "auto_login" flag is true; the default false
        // covers a missing key.
        if((Boolean) SpUtil.get(mContext,"auto_login",false)){
            mSwitchView.setState(true);
        }
        btn_unlogin= (Button) findViewById(R.id.btn_unlogin);
    }

    private void init() {
        modify_pwd.setOnClickListener(this);
        btn_unlogin.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwitchView.setOnStateChangedListener(mListener);
    }




    @Override
    public void onClick(View v) {
        // Tapping the modify_set_password view runs the version check.
        if(v.getId()==R.id.modify_set_password){
            UpdateVersion();
        }
        if(v.getId()==R.id.btn_unlogin){
            openDialog();
        }
    }

    private void openDialog() {
        CustomDialog.getInstance(this)
                .setMessageStr("确认退出？")
                .setConfirmStr("确认")
                .setCancleStr("取消")
                .setOnConfirmListener(new CustomDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirmClick(CustomDialog diolog) {
                        // Confirming logout dismisses the dialog, clears the auto-login flag,
                        // opens LoginActivity and finishes this screen.
                        diolog.dismiss();
                        SpUtil.remove(mContext,"auto_login");
                        Intent intent=new Intent(SetActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setOnCancleListener(new CustomDialog.onCancleClickListener() {
                    @Override
                    public void onCancleClick(CustomDialog diolog) {
                        diolog.dismiss();
                    }
                }).show();
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        app.removeActivity(this);
        super.onDestroy();
    }

    public void UpdateVersion() {
        // The host comes from the stored "domain" value; the query carries the installed version
        // name and deviceType=1.
        String domain = (String) SpUtil.get(getApplicationContext(), "domain", "abc");
        String url = "https://" + domain + "/mobile/appVersion/checkCurrentAppVersion?currentVersion="+ AbAppUtil.getVersionName(mContext)+"&deviceType=1";
        FinalHttp fh = new FinalHttp();
        String access_token=(String) SpUtil.get(mContext,"access_token","abc");
        // The stored access token is sent as a Cookie header with the check request.
        fh.addHeader("Cookie","access_token="+access_token);
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson g = new Gson();
                // The parsed result is kept in the version field because showDialog and its
                // confirm handler read the message and URL from it later.
                version = g.fromJson(s, Version.class);
                // A null body is taken as no newer version; any non-null body is treated as an
                // available update.
                if (version.getBody()==null){
                            showToast("当前已是最新版本");
                }else {
                    showDialog();
                }
            }
        });
    }

    /**
     * Offers the update described by the version field; confirming dismisses the dialog and
     * downloads from the body's URL, cancelling only dismisses.
     */
    private void showDialog() {
        CustomDialog.getInstance(this)
                .setTitleStr("版本更新")
                .setMessageStr(version.getBody().getUpdate_message())
                .setConfirmStr("立即更新")
                .setOnConfirmListener(new CustomDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirmClick(CustomDialog diolog) {
                        diolog.dismiss();
                        downFile(version.getBody().getUrl());
                    }
                })
                .setCancleStr("取消")
                .setOnCancleListener(new CustomDialog.onCancleClickListener() {
                    @Override
                    public void onCancleClick(CustomDialog diolog) {
                        diolog.dismiss();
                    }
                })
                .show();
    }

    Version version;
    String path;

    @Override
    public void downFile(String url) {
        // Every download uses the same file name in Constant's download directory, and checkFile
        // first deletes a previous non-empty copy there.
        path = Constant.getDownLoadSavePath() + "myrontest" + ".apk";
        checkFile(path);
        FinalHttp fh = new FinalHttp();
        String url1 = url;
        // Backslashes in the server-supplied URL become forward slashes before the download
        // starts.
        url1 = url1.replace("\\", "/");
        fh.download(url1, path, true, new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                // Percentage of bytes received over total: 512 of 2048 gives 512*100/2048 = 25;
                // multiplying before dividing keeps the integer result from dropping to 0.
                int progress = (int) (current * 100 / count);
                UploadUtil.notifyChange("求索e学", progress, getApplicationContext());
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                // The package is installed only if its signing certificates match the running
                // app's; otherwise the file is deleted and a verification-failed toast is shown.
                if (!hasSameSignatureAsApp(path)) {
                    checkFile(path);
                    showToast("安装包校验失败");
                    return;
                }
                // Installation is started from the activity AppManager reports as current.
                UploadUtil.installApk(AppManager.getAppManager().currentActivity(), path);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    /**
     * Compares the certificate sets of the package file at apkPath and of the installed app as
     * unordered sets, so the same certificates in a different order still match.
     */
    private boolean hasSameSignatureAsApp(String apkPath) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing or empty signature array on either side counts as a mismatch, rather than
            // two empty sets comparing equal.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be looked up, the check returns false.
            return false;
        }
    }

    /**
     * Deletes the file at path only when it exists and is non-empty; an empty leftover file stays
     * in place.
     */
    private static void checkFile(String path) {
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            file.delete();
        }
    }
}
