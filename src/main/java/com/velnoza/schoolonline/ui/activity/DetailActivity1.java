/*
 * Shows one grade's lessons as a paged list under a header with the cover image and the user's
 * completion figures, and plays a video inline in that header when a row is chosen. DetailHelper
 * sends the list and user-info requests, and the answers come back through the DetailView
 * callbacks, which fill the adapter and the header. Pull-to-refresh reloads page 1 and load-more
 * asks for the next page, with index tracking the page number across those callbacks. Choosing a
 * row swaps the header's cover layout for a VideoView and starts playing the path field.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CoursePlay;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.bean.GradeUserInfo;
import com.velnoza.schoolonline.customview.RoundProgressBar;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.helper.DetailHelper;
import com.velnoza.schoolonline.ui.adapter.DetailAdapter;
import com.velnoza.schoolonline.ui.widget.VideoView;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.DetailView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity1 extends BaseActivity implements DetailView {

    private     View                                    view;
    private     RoundProgressBar                        mBar;
    private     TextView                                head_msg;
    private     ProgressBar                             progressbar;
    private     ListView                                mListview;
    private     SwipeRefreshView                        mSwipe;
    private     DetailHelper                            mDetailHelper;
    private     DetailAdapter                           mDetailAdapter;
    private     ImageView                               iv_head;
    private     RelativeLayout                          rl_head;
                /**
                 * Grade read from the "grade_class" intent extra. Its id keys both the list
                 * request and the user-info request, so initIntent must run first.
                 */
                Grade.BodyEntity.RowsEntity             entity;
    private     List<GradeList.BodyEntity.RowsEntity>   lists = new ArrayList<>();
    /**
     * Page number of the course list. It is 1 after a refresh, goes up by one per load-more, and
     * goes back down when that page fails or comes back empty.
     */
    private     int                                     index = 1;
    private     TextView                                tv_head;
    private     RelativeLayout                          rl_videoview;
    private     SeekBar                                 seek_progress;
    private     TextView                                current;
    private     TextView                                total;
    private     ImageView                               back;
    private     ImageView                               fullScreen;
    private     VideoView                               mVideoView;

                /**
                 * Path that setOnItem hands to the VideoView for the chosen row.
                 */
                String                        path ="http://wvideo.spriteapp.cn/video/2016/0328/56f8ec01d9bfe_wpd.mp4";

                @Override
                public void onCreate(Bundle savedInstanceState) {
                    // The order matters: initView finds the header views that initData attaches
                    // and fills, and initData needs entity from initIntent.
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.activity_detail1);
                    app.addActivity(this);
                    initIntent();
                    initView();
                    init();
                    initData();
                }

                private     void initIntent(){
                    entity  =(Grade.BodyEntity.RowsEntity)getIntent().getSerializableExtra("grade_class");
                }

                private     void initView (){
                    progressbar = (ProgressBar)findViewById(R.id.bar_detail);
                    mSwipe      = (SwipeRefreshView)findViewById(R.id.swipe_detail);
                    mListview   = (ListView)findViewById(R.id.list_detail);
                    // Inflated without a parent because initData adds it as a ListView header, so
                    // the cover, progress ring and video area scroll with the rows.
                    view = LayoutInflater.from(this).inflate(R.layout.head_detail1, null);
                    iv_head  = (ImageView)view.findViewById(R.id.iv_head_detail);
                    rl_head  = (RelativeLayout)view.findViewById(R.id.rl_head_detail);
                    mBar     = (RoundProgressBar)view.findViewById(R.id.head_progressbar_detail);
                    head_msg = (TextView)view.findViewById(R.id.tv_mes_over_class);
                    rl_videoview = (RelativeLayout)view.findViewById(R.id.rl_videoview);
                    back = (ImageView)view.findViewById(R.id.back);
                    current = (TextView)view.findViewById(R.id.current);
                    total = (TextView)view.findViewById(R.id.total);
                    fullScreen = (ImageView)view.findViewById(R.id.fullscreen);
                    mVideoView = (VideoView) view.findViewById(R.id.videoview);

                }

                private         void init (){

                    mSwipe.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimary,R.color.green_course);
                }

                private         void initData(){
                    // Both requests answer through this activity's DetailView callbacks. Page 1 is
                    // passed directly, matching index's starting value.
                    mDetailHelper = new DetailHelper(this,this,app);
                    mDetailAdapter= new DetailAdapter(this,this,lists,mDetailHelper,this);
                    mListview.setAdapter(mDetailAdapter);
                    mDetailHelper.getGradeCourseList(entity.getId(),1);
                    mListview.addHeaderView(view);
                    Glide.with(this).load(entity.getCover_path()).placeholder(R.mipmap.default_image).error(R.mipmap.default_image).into(iv_head);
                    mDetailHelper.getGradeUserInfo(entity.getId(),(String)SpUtil.get(mContext,"access_token","abc"));

                    mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A refresh restarts from page 1, so getGradeCourseListSucc replaces
                            // the rows instead of appending them.
                            index = 1;
                            mDetailHelper.getGradeCourseList(entity.getId(),index);
                        }
                    });

                    mSwipe.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
                        @Override
                        public void onLoad() {
                            // index is raised before the request so the callback can tell a later
                            // page from page 1; showToast or an empty result lowers it again.
                            index = index + 1;
                            mDetailHelper.getGradeCourseList(entity.getId(),index);
                        }
                    });
                }

                @Override
                public void showToast(String message) {
                    if(progressbar.getVisibility() == View.VISIBLE){
                        progressbar.setVisibility(View.GONE);
                    }
                    // The load-more footer and the pull-to-refresh spinner are cleared here too, so
                    // a failed request leaves neither running. A load-more still running here has
                    // failed, so its page number is given back.
                    if(mSwipe.isLoadingMore){
                        mSwipe.setLoading(false);
                        index = index - 1;
                    }
                    if(mSwipe.isRefreshing()){
                        mSwipe.setRefreshing(false);
                    }
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void UserOverDue() {
                    // An expired user loses the auto-login flag and is sent to LoginActivity. This
                    // screen finishes so back does not return to it.
                    if(progressbar.getVisibility() == View.VISIBLE){
                        progressbar.setVisibility(View.GONE);
                    }
                    SpUtil.remove(mContext,"auto_login");
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                protected void onDestroy() {
                    // The helper is torn down before the activity leaves app's list and the base
                    // class finishes its own teardown.
                    mDetailHelper.onDestory();
                    app.removeActivity(this);
                    super.onDestroy();
                }

                @Override
                public void getGradeUserInfoSucc(GradeUserInfo userInfo) {
                    if(progressbar.getVisibility() == View.VISIBLE){
                        progressbar.setVisibility(View.GONE);
                    }
                    // The completed count is shown as text, and the ratio is scaled by 100 for the
                    // ring, so 0.45 draws 45.
                    head_msg.setText(""+userInfo.getBody().getOverCount());
                    mBar.setProgress((float) (userInfo.getBody().getOverPecent()*100));
                }

                @Override
                public void getGradeCourseListSucc(GradeList gradeList) {
                    if(progressbar.getVisibility() == View.VISIBLE){
                        progressbar.setVisibility(View.GONE);
                    }
                    // Loading is cleared before the empty-page branch calls showToast, so
                    // showToast does not lower index a second time. For example, an empty page 3
                    // brings index back to 2, not 1.
                    if(mSwipe.isLoadingMore){
                        mSwipe.setLoading(false);
                    }
                    // Page 1 replaces the adapter rows (true) and later pages append (false). An
                    // empty page 1 clears the rows; an empty later page gives its page number back.
                    if(index == 1){
                        mSwipe.setRefreshing(false);
                        if(gradeList.getBody().getRows().size()==0){
                            mDetailAdapter.notifyDataSetChanged(gradeList.getBody().getRows(),true);
                            showToast("暂无数据");
                        }else{
                            mDetailAdapter.notifyDataSetChanged(gradeList.getBody().getRows(),true);
                        }
                    }else{
                        if(gradeList.getBody().getRows().size()==0){
                            index = index - 1;
                            showToast("暂无更多");
                        }else{
                            mDetailAdapter.notifyDataSetChanged(gradeList.getBody().getRows(),false);
                        }
                    }
                }

                @Override
                public void getCoursePlay(CoursePlay play, String name) {
                    // Only a play answer with a body opens WebActivity, passing the lesson name
                    // and the play URL as the "name" and "url" extras.
                    if(play.getBody() != null){
                        Intent intent = new Intent(this,WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name",name);
                        bundle.putString("url",play.getBody().getUrl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                @Override
                public void setOnItem(GradeList.BodyEntity.RowsEntity entity) {
                       // INVISIBLE keeps the cover layout's space in the header while the video
                       // layout is shown and starts playing.
                       rl_head.setVisibility(View.INVISIBLE);
                       rl_videoview.setVisibility(View.VISIBLE);
                    mVideoView.setVideoPath(path);
                    mVideoView.start();

                    }

                @Override
                public void getCoursePosition(CoursePosition position,GradeList.BodyEntity.RowsEntity entity) {

                }



                @Override
                public void userUnAlive() {

                }
}
