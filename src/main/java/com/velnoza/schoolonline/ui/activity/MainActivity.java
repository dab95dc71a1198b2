/*
 * Shows the home screen: a paged, pull-to-refresh list of the user's courses and classes, plus a
 * sliding side menu with the user's name, photo, study totals, a remember-password switch and
 * logout. initView builds the views and MainHelper, then initData fires the three requests.
 * MainHelper answers through the MainView callbacks: getGradeSucc for each list page, getUserSucc
 * for the study count and last study time, getUserInfo for name and photo, and showToast for
 * messages. The current page lives in index, which refresh resets to 1, load-more raises and
 * getGradeSucc may step back. Logout removes the "auto_login" flag that LoginActivity sets and
 * returns to the login screen.
 */
package com.velnoza.schoolonline.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.bean.User;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.CircleImageView;
import com.velnoza.schoolonline.customview.CustomDialog;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.customview.SwitchView;
import com.velnoza.schoolonline.helper.MainHelper;
import com.velnoza.schoolonline.slidingmenu.SlidingMenu;
import com.velnoza.schoolonline.ui.adapter.CourseAdapter;
import com.velnoza.schoolonline.utils.AbAppUtil;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.MainView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainView {

    /**
     * Request code passed with the runtime permission request in checkPermission.
     */
    private final int REQUEST_PHONE_PERMISSIONS=0;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint, since the current clock is far more than 2000 ms past 0.
     */
    private long exitTime = 0;

    private SwitchView switch_view;
    private TextView tv_name;
    private TextView tv_last_study;
    private TextView tv_has_study;
    private TextView tv_recrod;
    private TextView tv_remeber_pwd;
    private Button unlogin;
    private CircleImageView civ_head;


    private SwipeRefreshView sr_train;
    private ListView lv_train;

    private ImageView iv_left;
    private ImageView iv_right;
    private SlidingMenu slidingMenu;
    private int width;

    private MainHelper mMainHelper;
    private CourseAdapter mGradeAdapter;

    /**
     * Holds the most recent page's rows after each getGradeSucc. The adapter was built from the
     * initial empty list and gets rows through its own notifyDataSetChanged, and item clicks read
     * from the adapter, not from this field.
     */
    private List<Grade.BodyEntity.RowsEntity> lists=new ArrayList<>();
    private ImageView iv_empty;
    /**
     * Page number of the course list last requested, counting from 1. Refresh sets it to 1,
     * load-more adds one.
     */
    public int index;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's row decides the target. A gradeIsCourse of "1" opens PlayActivity with
            // a CoursePlayUrl built from the row. Any other value, null included since
            // TextUtils.equals accepts null, opens GradePlayActivity with the row itself under
            // "grade_class".
            Grade.BodyEntity.RowsEntity entity = (Grade.BodyEntity.RowsEntity) mGradeAdapter.getItem(position);
            Intent intent =new Intent();
            Bundle bundle =new Bundle();
            if(TextUtils.equals(entity.getGradeIsCourse(),"1")){
                intent.setClass(MainActivity.this,PlayActivity.class);
                CoursePlayUrl coursePlayUrl=new CoursePlayUrl();
                // Integer.parseInt throws NumberFormatException when course_id is null or not a
                // decimal integer, and nothing here catches it.
                coursePlayUrl.setCourseId(Integer.parseInt(entity.getCourse_id()));
                coursePlayUrl.setGradeId(entity.getId());
                coursePlayUrl.setName(entity.getName());
                coursePlayUrl.setCover_img(entity.getCover_path());
                coursePlayUrl.setCourse_code(entity.getCourse_code());
                bundle.putSerializable(Constant.COURSEENTIY,coursePlayUrl);
            }else {
                intent.setClass(MainActivity.this,GradePlayActivity.class);
                bundle.putSerializable("grade_class",entity);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * The switch only stores the preference: on writes true under "remeber_pwd", off removes the
     * key. LoginActivity reads that flag at start to decide whether to fill in the saved user name
     * and password. Each handler also moves the switch to the new state itself.
     */
    private SwitchView.OnStateChangedListener mListener=new SwitchView.OnStateChangedListener() {
        @Override
        public void toggleToOn() {
            SpUtil.put(mContext,"remeber_pwd",true);
            switch_view.toggleSwitch(SwitchView.STATE_SWITCH_ON);
        }

        @Override
        public void toggleToOff() {
            SpUtil.remove(mContext,"remeber_pwd");
            switch_view.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run first because it creates the views and mMainHelper, which
        // initListener, initData and UpdateVersion all use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app.addActivity(this);
        initView();
        initListener();
        initData();
        checkPermission();
        UpdateVersion();
    }

    public void UpdateVersion(){
        mMainHelper.getVersion(AbAppUtil.getVersionName(mContext));
    }

    @Override
    void checkPermission() {
        // Only on Android 6.0 and later does this ask for any of the three permissions not yet
        // granted. No request is made when all are granted, and on older versions nothing is
        // requested here.
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if ((checkSelfPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
            }
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
            }
        }
    }

    private void initView() {
        iv_left=(ImageView)findViewById(R.id.iv_left);
        iv_right=(ImageView)findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_empty=(ImageView)findViewById(R.id.iv_empty);

        slidingMenu=new SlidingMenu(this);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.attachToActivity(this,1);
        // The menu's views come from this inflated layout_menu view, not the activity layout, so
        // their lookups below go through view.findViewById.
        View view= LayoutInflater.from(this).inflate(R.layout.layout_menu,null);
        slidingMenu.setMenu(view);
        width = this.getWindowManager().getDefaultDisplay().getWidth();
        // The behind offset is a sixth of the display width, e.g. 180 pixels on a 1080-pixel-wide
        // screen.
        slidingMenu.setBehindOffset(width / 6);//设置菜单宽度
        slidingMenu.setBehindScrollScale(1.0f);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
            }
        });
        civ_head=(CircleImageView)view.findViewById(R.id.civ_head);
        tv_name=(TextView)view.findViewById(R.id.tv_name);
        tv_last_study=(TextView)view.findViewById(R.id.tv_last_study);
        tv_has_study=(TextView)view.findViewById(R.id.tv_has_study);
        tv_recrod=(TextView)view.findViewById(R.id.tv_recrod);
        tv_remeber_pwd=(TextView)view.findViewById(R.id.tv_remeber_pwd);
        switch_view=(SwitchView)view.findViewById(R.id.switch_view);
        unlogin=(Button)view.findViewById(R.id.unlogin);
        // The logout button is shown only when app.isIp is false.
        if(app.isIp){
            unlogin.setVisibility(View.GONE);
        }else {
            unlogin.setVisibility(View.VISIBLE);
        }
        sr_train=(SwipeRefreshView)findViewById(R.id.sr_train);
        lv_train=(ListView)findViewById(R.id.list_train);
        // mBar is the progress bar field from the base class. initData shows it, and getGradeSucc
        // or showToast hides it.
        mBar=(ProgressBar)findViewById(R.id.progressbar_main);
        mGradeAdapter=new CourseAdapter(this,lists);
        lv_train.setAdapter(mGradeAdapter);
        mMainHelper=new MainHelper(this,this,app);

    }

    private void initListener() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_recrod.setOnClickListener(this);
        switch_view.setOnStateChangedListener(mListener);
        unlogin.setOnClickListener(this);
    }

    private void initData() {
        // The switch mirrors the stored "remeber_pwd" flag each time this screen is created.
        if((boolean)SpUtil.get(mContext,"remeber_pwd",false)){
            switch_view.setState(true);
        }else {
            switch_view.setState(false);
        }

        // Page 1 is requested first; the spinner stays up until the first getGradeSucc or
        // showToast.
        mBar.setVisibility(View.VISIBLE);
        index=1;
        
        //获取课程信息(列表，时间，个人信息)
        mMainHelper.getCourseList(index);
        mMainHelper.getUserCourseCountAndLastStudyTime();
        mMainHelper.getPersonData();

        sr_train.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimary,R.color.green_course);
        sr_train.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1, whose answer replaces the list
                // contents in getGradeSucc.
                index = 1;
                mMainHelper.getCourseList(index);
            }
        });
        sr_train.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page. If that page comes back empty, getGradeSucc
                // steps index back.
                index++;
                mMainHelper.getCourseList(index);
            }
        });
        lv_train.setOnItemClickListener(mOnItemClickListener);

    }


    @Override
    public void onClick(View v) {
        // The left icon opens or closes the side menu, the right icon and the record text open
        // other screens, and logout asks for confirmation first.
        switch (v.getId()){
            case R.id.iv_left:
                slidingMenu.toggle();
                break;
            case R.id.iv_right:
                Intent intent1=new Intent(this,CoursesActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_recrod:
                Intent intent=new Intent(this,RecordActivity.class);
                startActivity(intent);
                break;
            case R.id.unlogin:
                openDialog();
                break;

        }
    }

    /**
     * Confirming removes "auto_login" so LoginActivity's onResume no longer skips the login, then
     * opens LoginActivity and finishes this one. Cancelling only closes the dialog.
     */
    private void openDialog(){
        CustomDialog.getInstance(this)
                .setMessageStr("确认退出？")
                .setConfirmStr("确认")
                .setCancleStr("取消")
                .setOnConfirmListener(new CustomDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirmClick(CustomDialog diolog) {
                        diolog.dismiss();
                        SpUtil.remove(mContext, "auto_login");
                        Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                        startActivity(intent);
                        MainActivity.this.finish();
                    }
                })
                .setOnCancleListener(new CustomDialog.onCancleClickListener() {
                    @Override
                    public void onCancleClick(CustomDialog diolog) {
                        diolog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void getGradeSucc(Grade grade) {
        if(mBar.getVisibility()==View.VISIBLE)
            mBar.setVisibility(View.GONE);
        sr_train.setRefreshing(false);
        lists=grade.getBody().getRows();

        // Page 1 replaces the list contents (the true argument) or, when empty, swaps the list for
        // the empty image. Later pages are appended (false) only when the returned currentPage
        // equals index, so an answer for any other page is dropped.
        if(index==1){
            if(grade.getBody().getRows().size()==0){
                iv_empty.setVisibility(View.VISIBLE);
                sr_train.setVisibility(View.GONE);
            }else {
                iv_empty.setVisibility(View.GONE);
                sr_train.setVisibility(View.VISIBLE);
                mGradeAdapter.notifyDataSetChanged(grade.getBody().getRows(),true);
            }
        }else {
            sr_train.setLoading(false);
            if(grade.getBody().getCurrentPage()==index){
                if(grade.getBody().getRows().size()==0){
                    showToast("已是最后一页");
                    // Stepping back keeps index on the last page that had rows. If page 3 comes
                    // back empty, index returns to 2, and the next load asks for page 3 again.
                    index--;
                }else {
                    mGradeAdapter.notifyDataSetChanged(grade.getBody().getRows(),false);
                }
            }
        }
    }
    /***
     * 返回主界面时，若列表为空则重新加载数据
     */
    @Override
    protected void onRestart() {
        // Only the empty state set by getGradeSucc for page 1, list hidden and image shown,
        // triggers a reload. A list with rows is left as it is.
        super.onRestart();
        Log.e("info","onRestart");
        if(sr_train.getVisibility()== View.GONE && iv_empty.getVisibility() == View.VISIBLE){
            index = 1;
            mMainHelper.getCourseList(index);
        }
    }
    @Override
    public void getUserSucc(User user) {
        tv_last_study.setText(user.getBody().getLastStr());
        // The course count is shown with "个" appended, so 5 becomes "5个".
        tv_has_study.setText(user.getBody().getCourseCount()+"个");

    }

    @Override
    public void getUserInfo(UserInfo info) {
        tv_name.setText(info.getBody().getUser_name());

        // Glide loads the photo path into the round head image, showing the photo placeholder
        // while loading and when the load fails.
        Glide.with(this).load(info.getBody().getPhoto_path()).dontAnimate()
                .placeholder(R.mipmap.photo) //设置占位图
                .error(R.mipmap.photo) //设置错误图片
                .into(civ_head);
    }

    @Override
    public void showToast(String message) {
        // Besides the message, this ends pending list state: it hides the spinner, stops load-more
        // and stops the refresh animation, so the helper's message paths leave the list usable.
        if(mBar.getVisibility()==View.VISIBLE)
            mBar.setVisibility(View.GONE);
        if(sr_train.isLoadingMore){
            sr_train.setLoading(false);
        }
        sr_train.setRefreshing(false);
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
    // 按两次退出程序
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back key-downs. A press more than 2000 ms after the last hinted press shows the
        // hint and records the time. A press within 2000 ms finishes this activity and asks the
        // application to close all registered activities; presses at 10000 ms and 11500 ms
        // therefore exit. Other keys go to the base handler.
        boolean temp = false;
        if(keyCode ==  KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            if((System.currentTimeMillis() - exitTime) > 2000){
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else{
                finish();
                app.removeAllActivity();
            }
            temp = true;
        }else{
            temp = super.onKeyDown(keyCode, event);
        }
        return temp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper and removes this activity from the application's list after the base
        // class teardown.
        mMainHelper.onDestory();
        app.removeActivity(this);
    }
}
