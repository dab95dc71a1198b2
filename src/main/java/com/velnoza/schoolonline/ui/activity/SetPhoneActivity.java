/*
 * Form where the user enters a phone number, requests a verification code, and submits number,
 * code and password through PhoneHelper.pwdcommit. Three text watchers, one per field, switch the
 * commit button between an active and a grey background depending on which fields hold text,
 * sharing the str_* fields as scratch copies of the inputs. Requesting a code starts a 60-second
 * TimeCount that keeps the request view unclickable and shows the seconds left. The activity is
 * also the PhoneView, receiving showToast and UserOverDue.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.helper.PhoneHelper;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.utils.StringUtils;
import com.velnoza.schoolonline.view.PhoneView;

/**
 * 设置手机号页面
 */
public class SetPhoneActivity extends BaseActivity implements View.OnClickListener,PhoneView{

    private Toolbar mToolbar;
    private EditText et_phone;
    private TextView tv_get_verification;
    private EditText et_verification;
    private ImageView iv_eyes;
    private EditText et_pwd;
    private Button btn_commit;
    private TimeCount time;
    /**
     * Whether the password is shown as plain text; false until the first eye tap, which reveals
     * it.
     */
    private boolean flag=false;
    /**
     * The str_* fields are the latest copies of the inputs, overwritten by the watchers and by
     * onClick, so they only hold what the last event read.
     */
    private String str_phone;
    private String str_verification;
    private String str_pwd;
    private PhoneHelper mPhoneHelper;
    /**
     * Attached to the phone field. onTextChanged checks code and password, then afterTextChanged
     * checks all three, so after each edit the button is left in the state the three-field check
     * sets.
     */
    private TextWatcher mTextWatcher1=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            str_verification=et_verification.getText().toString();
            str_pwd=et_pwd.getText().toString();
            if(!TextUtils.isEmpty(str_verification)&&!TextUtils.isEmpty(str_pwd)){
                // Only the background changes; the button stays clickable with any field empty, so
                // onClick does its own checks.
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin);
            }else {
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin_gray);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            str_phone=et_phone.getText().toString();
            str_verification=et_verification.getText().toString();
            // str_pwd was refreshed in onTextChanged just before, so all three values here are
            // current.
            if(!TextUtils.isEmpty(str_phone)&&!TextUtils.isEmpty(str_verification)&&!TextUtils.isEmpty(str_pwd)){
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin);
            }else {
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin_gray);
            }
        }
    };
    /**
     * Attached to the password field; its afterTextChanged result is the one that sticks, so phone
     * and password filled but no code leaves the button grey.
     */
    private TextWatcher mTextWatcher2=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            str_phone=et_phone.getText().toString();
            str_verification=et_verification.getText().toString();
            if(!TextUtils.isEmpty(str_verification)&&!TextUtils.isEmpty(str_phone)){
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin);
            }else {
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin_gray);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            str_phone=et_phone.getText().toString();
            str_verification=et_verification.getText().toString();
            str_pwd=et_pwd.getText().toString();
            if(!TextUtils.isEmpty(str_phone)&&!TextUtils.isEmpty(str_verification)&&!TextUtils.isEmpty(str_pwd)){
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin);
            }else {
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin_gray);
            }
        }
    };
    /**
     * Attached to the verification-code field; onTextChanged leaves the code itself out, but
     * afterTextChanged then requires all three fields.
     */
    private TextWatcher mTextWatcher3=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            str_phone=et_phone.getText().toString();
            str_pwd=et_pwd.getText().toString();
            if(!TextUtils.isEmpty(str_phone)&&!TextUtils.isEmpty(str_pwd)){
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin);
            }else {
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin_gray);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            str_phone=et_phone.getText().toString();
            str_verification=et_verification.getText().toString();
            str_pwd=et_pwd.getText().toString();
            if(!TextUtils.isEmpty(str_phone)&&!TextUtils.isEmpty(str_verification)&&!TextUtils.isEmpty(str_pwd)){
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin);
            }else {
                btn_commit.setBackgroundResource(R.drawable.btn_shape_unlogin_gray);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        app.addActivity(this);
        initView();
        init();
    }

    private void initView() {
        mToolbar= (Toolbar) findViewById(R.id.toolbar_phone);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        et_phone= (EditText) findViewById(R.id.et_phone);
        tv_get_verification= (TextView) findViewById(R.id.tv_get_verification);
        et_verification= (EditText) findViewById(R.id.et_verification);
        et_pwd= (EditText) findViewById(R.id.et_pwd);
        iv_eyes= (ImageView) findViewById(R.id.iv_eyes);
        btn_commit= (Button) findViewById(R.id.btn_commit);

    }
    private void init() {
        // This activity is passed in as the PhoneView that receives the helper's toasts and the
        // UserOverDue call.
        mPhoneHelper=new PhoneHelper(this,this,app);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_get_verification.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        iv_eyes.setOnClickListener(this);
        et_phone.addTextChangedListener(mTextWatcher1);
        et_pwd.addTextChangedListener(mTextWatcher2);
        et_verification.addTextChangedListener(mTextWatcher3);
    }



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_get_verification){
           // A code is requested only for a non-empty number that StringUtils.isMobileNo accepts;
           // otherwise the matching error toast is shown and no timer starts.
           String phone= et_phone.getText().toString();
            if(StringUtils.isEmpty(phone)){
                showToast(getResources().getString(R.string.phone_no_null));
            }else if(!StringUtils.isMobileNo(phone)){
                showToast(getResources().getString(R.string.phone_is_not_MobileNo));
            }else {
                                mPhoneHelper.getverification(phone);
                                // 60-second countdown with 1-second ticks, started right after the
                                // request is sent.
                                time = new TimeCount(60000, 1000);
                                time.start();
            }
        }

        if(v.getId()==R.id.iv_eyes){
            // With flag false the first tap shows the text and swaps in the visibility-off icon;
            // the next tap masks it again.
            if(!flag){
                iv_eyes.setBackgroundResource(R.drawable.ic_visibility_off_black_24dp);
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                iv_eyes.setBackgroundResource(R.drawable.ic_visibility_black_24dp);
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            flag=!flag;
        }

        // Submit only checks that the password is non-empty; the phone number and code are sent as
        // entered.
        if(v.getId()==R.id.btn_commit){
            str_verification=et_verification.getText().toString();
            str_pwd=et_pwd.getText().toString();
            if(StringUtils.isEmpty(str_pwd)){
                showToast(getResources().getString(R.string.pwd_no_null));
            }else {
                mPhoneHelper.pwdcommit(et_phone.getText().toString(),str_verification,str_pwd);

            }
        }




    }

    /**
     * Drives the re-send label: each tick keeps the view unclickable and shows whole seconds left,
     * and the end restores the label and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发

            tv_get_verification.setText("获取验证码");
            tv_get_verification.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_get_verification.setClickable(false);
            // Integer division floors the time left: 42,700 ms shows 42.
            tv_get_verification.setText(millisUntilFinished / 1000 + "秒后可重新发送");

        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UserOverDue() {
        SpUtil.remove(mContext,"auto_login");
        Intent intent=new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no tick updates the label after the activity is gone; time is
        // null if no code was ever requested.
        if(time!=null){
            time.cancel();
        }
        // The helper is shut down before the activity is removed from the app's list.
        if(mPhoneHelper!=null){
            mPhoneHelper.onDestory();
        }
        app.removeActivity(this);
        super.onDestroy();
    }
}
