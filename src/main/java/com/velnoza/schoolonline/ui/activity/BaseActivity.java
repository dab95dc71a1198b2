/*
 * Shared base for the app's activities: onCreate styles the status bar, and both onCreate and
 * onResume point the application's Basic_Url at a stored domain. Subclasses assign mBar so that
 * showToast and UserOverDue can hide the progress bar before reporting. getVersion offers an
 * update dialog whose confirm button calls downFile, which downloads the APK to a fixed path,
 * reports progress through UploadUtil and hands the file to the installer only when hasSameSigner
 * accepts it.
 */
package com.velnoza.schoolonline.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Version;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.CustomDialog;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.utils.StatusBarUtils;
import com.velnoza.schoolonline.utils.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class BaseActivity extends AppCompatActivity {

	public MyApplication app;
	public Context mContext;
	public ProgressBar mBar;
	String path;
	private final int REQUEST_PHONE_PERMISSIONS = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		app= (MyApplication) getApplication();

		// Status bar styling is skipped for PlayActivity and GradePlayActivity; every other
		// subclass gets the white bar with light-mode icons.
		if (!(this instanceof PlayActivity)&&!(this instanceof GradePlayActivity)) {
			StatusBarUtils.setWindowStatusBarColor(this,R.color.title_white);
			StatusBarUtils.FlymeSetStatusBarLightMode(getWindow(), true);
			StatusBarUtils.MIUISetStatusBarLightMode(getWindow(), true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//实现状态栏图标和文字颜色为暗色
				setTheme(R.style.statusBarStyle);
			}
		}
    	if(!SpUtil.get(mContext,"domain","abc").equals("abc")){
            app.Basic_Url="https://"+SpUtil.get(mContext, "domain", "abc");
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on resume so that a domain stored while this activity was in the background is
		// applied when it returns.
		if(!SpUtil.get(mContext,"domain","abc").equals("abc")){
			app.Basic_Url="https://"+SpUtil.get(mContext, "domain", "abc");
		}
	}
	/**
	 * 检查运行时权限
	 */
	void checkPermission() {
		// Collects only the permissions not yet granted; below API 23 the list stays empty, and
		// when all five are granted no request is made.
		List<String> permissionsList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED
				) {
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED
				) {
				permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY) !=
					PackageManager.PERMISSION_GRANTED
				) {
				permissionsList.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED
				) {
				permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
					PackageManager.PERMISSION_GRANTED
				) {
				permissionsList.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (permissionsList.size() != 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
							REQUEST_PHONE_PERMISSIONS);
			}
		}
	}

	public void showToast(String message){
		// Hides the progress bar first so a spinner is not left running once the message appears.
		if(mBar!=null&&mBar.getVisibility()==View.VISIBLE){
			mBar.setVisibility(View.GONE);
		}
		Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
	}

	public void UserOverDue(){
		if(mBar!=null&&mBar.getVisibility()==View.VISIBLE){
			mBar.setVisibility(View.GONE);
		}
		// Clearing auto_login before opening LoginActivity and finishing this screen makes the
		// user sign in again.
		SpUtil.remove(this,"auto_login");
		Intent intent = new Intent(this,LoginActivity.class);
		Toast.makeText(getApplicationContext(),"用户名已失效，请重新登录", Toast.LENGTH_SHORT).show();
		startActivity(intent);
		finish();
	}

	/**
	 * 版本更新
	 */
	public void getVersion(final Version version){
		// A null body means there is nothing to offer, so no dialog appears; cancel only
		// dismisses.
		if(version.getBody()!=null){
			CustomDialog.getInstance(this).setTitleStr("版本更新")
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
					}).show();
		}
	}

	public void downFile(final String version){
		// The parameter holds the download URL; the APK always goes to the same file name under
		// the download save path, so a previous non-empty file there is deleted first.
		path=Constant.getDownLoadSavePath()+"求索e学.apk";
		checkFile(path);
		FinalHttp http=new FinalHttp();
		http.download(version.replace("\\","/"),path,true,new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				// Multiplied in long before the cast, so large sizes do not overflow; for example
				// 500,000 of 2,000,000 bytes gives 25.
				int percent = (int) (current * 100 / count);
				UploadUtil.notifyChange("求索e学",percent,getApplicationContext());
			}

			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				// Installation happens only if the signer check passes; otherwise the file stays
				// on disk and nothing is shown.
				if (hasSameSigner(path)) {
					UploadUtil.installApk(getApplicationContext(),path);
				}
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

	private boolean hasSameSigner(String apkPath){
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Missing archive info or signatures, or a package name differing from this app's,
			// rejects the file.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Comparing as sets ignores signature order but still requires exactly the same
			// signatures on both sides.
			return new HashSet<>(Arrays.asList(archive.signatures))
					.equals(new HashSet<>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static void checkFile(String path){
		File file=new File(path);
		if(file.exists()){
			// An existing empty file is left in place; only one with content is deleted.
			if (file.length()>0){
				file.delete();
			}
		}
	}
}
