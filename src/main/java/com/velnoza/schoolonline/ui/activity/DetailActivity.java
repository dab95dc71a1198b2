/*
 * Shows one grade's lessons as a paged list under a header that holds the cover image, the user's
 * completion figures and an embedded video player, and plays a chosen lesson in that player.
 * DetailHelper sends the requests, and the answers come back through the DetailView callbacks:
 * list pages fill the adapter, user info fills the header, and a course position sets where the
 * chosen lesson resumes. While a video plays, a Handler runs once-a-second chains that count
 * watched seconds, report progress every 31 ticks and call the helper's check every 61 ticks.
 * Switching lessons, reaching the end of a video, or destroying the screen after a pause taken
 * while playing sends a final report through the COMPLETE message.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.video.LandLayoutVideo;
import com.velnoza.schoolonline.video.SampleListener;
import com.velnoza.schoolonline.view.DetailView;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity implements DetailView {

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
                 * request and the user-info request, so initIntent must run before initData.
                 */
                Grade.BodyEntity.RowsEntity             entity;
    private     List<GradeList.BodyEntity.RowsEntity>   lists = new ArrayList<>();
    /**
     * Page number of the course list. It is 1 after a refresh, goes up by one per load-more, and
     * goes back down when that page fails or comes back empty.
     */
    private     int                                     index = 1;

                private     LandLayoutVideo detailPlayer;
                /**
                 * isPlay becomes true in onPrepared, and isPause is true between onPause and
                 * onResume. Together they decide whether a rotation switches fullscreen.
                 */
                private boolean isPlay;
                private boolean isPause;

    /**
     * Message codes for mHandler. The first, second and fourth repost themselves every second, and
     * COMPLETE runs once per send.
     */
    private static final int TIME_DEFINE = 0;
    private static final int TIME_COUNT = 1;
    private static final int COMPLETE = 2;
    private static final int YANZHENG = 3;

                /**
                 * Set in onPause when the player was playing at that moment; onDestroy reads it to
                 * decide whether to flush a last report.
                 */
                private boolean isPlaying = false;
                /**
                 * Tick counters. define_time counts toward the 30-tick report, count_time counts
                 * seconds spent in the playing state since the last report, and yanzheng_time
                 * counts toward the 60-tick check.
                 */
                private int define_time = 0;
                private int count_time = 0;
                private int yanzheng_time = 0;

                private     Toolbar             mToolbar;

                /**
                 * Lesson currently loaded into the player. Every report made by mHandler is sent
                 * against it, so it is replaced only after the previous lesson's time has been
                 * flushed.
                 */
                GradeList.BodyEntity.RowsEntity entitys;

                /**
                 * Created in initPlayer. It drives screen rotation for fullscreen and stays
                 * disabled until onPrepared, so rotating before a video is ready does nothing.
                 */
                private OrientationUtils orientationUtils;
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    // The init steps depend on this order. initView finds the header and player
                    // that initData and initPlayer use, initData needs entity from initIntent, and
                    // initListener uses the orientationUtils that initPlayer creates.
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.activity_detail);
                    app.addActivity(this);
                    initIntent();
                    initView();
                    init();
                    initData();
                    initPlayer();
                    initListener();
                }

                private     void initIntent(){
                    entity  =(Grade.BodyEntity.RowsEntity)getIntent().getSerializableExtra("grade_class");
                }

                private     void initView (){
                    progressbar = (ProgressBar)findViewById(R.id.bar_detail);
                    mSwipe      = (SwipeRefreshView)findViewById(R.id.swipe_detail);
                    mListview   = (ListView)findViewById(R.id.list_detail);
                    // The header is inflated without a parent because initData adds it as a
                    // ListView header, so the cover, progress ring and player scroll with the
                    // lesson rows.
                    view = LayoutInflater.from(this).inflate(R.layout.head_detail, null);
                    iv_head  = (ImageView)view.findViewById(R.id.iv_head_detail);
                    rl_head  = (RelativeLayout)view.findViewById(R.id.rl_head_detail);
                    mBar     = (RoundProgressBar)view.findViewById(R.id.head_progressbar_detail);
                    head_msg = (TextView)view.findViewById(R.id.tv_mes_over_class);
                    detailPlayer = (LandLayoutVideo)view.findViewById(R.id.video_paly);
                }

                private void init (){
                    mSwipe.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimary,R.color.green_course);
                }

                private     void initData(){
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

                private void initPlayer (){

                    //外部辅助的旋转，帮助全屏
                    orientationUtils = new OrientationUtils(this, detailPlayer);

                    //初始化不打开外部的旋转
                    orientationUtils.setEnable(false);
                    detailPlayer.setIsTouchWiget(true);
                    //关闭自动旋转
                    detailPlayer.setRotateViewAuto(false);
                    detailPlayer.setLockLand(false);
                    detailPlayer.setShowFullAnimation(false);
                    detailPlayer.setNeedLockFull(true);
                }

                private void initListener (){
                    //播放器开始全屏
                    detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // orientationUtils turns the screen first, and then the player opens
                            // its fullscreen window.
                            orientationUtils.resolveByClick();
                            detailPlayer.startWindowFullscreen(DetailActivity.this, true, true);
                        }
                    });

                    //播放回调
                    detailPlayer.setStandardVideoAllCallBack(new SampleListener() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            Log.e("info","onPrepared");
                            //开始播放了才能旋转和全屏
                            orientationUtils.setEnable(true);
                            isPlay = true;

                            // Three separate self-reposting chains start a second after
                            // preparation. getCoursePosition and onAutoComplete remove them before
                            // the next video, which keeps a later onPrepared from running two
                            // chains of the same kind.
                            mHandler.sendEmptyMessageDelayed(TIME_DEFINE,1000);
                            mHandler.sendEmptyMessageDelayed(TIME_COUNT,1000);
                            mHandler.sendEmptyMessageDelayed(YANZHENG,1000);
                            Log.e("info", "info====" + lastPosition);
                            // The resume point read in getCoursePosition is multiplied by 1000
                            // before seeking, so a stored 95 seeks to 95000; a stored 0 starts
                            // from the beginning.
                            GSYVideoManager.instance().getMediaPlayer().seekTo(lastPosition * 1000);
                        }

                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            super.onAutoComplete(url, objects);
                            Log.e("info","onAutoComplete");
                        // Leaves the rotated fullscreen state before the final report is sent.
                        if (detailPlayer.isIfCurrentIsFullscreen()) {
                            orientationUtils.resolveByClick();
                        }
                            // position is set to the full duration, so the COMPLETE report carries
                            // the end of the video. COMPLETE is queued first and the tick chains
                            // are removed after, which does not touch the queued COMPLETE.
                            position = detailPlayer.getDuration();
                            mHandler.sendEmptyMessage(COMPLETE);
                            mHandler.removeMessages(TIME_COUNT);
                            mHandler.removeMessages(TIME_DEFINE);
                            mHandler.removeMessages(YANZHENG);
                    }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            Log.e("info","onQuitFullscreen");
                        if (orientationUtils != null) {
                            // Turns the screen back to portrait whenever the player leaves
                            // fullscreen.
                            orientationUtils.backToProtVideo();
                        }
                    }
                    });

                    detailPlayer.setLockClickListener(new LockClickListener() {
                        @Override
                        public void onClick(View view, boolean lock) {
                            if (orientationUtils != null) {
                                // While the player is locked, orientationUtils ignores device
                                // rotation until the lock is released.
                                orientationUtils.setEnable(!lock);
                            }
                        }
                    });

                    detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In fullscreen the back button only leaves fullscreen; otherwise it
                            // closes the screen.
                            if (detailPlayer.isIfCurrentIsFullscreen()) {
                                detailPlayer.clearFullscreenLayout();
                            } else {
                                finish();
                            }
                        }
                    });
                }
                @Override
                public void onBackPressed() {
                    // Orientation returns to portrait first. If the player was in its fullscreen
                    // window, backFromWindowFull closes that window and the back press ends there
                    // instead of finishing the activity.
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo();
                    }
                    if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
                        return;
                    }
                    super.onBackPressed();
                }
                @Override
                protected void onPause() {
                    super.onPause();

                    // Remembers that a video was playing so onDestroy can report its position.
                    // isPause then stops onConfigurationChanged from switching fullscreen while
                    // the screen is paused.
                    if(detailPlayer.isPlaying()){
                        isPlaying = true;
                    }
                detailPlayer.onVideoPause();
                        isPause = true;
                    }
                @Override
                protected void onResume() {
                    super.onResume();
                    // isPause is cleared before the player resumes, so rotation handling applies
                    // again.
                    isPause = false;
                    detailPlayer.onVideoResume();
                }
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                    //如果旋转了就全屏
                    if (isPlay && !isPause) {
                        // Landscape opens fullscreen unless it is already open. Any other
                        // orientation leaves fullscreen and re-enables orientationUtils, which a
                        // lock may have disabled.
                        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (!detailPlayer.isIfCurrentIsFullscreen()) {
                                detailPlayer.startWindowFullscreen(DetailActivity.this, true, true);
                            }
                        } else {
                            if (detailPlayer.isIfCurrentIsFullscreen()) {
                                StandardGSYVideoPlayer.backFromWindowFull(this);
                            }
                            if (orientationUtils != null) {
                                orientationUtils.setEnable(true);
                            }
                        }
                    }
                }

                @Override
                public void showToast(String message) {
                    // Every error message also clears the loading spinner, the load-more footer
                    // and the refresh indicator, so no indicator stays stuck. A load-more still
                    // running here has failed, so its page number is given back.
                    if(progressbar.getVisibility() == View.VISIBLE){
                        progressbar.setVisibility(View.GONE);
                    }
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
                    if(progressbar.getVisibility() == View.VISIBLE){
                        progressbar.setVisibility(View.GONE);
                    }
                    // An expired user loses the auto-login flag and is sent to LoginActivity. This
                    // screen finishes so back does not return to it.
                    SpUtil.remove(mContext,"auto_login");
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                protected void onDestroy() {
                    // If a lesson was playing when the activity was last paused, its current
                    // position is reported through a queued COMPLETE. This happens before the tick
                    // chains are removed and the players released.
                    if(isPlaying){
                        position = detailPlayer.getPosition();
                        mHandler.sendEmptyMessage(COMPLETE);
                    }
                    mHandler.removeMessages(TIME_DEFINE);
                    mHandler.removeMessages(TIME_COUNT);
                    mHandler.removeMessages(YANZHENG);
                    // Releases every GSY player; orientationUtils then drops its rotation
                    // listener.
                    GSYVideoPlayer.releaseAllVideos();
                    if (orientationUtils != null)
                        orientationUtils.releaseListener();
                    // The helper is torn down after the handler messages are cleared and before
                    // the activity leaves app's list.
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
                       // Hides the cover header, asks the helper where the chosen lesson left off,
                       // and hides the player title. The answer arrives in getCoursePosition.
                       rl_head.setVisibility(View.GONE);
                       mDetailHelper.getCoursePosition(entity);
                       resolveNormalVideoUI();
                    }

                     @Override
                    public void getCoursePosition(CoursePosition pos,GradeList.BodyEntity.RowsEntity entity) {
                        // A lesson that is still playing gets its time flushed at once, against the
                        // lesson it was playing; the tick chains are stopped either way, and
                        // onPrepared starts them again for the next video.
                        if(detailPlayer.isPlaying()){
                            position = detailPlayer.getPosition();
                            mHandler.dispatchMessage(mHandler.obtainMessage(COMPLETE));
                    }
                        mHandler.removeMessages(TIME_DEFINE);
                        mHandler.removeMessages(TIME_COUNT);
                        mHandler.removeMessages(YANZHENG);
                        entitys = entity;
                        detailPlayer.setFocusable(true);
                        detailPlayer.setVisibility(View.VISIBLE);
                        // Both branches leave lastPosition equal to the returned position, and
                        // onPrepared seeks to it.
                        if(pos.getBody().getPosition() != 0){
                            Log.e("info","postitiom===="+pos.getBody().getPosition());
                            lastPosition = pos.getBody().getPosition();
                        }else{
                            lastPosition = 0;
                        }
                        // A new cover thumbnail is built for each chosen lesson and shown in the
                        // player until playback starts.
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(this).load(entity.getCourse_cover_path()).into(imageView);
                        detailPlayer.setThumbImageView(imageView);
    }

                @Override
                public void userUnAlive() {
                    // Same outcome as UserOverDue: the auto-login flag is removed and
                    // LoginActivity replaces this screen, but the progress bar is left as it is.
                    SpUtil.remove(getApplicationContext(),"auto_login");
                    Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(intent);
                    finish();
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * activity. Each repeating case posts itself again one second later and keeps going until
     * removeMessages stops it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_COUNT:
                    // Only ticks spent in the player's playing state are counted, so seconds in
                    // any other state are left out of count_time.
                    if (detailPlayer.mCurrentState == GSYVideoPlayer.CURRENT_STATE_PLAYING){
                        count_time++;
                    }
                    mHandler.sendEmptyMessageDelayed(TIME_COUNT,1000);
                    Log.e("info","count_time===" + count_time);
                    break;
                case TIME_DEFINE:
                    // define_time climbs by one per tick from 0 to 30, so the report fires on the
                    // 31st tick of each cycle with the playing seconds counted in that cycle.
                    if(define_time >= 30){
                        Log.e("info","上传一下=====time===="+count_time+"====position==="+detailPlayer.getPosition());
                        if(mDetailHelper != null){
                            mDetailHelper.report(detailPlayer.getPosition(),count_time,entitys);
                        }
                        define_time = 0;
                        count_time = 0;
                    }else{
                        define_time ++;
                    }
                    Log.e("info","define_time===" +define_time);
                    mHandler.sendEmptyMessageDelayed(TIME_DEFINE, 1000);
                    break;
                case COMPLETE:
                    Log.e("info","切换或完成 退出上传一下=====time===="+count_time+"======position======"+position);
                    if(mDetailHelper != null){
                        // Reports the position field, which the sender sets before sending
                        // COMPLETE, together with the count since the last report, and then starts
                        // a new counting cycle.
                        mDetailHelper.report(position,count_time,entitys);
                    }
                    define_time = 0;
                    count_time = 0;
                    break;
                case YANZHENG:
                    // Same shape as TIME_DEFINE with a threshold of 60, so check runs on every
                    // 61st tick. yanzheng_time is not reset when the lesson changes, so its cycle
                    // carries across lessons.
                    if(yanzheng_time >= 60){
                        yanzheng_time = 0;
                        if(mDetailHelper != null){
                            mDetailHelper.check();
                        }
                    }else{
                        yanzheng_time ++;
                    }
                    mHandler.sendEmptyMessageDelayed(YANZHENG,1000);
                    break;
           }
        }

    };

                /**
                 * lastPosition holds the resume point set in getCoursePosition. position holds the
                 * value each COMPLETE sender stores for the report.
                 */
                private long lastPosition;
                private long  position;
                /**
                 * Called from setOnItem to hide the player's title view, so the text set after it
                 * does not show while the view stays hidden.
                 */
                private void resolveNormalVideoUI() {
                    detailPlayer.getTitleTextView().setVisibility(View.GONE);
                    detailPlayer.getTitleTextView().setText("测试视频");
    }

            }
