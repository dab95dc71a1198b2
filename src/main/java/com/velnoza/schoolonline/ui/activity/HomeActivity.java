/*
 * Hosts two bottom tabs, courses and personal centre, and swaps their fragments in one container.
 * onCreate registers the activity with the application, and init then adds the course fragment and
 * wires up the tab clicks. onClick recolours the tab icons and text and calls swithPager, which
 * adds a fragment the first time it is shown and otherwise only hides one and shows the other. A
 * back press shows a toast the first time and, if repeated within two seconds, closes every
 * registered activity.
 */
package com.velnoza.schoolonline.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.ui.fragment.CourseFragment;
import com.velnoza.schoolonline.ui.fragment.PersonFragment;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    public MyApplication app;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private CourseFragment mCourseFragment;
    private PersonFragment mPersonFragment;
    /**
     * Starts at 0, matching the course fragment that init adds and shows.
     */
    private int currentTabIndex;// 当前Fragment的index
    /**
     * Target tab chosen by onClick and read by swithPager.
     */
    private int index;

    private LinearLayout ll_container;
    // 课程、个人中心
    private RelativeLayout rl_course , rl_user ;
    private ImageView iv_courser , iv_user ;
    private TextView tv_couser , tv_user ;


    /**
     * Array order matches the tab indices: 0 is courses, 1 is the personal centre.
     */
    private Fragment[] fragments;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init() adds the fragments anew, so the system restores none of the old ones beside them
        super.onCreate(null);
        setContentView(R.layout.activity_home);

        app = (MyApplication) getApplication();
        app.addActivity(this);

        initView();
        checkPermission();
        init();
    }

    private void initView() {
        ll_container = (LinearLayout) findViewById(R.id.container_home);
        // 课程、个人中心
        rl_course = (RelativeLayout) findViewById(R.id.rl_course);
        iv_courser = (ImageView) findViewById(R.id.iv_course);
        tv_couser = (TextView) findViewById(R.id.tv_course);

        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        iv_user = (ImageView) findViewById(R.id.iv_user);
        tv_user = (TextView) findViewById(R.id.tv_user);

    }

    private void init() {

        fm = getSupportFragmentManager();
        mCourseFragment = CourseFragment.newInstance();
        mPersonFragment = PersonFragment.newInstance();

        fragments = new Fragment[] { mCourseFragment,
                mPersonFragment };

        ft = fm.beginTransaction();
        // Only the course fragment is added here; the person fragment is added by swithPager the
        // first time it is shown.
        ft.add(R.id.container_home, mCourseFragment);//初始化的代码
        ft.show(mCourseFragment).commit();

        rl_course.setOnClickListener(this);
        rl_user.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_course:
                index = 0;
                tv_couser.setTextColor(getResources().getColor(R.color.et_login_focus));
                iv_courser.setImageResource(R.mipmap.icons_train_yes);
                tv_user.setTextColor(getResources().getColor(R.color.gray_home));
                iv_user.setImageResource(R.mipmap.icons_person_no);
                swithPager();
                break;
            case R.id.rl_user:
                index = 1;
                tv_user.setTextColor(getResources().getColor(R.color.et_login_focus));
                iv_user.setImageResource(R.mipmap.icons_person_yes);
                tv_couser.setTextColor(getResources().getColor(R.color.gray_home));
                iv_courser.setImageResource(R.mipmap.icons_train_no);
                swithPager();
                break;
        }
    }

    // fragment切换的方法
    private void swithPager() {
        ft = fm.beginTransaction();
        // Clicking the tab already shown does nothing. Otherwise the target is added if needed,
        // the current fragment is hidden and the target shown in one commit, so both fragments
        // stay alive rather than being recreated.
        if (currentTabIndex != index) {
            if (!fragments[index].isAdded()) {
                ft.add(R.id.container_home, fragments[index]);
            }
            // Hide the current fragment
            ft.hide(fragments[currentTabIndex]);
            ft.show(fragments[index]).commit();
            currentTabIndex = index;
        }
    }

    private long start = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {//捕捉返回键
            // start begins at 0, so the first press always shows the toast. A press 1500 ms after
            // it exits, while one 2500 ms after it shows the toast again and restarts the window.
            if (System.currentTimeMillis() - start > 2000) {
                Toast.makeText(getApplicationContext(), "再点一次退出", Toast.LENGTH_SHORT).show();
                start = System.currentTimeMillis();
                return true;
            } else {
                // After removeAllActivity the press still falls through to super.onKeyDown.
                app.removeAllActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onCreate.
        app.removeActivity(this);
        super.onDestroy();
    }

}
