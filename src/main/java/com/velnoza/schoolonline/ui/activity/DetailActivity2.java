/*
 * Shows one grade's detail screen: a paged course list under a header that holds the grade's cover
 * image, a progress ring, a completion count and an embedded video player. The activity is the
 * DetailView that DetailHelper reports back to, so every request made here ends in one of the
 * callback methods below. The page number `index` is shared between the swipe listeners and those
 * callbacks, which give it back when a later page fails or comes back empty. Once a video is
 * prepared, mHandler runs two self-reposting one-second timers, which are reported and reset every
 * 31 ticks and on completion, on switching item and on destroy.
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
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity2 extends BaseActivity implements DetailView {

    /**
     * Header ring showing overall progress, set as a percentage from the user-info callback.
     */
    private RoundProgressBar mBar;
    private TextView head_msg;
    private View view;
    /**
     * isPlay turns true on the first prepare and is never reset; isPause follows onPause/onResume;
     * together they gate rotation handling in onConfigurationChanged.
     */
    private boolean isPlay, isPause;
    private ProgressBar progressbar;
    private ImageView iv_head;
    private RelativeLayout rl_head;

    private SwipeRefreshView mSwipe;
    private ListView mListview;
    private DetailAdapter mDetailAdapter;
    /**
     * Given to DetailAdapter once at construction; later pages reach the adapter through
     * notifyDataSetChanged(rows, replace) rather than through this list.
     */
    private List<GradeList.BodyEntity.RowsEntity> lists = new ArrayList<>();
    private DetailHelper mDetailHelper;
    /**
     * Page number sent to getGradeCourseList, starting at 1; refresh resets it and load-more
     * advances it before requesting.
     */
    private int index = 1;
    /**
     * Grade passed in under "grade_class"; its id keys both requests and its cover path fills the
     * header image.
     */
    Grade.BodyEntity.RowsEntity entity;
    private Toolbar mToolbar;
    private TextView tv_head;
    private LandLayoutVideo detailPlayer;
    /**
     * Source handed to the player in setOnItem for whichever course row is chosen.
     */
    String path = "http://baobab.wdjcdn.com/1456117847747a_x264.mp4";
    private OrientationUtils orientationUtils;
    private boolean flag = false;
    /**
     * Playback position captured just before a COMPLETE message so its log shows where playback
     * stood when the item was left.
     */
    private long position;
    /**
     * Message codes for mHandler: TIME_DEFINE and TIME_COUNT are the two timers, COMPLETE ends a
     * viewing span.
     */
    private static final int TIME_DEFINE = 0;
    private static final int TIME_COUNT = 1;
    private static final int COMPLETE = 2;
    private static final int YANZHENG = 3;
    /**
     * define_time counts timer ticks since the last report (0 to 30); count_time counts only ticks
     * while the player was in the playing state.
     */
    private int define_time = 0;
    private int count_time = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initIntent must set entity and initView must find the views before
        // initData and initPlayer use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail2);
        app.addActivity(this);
        initIntent();
        initView();
        init();
        initData();
        initPlayer();
    }

    private void initIntent() {
        // Precondition: the launching intent must carry "grade_class", since initData calls
        // entity.getId() with no null check.
        entity = (Grade.BodyEntity.RowsEntity) getIntent().getSerializableExtra("grade_class");
    }

    private void initView() {
        progressbar = (ProgressBar) findViewById(R.id.bar_detail);
        mSwipe = (SwipeRefreshView) findViewById(R.id.swipe_detail);
        mListview = (ListView) findViewById(R.id.list_detail);
        // Inflated with no parent; it becomes the list's header row in initData and owns the
        // cover, ring, count text and player.
        view = LayoutInflater.from(DetailActivity2.this).inflate(R.layout.head_detail2, null);
        iv_head = (ImageView) view.findViewById(R.id.iv_head_detail);
        rl_head = (RelativeLayout) view.findViewById(R.id.rl_head_detail);
        mBar = (RoundProgressBar) view.findViewById(R.id.head_progressbar_detail);
        head_msg = (TextView) view.findViewById(R.id.tv_mes_over_class);
        detailPlayer = (LandLayoutVideo) view.findViewById(R.id.video_paly);
    }

    private void init() {
        mSwipe.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.green_course);
    }

    private void initData() {
        // Passing this as the view means all results come back through the DetailView methods of
        // this activity.
        mDetailHelper = new DetailHelper(DetailActivity2.this, this, app);
        mDetailAdapter = new DetailAdapter(DetailActivity2.this, DetailActivity2.this, lists, mDetailHelper, this);
        mListview.setAdapter(mDetailAdapter);
        mDetailHelper.getGradeCourseList(entity.getId(), index);
        // The header sits above all course rows, at list position zero.
        mListview.addHeaderView(view);
        Glide.with(DetailActivity2.this).load(entity.getCover_path()).placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image).into(iv_head);
        // The stored access token is sent, or "abc" when none is stored.
        mDetailHelper.getGradeUserInfo(entity.getId(), (String) SpUtil.get(mContext, "access_token", "abc"));
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1, so getGradeCourseListSucc replaces the rows instead of
                // appending.
                index = 1;
                mDetailHelper.getGradeCourseList(entity.getId(), index);
            }
        });
        mSwipe.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advanced before the request; an empty or failed page decrements it again.
                index++;
                mDetailHelper.getGradeCourseList(entity.getId(), index);
            }
        });
    }

    @Override
    public void showToast(String msg) {
        // Serves both as the helper's error path and as a plain message display, so it clears
        // every loading indicator first.
        if (progressbar.getVisibility() == View.VISIBLE) {
            progressbar.setVisibility(View.GONE);
        }
        if (mSwipe.isLoadingMore) {
            mSwipe.setLoading(false);
            // A load-more still running here has failed, so its page number is given back.
            index--;
        }
        if (mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(false);
        }
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void userUnAlive() {

    }

    @Override
    public void UserOverDue() {
        if (progressbar.getVisibility() == View.VISIBLE) {
            progressbar.setVisibility(View.GONE);
        }
        // Clearing the auto-login flag makes the login screen ask for credentials; finishing keeps
        // back from returning here.
        SpUtil.remove(mContext, "auto_login");
        Intent intent = new Intent(DetailActivity2.this, LoginActivity.class);
        startActivity(intent);
        DetailActivity2.this.finish();
    }

    @Override
    public void getGradeUserInfoSucc(GradeUserInfo gradeUserInfo) {
        if (progressbar.getVisibility() == View.VISIBLE) {
            progressbar.setVisibility(View.GONE);
        }
        // Appending "" turns the count into text, so setText(CharSequence) is used rather than the
        // resource-id overload.
        head_msg.setText(gradeUserInfo.getBody().getOverCount() + "");
        // The percentage value is scaled by 100, so 0.35 becomes a ring value of 35.0.
        mBar.setProgress((float) (gradeUserInfo.getBody().getOverPecent() * 100));
    }

    @Override
    public void getGradeCourseListSucc(GradeList bean) {
        if (progressbar.getVisibility() == View.VISIBLE) {
            progressbar.setVisibility(View.GONE);
        }
        if (mSwipe.isLoadingMore) {
            mSwipe.setLoading(false);
        }
        // Page 1 (first load or refresh) replaces the adapter's rows (true); later pages append
        // (false). For example, refresh then two load-mores gives index 1, 2, 3, with only the
        // first replacing.
        if (index == 1) {
            mSwipe.setRefreshing(false);
            if (bean.getBody().getRows().size() == 0) {
                // An empty first page still replaces the rows, clearing any shown before the
                // refresh.
                mDetailAdapter.notifyDataSetChanged(bean.getBody().getRows(), true);
                showToast("暂无数据");
            } else {
                mDetailAdapter.notifyDataSetChanged(bean.getBody().getRows(), true);
            }
        } else {
            // The index was already advanced by onLoad, so an empty later page gives it back.
            if (bean.getBody().getRows().size() == 0) {
                index--;
                showToast("暂无更多");
            } else {
                mDetailAdapter.notifyDataSetChanged(bean.getBody().getRows(), false);
            }
        }
    }

    @Override
    public void getCoursePlay(CoursePlay bean, String mName) {
        // Opens the web page only when the response carries a body, passing the course name and
        // its URL as extras.
        if (bean.getBody() != null) {
            Intent intent = new Intent(DetailActivity2.this, WebActivity.class);
            Bundle bunble = new Bundle();
            bunble.putString("name", mName);
            bunble.putString("url", bean.getBody().getUrl());
            intent.putExtras(bunble);
            startActivity(intent);
        }
    }

    @Override
    public void getCoursePosition(CoursePosition bean, GradeList.BodyEntity.RowsEntity entity) {

    }

    @Override
    public void setOnItem(GradeList.BodyEntity.RowsEntity entity) {
        // Hides the cover header so the player takes its place.
        rl_head.setVisibility(View.GONE);
        // The position is taken and COMPLETE handled at once, before setUp replaces the source,
        // so the report refers to the item being left.
        position = detailPlayer.getPosition();
        mHandler.dispatchMessage(mHandler.obtainMessage(COMPLETE));
        // Stops the running timer chains; onPrepared starts new ones, so leaving them would double
        // the tick rate.
        mHandler.removeMessages(TIME_DEFINE);
        mHandler.removeMessages(TIME_COUNT);
        Log.e("info", "isPlay===" + isPlay);
        detailPlayer.setFocusable(true);
        detailPlayer.setVisibility(View.VISIBLE);
        detailPlayer.setUp(path, false, null, "测试视频");
        // Placeholder image shown in the player until playback starts.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.xxx1);
        detailPlayer.setThumbImageView(imageView);
        resolveNormalVideoUI();

    }
    private void initPlayer() {
        // Orientation tracking stays off until onPrepared, so the screen cannot rotate before a
        // video plays.
        orientationUtils = new OrientationUtils(this, detailPlayer);//横屏方向监听
        orientationUtils.setEnable(false);
        detailPlayer.setIsTouchWiget(true);
        detailPlayer.setRotateViewAuto(false);
        detailPlayer.setLockLand(false);
        detailPlayer.setShowFullAnimation(false);
        detailPlayer.setNeedLockFull(true);

        // The fullscreen button rotates to landscape and opens the window fullscreen, hiding
        // action bar and status bar.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                detailPlayer.startWindowFullscreen(DetailActivity2.this, true, true);
            }
        });
        detailPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Log.e("info", "onPrepared");
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isPlay = true;
                // Each timer reposts itself, so both keep ticking once a second until removed.
                mHandler.sendEmptyMessageDelayed(TIME_DEFINE, 1000);
                mHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.e("info", "onAutoComplete");
                // A video finishing in fullscreen rotates back first.
                if (detailPlayer.isIfCurrentIsFullscreen()) {
                    //自动播放完了，会退出
                    orientationUtils.resolveByClick();
                }
                // Ends the span and stops both timer chains, so nothing is counted after the end.
                mHandler.sendEmptyMessage(COMPLETE);
                mHandler.removeMessages(TIME_COUNT);
                mHandler.removeMessages(TIME_DEFINE);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                Log.e("info", "onQuitFullscreen");
                // Leaving fullscreen returns the screen to portrait.
                if (orientationUtils != null ) {
                    orientationUtils.backToProtVideo();
                }
            }
        });
        detailPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        // In fullscreen the back arrow only leaves fullscreen; otherwise it closes the screen.
        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先返回正常状态
                if (detailPlayer.isIfCurrentIsFullscreen()) {
                    detailPlayer.clearFullscreenLayout();
                    return;
                }
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Returns to portrait first; backFromWindowFull returns true when it closed a fullscreen
        // window, which then consumes the back press.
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
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // Position is captured and COMPLETE queued while the player still exists, before
        // releaseAllVideos.
        position = detailPlayer.getPosition();
        mHandler.sendEmptyMessage(COMPLETE);
        // Lets the helper drop its link to this view.
        mDetailHelper.onDestory();
        app.removeActivity(this);
        super.onDestroy();

        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Removes the self-reposting timers so they stop once the activity is gone.
        mHandler.removeMessages(TIME_DEFINE);
        mHandler.removeMessages(TIME_COUNT);
    }

    /**
     * 播放中横屏时进入全屏，竖屏时退出全屏
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is ignored before the first video has played and while the activity is paused.
        if (!isPlay || isPause) {
            return;
        }
        // Landscape enters fullscreen if not already in it; portrait leaves fullscreen and turns
        // orientation tracking back on.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!detailPlayer.isIfCurrentIsFullscreen()) {
                detailPlayer.startWindowFullscreen(this, true, true);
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

    private void resolveNormalVideoUI() {
        //增加title
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getTitleTextView().setText("测试视频");
    }


    /**
     * Created on the main thread, so every timer tick and report runs there alongside the player
     * callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_DEFINE:
                    // Ticks 1 to 30 raise define_time; the 31st tick finds it at 30, logs
                    // count_time with the current position and resets both, so a report comes
                    // about every 31 seconds.
                    if (define_time >= 30) {
                        Log.e("info", "上传一下=====time====" + count_time + "====position===" + detailPlayer.getPosition());
                        define_time = 0;
                        count_time = 0;
                    } else {
                        define_time++;
                    }
                    Log.e("info", "define_time===" + define_time);
                    mHandler.sendEmptyMessageDelayed(TIME_DEFINE, 1000);
                    break;

                case TIME_COUNT:
                    // Ticks while paused or buffering are skipped; e.g. 31 ticks with 5 paused
                    // leave count_time at 26.
                    if (detailPlayer.mCurrentState == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
                        count_time++;
                    }
                    mHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
                    Log.e("info", "count_time===" + count_time);
                    break;

                case COMPLETE:
                    // Logs only while still playing, but both counters are reset in every case,
                    // starting a fresh span.
                    if (detailPlayer.isPlaying()) {
                        Log.e("info", "切换或完成 退出上传一下=====time====" + count_time + "======position======" + position);
                    }
                    define_time = 0;
                    count_time = 0;
                    break;

                default:
                    break;
            }
        }
    };
}
