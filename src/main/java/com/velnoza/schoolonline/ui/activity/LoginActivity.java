/*
 * Runs the login screen. It fills in remembered credentials, lets the user pick a school from a
 * list fetched through LoginHelper, checks that both fields are filled, and hands name, password
 * and the picked school id to LoginHelper.login. LoginHelper reports back through the LoginView
 * callbacks in this class: getSchoolSucc opens the picker dialog, loginSucc opens MainActivity,
 * and showToast both shows a message and hides the progress bar, which ends any pending request.
 * The "auto_login" flag set on success makes later visits skip straight to MainActivity from
 * onResume, until MainActivity's logout removes it.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.SchoolList;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.PickDialog;
import com.velnoza.schoolonline.customview.PickDialogListener;
import com.velnoza.schoolonline.helper.LoginHelper;
import com.velnoza.schoolonline.utils.AbAppUtil;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.utils.StringUtils;
import com.velnoza.schoolonline.view.LoginView;

import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,LoginView{
    private Button btn_login;
    private EditText username;
    private EditText password;
    private TextView schoolname;
    private LoginHelper mLoginHelper;
    /**
     * Id of the school last chosen in the picker. It stays null until a pick is made in this
     * instance, and it is sent unchanged with each login request.
     */
    private String clientId;
    private Toolbar mToolbar;
    private ProgressBar mProgressBar;
    private PickDialog mPickDialog;

    private LinearLayout ll_user;
    private LinearLayout ll_pwd;
    private LinearLayout ll_school;

    private ImageView iv_user;
    private ImageView iv_pwd;
    private ImageView iv_school;

    private View line_user;
    private View line_pwd;

    /**
     * On Lollipop and later, the status and navigation bars are made transparent and the layout
     * flags let content draw behind them; older versions keep their default bars. initView and
     * initDate must follow setContentView because they look up views from that layout. initDate
     * must come before UpdateVersion because it creates mLoginHelper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_login);
        app.addActivity(this);
        initView();
        initDate();
        checkPermission();
        UpdateVersion();
    }

    /**
     * Runs on every return to the foreground, not only at first start. A stored "auto_login" flag
     * therefore sends the user to MainActivity without a new request, and loginSucc then finishes
     * this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if((boolean)SpUtil.get(mContext,"auto_login",false)){
            loginSucc();
        }
    }

    protected void initView() {
        schoolname=(TextView)findViewById(R.id.school_name_input);
        username=(EditText)findViewById(R.id.user_name_input);
        password=(EditText)findViewById(R.id.pwd_name_input);
        btn_login=(Button)findViewById(R.id.btn_login);

        ll_user = (LinearLayout)findViewById(R.id.ll_username);
        ll_pwd = (LinearLayout)findViewById(R.id.ll_pwd);
        ll_school = (LinearLayout)findViewById(R.id.ll_school);

        iv_user = (ImageView)findViewById(R.id.iv_user);
        iv_pwd = (ImageView)findViewById(R.id.iv_pwd);
        iv_school = (ImageView)findViewById(R.id.iv_school);
        mProgressBar=(ProgressBar)findViewById(R.id.progressbar);

        line_user = findViewById(R.id.line_user);
        line_pwd = findViewById(R.id.line_pwd);

        //进入程序自动填入之前的用户名密码
        if ((boolean) SpUtil.get(getApplicationContext(), "remeber_pwd", false)){
            // The "null" string is the default passed to SpUtil.get for a missing entry, and each
            // field is filled only when the stored value passes the check against it. The
            // "remeber_pwd" flag read above is written by the switch in MainActivity's side menu.
            if ((String)SpUtil.get(getApplicationContext(),Constant.USERNMAE,"null") != "null"){
                username.setText((String)SpUtil.get(getApplicationContext(),Constant.USERNMAE, "null"));
            }
            if ((String)SpUtil.get(getApplicationContext(),Constant.PASSWORD,"null") != "null"){
                password.setText((String)SpUtil.get(getApplicationContext(),Constant.PASSWORD,"null"));
            }
        }

        //当修改用户名时，清空密码栏输入
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the user name empties the password, so a remembered password is not
                // kept for a changed name. The watcher is attached after the prefill above, so
                // filling in the remembered name does not wipe the remembered password.
                if (password.getText() != null ){
                    password.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected void initDate() {
        // LoginHelper gets this activity both as context and as the LoginView it reports to, plus
        // the shared application object. It must exist before any click, since both click targets
        // call into it.
        mLoginHelper=new LoginHelper(this,this,app);
        schoolname.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        //设置输入框的监听
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus swaps the field's icon and underline between the highlighted and gray
                // resources. The password and school listeners below do the same for their fields,
                // except that the school one changes its row background instead of an underline.
                if (hasFocus) {
                    iv_user.setImageResource(R.mipmap.user_hover);
                    line_user.setBackgroundResource(R.color.et_login_focus);
                } else {
                    iv_user.setImageResource(R.mipmap.user);
                    line_user.setBackgroundResource(R.color.line_gray);
                }
            }
        });

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_pwd.setImageResource(R.mipmap.password_hover);
                    line_pwd.setBackgroundResource(R.color.et_login_focus);

                } else {
                    iv_pwd.setImageResource(R.mipmap.password);
                    line_pwd.setBackgroundResource(R.color.line_gray);
                }
            }
        });

        schoolname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_school.setBackgroundResource(R.drawable.btn_login_et_yes);
                    iv_school.setImageResource(R.mipmap.position_hover);

                } else {
                    ll_school.setBackgroundResource(R.drawable.btn_login_et_no);
                    iv_school.setImageResource(R.mipmap.position);
                }
            }
        });
    }

    /**
     * Clears all three fields whenever the activity comes back from the stopped state. clientId
     * and the application fields set by the picker keep their values, so a login can still be sent
     * with the earlier school id while the school field shows empty.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        username.setText("");
        password.setText("");
        schoolname.setText("");
    }

    @Override
    public void onClick(View v) {
        // Tapping the school field starts a school list request. The spinner shown here is hidden
        // again by getSchoolSucc or by showToast.
        if (v.getId()==R.id.school_name_input) {
            mProgressBar.setVisibility(View.VISIBLE);
            mLoginHelper.getSchoolList();
        }
        if (v.getId()==R.id.btn_login) {
            String name=username.getText().toString();
            String pwd=password.getText().toString();
            // The name is checked before the password, so with both empty only the user name
            // message appears. StringUtils.isEmpty decides what counts as empty.
            if(StringUtils.isEmpty(name)){
                showToast(mContext.getResources().getString(R.string.username_is_not_empty));
            }else if(StringUtils.isEmpty(pwd)){
                showToast(mContext.getResources().getString(R.string.password_is_not_empty));
            }else{
                mProgressBar.setVisibility(View.VISIBLE);
                // The spinner stays visible until loginSucc or showToast hides it.
                mLoginHelper.login( name, pwd, clientId);
            }

        }
    }

    /**
     * Also serves as the end of a request: each message hides the progress bar if it is showing,
     * so the helper's message paths leave no spinner running.
     */
    @Override
    public void showToast(String message) {
        if(mProgressBar.getVisibility()==View.VISIBLE)
            mProgressBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
    }


    @Override
    public void showProgress() {
    }

    /**
     * Hides the spinner shown by the school field click and opens the picker on the entries in the
     * response body.
     */
    @Override
    public void getSchoolSucc(SchoolList list) {
        mProgressBar.setVisibility(View.GONE);
        openDialog(list.getBody());
    }



    /**
     * lists is final so the pick callback can read the chosen entry's redirect URL and client
     * secret by position, which is taken as an index into this same list.
     */
    private void openDialog(final List<SchoolList.BodyEntity> lists){
        mPickDialog=new PickDialog(this,new PickDialogListener() {
            @Override
            public void onListItemClick(int position, String string, String id) {
                // A pick updates both the local clientId and the application's clientId, domain
                // and ClientSecret. Only the domain is also written through SpUtil under "domain";
                // the other two are held in the application object.
                schoolname.setText(string);
                clientId=id;
                app.clientId=id;
                app.domain=lists.get(position).getRedirect_url();
                app.ClientSecret=lists.get(position).getClient_secret();
                SpUtil.put(mContext,"domain",lists.get(position).getRedirect_url());
                mPickDialog.dismiss();
            }

            @Override
            public void onListItemLongClick(int position, String string) {
            }

            @Override
            public void onCancel() {

            }
        });
        mPickDialog.show();
        // The size is applied after show(). Width and height are 0.8 and 0.6 of the display,
        // truncated to int, so a 1080×1920 display gives a dialog of 864×1152 pixels.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        WindowManager.LayoutParams p = mPickDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕的0.8
        p.height = (int) (d.getHeight() * 0.6);  //高度为屏幕的0.6
        mPickDialog.getWindow().setAttributes(p);
        // A zero delay still posts the list filling to the main thread's queue. It therefore runs
        // after this method, including the show and resize, has returned, rather than inside it.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                mPickDialog.initListViewData(lists);
            }
        }, 0);

    }
    /**
     * Sets "auto_login" so onResume skips this screen next time, then replaces this activity with
     * MainActivity. finish keeps the back key from returning here.
     */
    @Override
    public void loginSucc() {
        mProgressBar.setVisibility(View.GONE);
        SpUtil.put(getApplicationContext(),"auto_login",true);
        Intent intent=new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Deregisters from the application's activity list and lets the helper release its
        // resources before the base class teardown.
        app.removeActivity(this);
        mLoginHelper.onDestory();
        super.onDestroy();
    }

    /**
     * Sends the installed version name to the helper. It is called once, from onCreate.
     */
    public void UpdateVersion(){
        mLoginHelper.getVersion(AbAppUtil.getVersionName(mContext));
    }
}
