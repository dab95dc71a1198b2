/*
 * Lists the user's courses page by page through MyCouserHelper, for the kind selected by the Type
 * extra. Pages are numbered from 1 in index: pull-to-refresh resets it to 1, scrolling to the end
 * increments it, and each change requests that page. Results arrive in getGradeSucc, which hands
 * rows to the adapter with the flag true for page 1 and false for later pages; messages during a
 * load-more go through showToast, which rolls index back.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.helper.MyCouserHelper;
import com.velnoza.schoolonline.ui.adapter.CourseAdapter;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.MyCourseView;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity implements MyCourseView {
    private Toolbar mToolbar;
    private TextView text_toolbar;
    private SwipeRefreshView mSwipe;
    private ListView lv_course;
    private int index=1;
    /**
     * This field hides the inherited mBar, so the showToast and UserOverDue overrides below are
     * the ones that hide this bar.
     */
    private ProgressBar mBar;
    private int type;
    private CourseAdapter mCourseAdapter;
    private MyCouserHelper mMyCouserHelper;
    private List<Grade.BodyEntity.RowsEntity> lists=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        app.addActivity(this);
        initIntent();
        initView();
        init();
        getData();
    }

    private void initIntent() {
        Intent intent=getIntent();
        // Defaults to 0 when the extra is absent, in which case init sets neither a title nor item
        // clicks.
        type=intent.getIntExtra(Constant.Type,0);
    }

    private void initView() {
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_green_24dp));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_toolbar= (TextView) findViewById(R.id.text_toolbar);
        mSwipe = (SwipeRefreshView) findViewById(R.id.swipe_refresh_course);
        lv_course = (ListView) findViewById(R.id.lv_course);
        mBar= (ProgressBar) findViewById(R.id.progressbar);
    }

    private void init() {
        mCourseAdapter=new CourseAdapter(this,lists);
        mMyCouserHelper=new MyCouserHelper(this,this, app);
        lv_course.setAdapter(mCourseAdapter);
        // Only type 1 opens DetailActivity on tap; type 2 shows the finished title with no click
        // handling.
        if(type==1){
            text_toolbar.setText(getResources().getString(R.string.in_class));
            lv_course.setOnItemClickListener(mOnItemClick);
        }else if(type==2){
            text_toolbar.setText(getResources().getString(R.string.finished_class));
        }
        mBar.setVisibility(View.VISIBLE);
        // The first request goes out here for page 1, with the progress bar showing until a result
        // or message arrives.
        mMyCouserHelper.getCourseList(index,type);
        mSwipe.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                    R.color.green_course);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index=1;
                mMyCouserHelper.getCourseList(index,type);
            }
        });
        mSwipe.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                index++;
                mMyCouserHelper.getCourseList(index,type);
            }
        });
    }

    private AdapterView.OnItemClickListener mOnItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(CourseActivity.this,DetailActivity.class);
            Bundle bundle=new Bundle();
            // The tapped row travels to DetailActivity as a Serializable extra under the key
            // grade_class.
            bundle.putSerializable("grade_class",(Grade.BodyEntity.RowsEntity)mCourseAdapter.getItem(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void getData() {

    }

    @Override
    protected void onDestroy() {
        app.removeActivity(this);
        // The activity leaves the application's list before its helper is released and the base
        // teardown runs.
        mMyCouserHelper.onDestory();
        super.onDestroy();
    }

    @Override
    public void showToast(String message) {
        if(mBar.getVisibility()==View.VISIBLE){
            mBar.setVisibility(View.GONE);
        }
        mSwipe.setRefreshing(false);
        // When a message arrives during a load-more, the page held in index was not shown, so it
        // is decremented; after a message for page 3, index returns to 2 and the next scroll asks
        // for page 3 again.
        if(mSwipe.isLoadingMore){
            mSwipe.setLoading(false);
            index--;
        }
        Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void UserOverDue(){
        if(mBar.getVisibility()==View.VISIBLE){
            mBar.setVisibility(View.GONE);
        }
        // Unlike the base version, no expiry toast is shown before switching to LoginActivity.
        SpUtil.remove(mContext,"auto_login");
        Intent intent = new Intent(CourseActivity.this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void getGradeSucc(Grade grade) {
        if(mBar.getVisibility()==View.VISIBLE){
            mBar.setVisibility(View.GONE);
        }
        mSwipe.setRefreshing(false);
        if(grade.getBody().getRows().size()>0){
            if(index==1){
                // The boolean passed to the adapter is true only for page 1, whether first load or
                // refresh, and false for later pages.
                mCourseAdapter.notifyDataSetChanged(grade.getBody().getRows(),true);
            }else{
                mCourseAdapter.notifyDataSetChanged(grade.getBody().getRows(),false);
                mSwipe.setLoading(false);
            }
        }else{
            // An empty page 1 is still passed to the adapter with true before the no-data toast.
            if(index==1){
                mCourseAdapter.notifyDataSetChanged(grade.getBody().getRows(),true);
                showToast("暂无数据");
            }else{
                // While loading more, showToast also decrements index here, so after an empty page
                // 4 index returns to 3 and a further scroll asks for page 4 again.
                showToast("已是最后一页");
                mSwipe.setLoading(false);
            }
        }
    }
}
