/*
 * Shows a class's cover, title and two tabs (course list and intro), plays a chosen course video
 * and reports viewing progress through PlayHelper. onCreate reads the class entity from the
 * intent, builds the views, asks PlayHelper for the class info and wires up the player callbacks.
 * setPlay flushes a report for the current video and requests the next course position. The
 * two-argument getCoursePosition callback then stores the course entity and the resume point, and
 * onPrepared seeks there and starts three one-second Handler timers. The timers share define_time,
 * count_time and yanzheng_time with the COMPLETE message, which reports the value in the position
 * field and resets the counters.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseAndAuthorInfo;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.bean.GradeInfo;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.helper.PlayHelper;
import com.velnoza.schoolonline.ui.fragment.JianjieFragment;
import com.velnoza.schoolonline.ui.fragment.ListFragment;
import com.velnoza.schoolonline.video.LandLayoutVideo;
import com.velnoza.schoolonline.video.SampleListener;
import com.velnoza.schoolonline.view.PlayView;
import com.bumptech.glide.Glide;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.indicators.DachshundIndicator;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GradePlayActivity extends BaseActivity implements PlayView {
    private LandLayoutVideo detailPlayer;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private DachshundTabLayout mTabLayout;
    private static final String[] TAB_TITLES = {"目录", "简介"};

    private OrientationUtils orientationUtils;
    private boolean isPlay;//是否播放
    private boolean isPause;//是否暂停

    /**
     * Only ever set to true, in onPause, when the video was playing at that moment; onDestroy
     * reads it to decide whether to queue a final COMPLETE report.
     */
    private boolean isPlaying = false;//是否正在播放

    private PlayHelper mPlayHelper;//逻辑层
    Grade.BodyEntity.RowsEntity entity;//上级传过来的class页面的信息

    private ImageView iv_head;
    private RelativeLayout rl_head;

    private ImageView iv_back;
    private TextView tv_title_grade;

    private static final int COMPLETE = 2;
    private static final int TIME_DEFINE = 0;
    private static final int TIME_COUNT = 1;
    private static final int YANZHENG = 3;

    /**
     * Tick counters driven by mHandler: define_time paces the periodic report, count_time counts
     * ticks spent in the playing state, and yanzheng_time paces mPlayHelper.check().
     */
    private int define_time = 0;
    private int count_time = 0;
    private int yanzheng_time = 0;

    private boolean isClear = false;

    /**
     * Resume point taken from the course position and multiplied by 1000 before seekTo in
     * onPrepared.
     */
    private long lastPosition;//上一次视频播放到的进度

    /**
     * Course currently loaded into the player; every report, periodic or COMPLETE, passes it as
     * the course being reported.
     */
    GradeList.BodyEntity.RowsEntity entitys;
    //用于切换视频Item
    private long position;//播放位置，用于切换video

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradeplay);

        app.addActivity(this);

        // initIntent runs first because initData and the pager's getItem dereference entity, and
        // initPlayer precedes initListener because the listeners use orientationUtils.
        initIntent();
        initView();
        initData();
        initPlayer();
        initListener();
    }

    private void initView() {
        detailPlayer = (LandLayoutVideo) findViewById(R.id.video);
        mTabLayout = (DachshundTabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.vp_layout);

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setAnimatedIndicator(new DachshundIndicator(mTabLayout));
        iv_head = (ImageView) findViewById(R.id.iv_head);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title_grade = (TextView) findViewById(R.id.tv_title_grade);
        mBar = (ProgressBar) findViewById(R.id.bar_detail);
    }

    private void initIntent() {
        entity = (Grade.BodyEntity.RowsEntity) getIntent()
                .getSerializableExtra("grade_class");
    }

    private void initData() {
        Glide.with(this).load(entity.getCover_path())
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .into(iv_head);
        tv_title_grade.setText(entity.getName());
        // The progress bar stays visible until getGradeInfoSucc hides it.
        if (mBar != null && mBar.getVisibility() == View.GONE) {
            mBar.setVisibility(View.VISIBLE);
        }
        mPlayHelper = new PlayHelper(this, this, app);
        mPlayHelper.getGradeInfo(entity.getId());
    }

    private void initPlayer() {
        orientationUtils = new OrientationUtils(this, detailPlayer);
        orientationUtils.setEnable(false);
        detailPlayer.setIsTouchWiget(true);
        detailPlayer.setRotateViewAuto(false);
        detailPlayer.setLockLand(false);
        detailPlayer.setShowFullAnimation(false);
        detailPlayer.setNeedLockFull(true);
    }

    /**
     * Switches to another course. If a video is playing, its position is captured and a report for
     * it is queued. The three timers are then stopped so they stop counting for the old video, and
     * PlayHelper is asked for the new course's position.
     */
    public void setPlay(GradeList.BodyEntity.RowsEntity mEntity) {
        if (detailPlayer.isPlaying()) {
            position = detailPlayer.getPosition();
            // COMPLETE is queued and not run now, so it reports whatever entitys holds
            // when the message is handled, and position must already be set.
            mHandler.sendEmptyMessage(COMPLETE);//上传
        }
        mHandler.removeMessages(TIME_DEFINE);
        mHandler.removeMessages(TIME_COUNT);
        mHandler.removeMessages(YANZHENG);

        mPlayHelper.getCoursePosition(mEntity);
    }


    private void initListener() {
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                detailPlayer.startWindowFullscreen(GradePlayActivity.this, true, true);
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
                // 开启定时器 进行播放统计
                mHandler.sendEmptyMessageDelayed(TIME_DEFINE, 1000);
                mHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
                mHandler.sendEmptyMessageDelayed(YANZHENG, 1000);

                Log.e("info", "info====" + lastPosition);
                // lastPosition is scaled by 1000 for seekTo, so a saved position of 90 seeks to
                // 90000.
                GSYVideoManager.instance().getMediaPlayer().seekTo(lastPosition * 1000);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.e("info", "onAutoComplete");
                if (detailPlayer.isIfCurrentIsFullscreen()) {//全屏时先退出全屏
                    orientationUtils.resolveByClick();
                }
                // Reporting the duration as the position makes the report carry the end of the
                // video rather than wherever playback stopped.
                position = detailPlayer.getDuration();
                // 切换,完成后 上传
                mHandler.sendEmptyMessage(COMPLETE);//上传
                mHandler.removeMessages(TIME_COUNT);
                mHandler.removeMessages(TIME_DEFINE);
                mHandler.removeMessages(YANZHENG);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                Log.e("info", "onQuitFullscreen");
                if (orientationUtils != null)
                    orientationUtils.backToProtVideo();
            }
        });

        detailPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    // A locked player turns orientation handling off, so rotating the device
                    // leaves the screen as it is; unlocking turns it back on.
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fullscreen the player's back button only leaves fullscreen; otherwise it
                // closes the activity.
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
        if (orientationUtils != null)
            orientationUtils.backToProtVideo();
        // backFromWindowFull returns true when it left full-window mode, and in that case the
        // press is consumed instead of closing the activity.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailPlayer.isPlaying()) {
            isPlaying = true;
        }
        detailPlayer.onVideoPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        detailPlayer.onVideoResume();
    }

    @Override
    public void getCoursePosition(CoursePosition position) {


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!detailPlayer.isIfCurrentIsFullscreen()) {
                    detailPlayer.startWindowFullscreen(GradePlayActivity.this, true, true);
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
    protected void onDestroy() {
        if (isPlaying) {//播放过则退出前上传一次
            position = detailPlayer.getPosition();
            mHandler.sendEmptyMessage(COMPLETE);
        }
        // COMPLETE is not among the removed messages, so a report queued just above still runs
        // after this cleanup.
        mHandler.removeMessages(TIME_DEFINE);
        mHandler.removeMessages(TIME_COUNT);
        mHandler.removeMessages(YANZHENG);
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        mPlayHelper.onDestory();
        app.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void getCoursePosition(CoursePosition pos, GradeList.BodyEntity.RowsEntity entity) {
        // Stored for the timer and COMPLETE reports that follow.
        entitys = entity;

        detailPlayer.setFocusable(true);//控件可获取焦点
        detailPlayer.setVisibility(View.VISIBLE);

        // Both branches give lastPosition the returned value, since zero maps to zero; the branch
        // only adds a log line for nonzero positions.
        if (pos.getBody().getPosition() != 0) {
            Log.e("info", "postitiom====" + pos.getBody().getPosition());
            lastPosition = pos.getBody().getPosition();
        } else {
            lastPosition = 0;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(entity.getCourse_cover_path()).into(imageView);
        detailPlayer.setThumbImageView(imageView);
        // Hides the cover header once a course is loaded into the player.
        rl_head.setVisibility(View.GONE);
    }

    @Override
    public void getCourseAndAuthorInfoSucc(CourseAndAuthorInfo info) {

    }

    @Override
    public void getGradeListSucc(GradeList list) {

    }

    @Override
    public void getGradeInfoSucc(GradeInfo info) {
        if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
            mBar.setVisibility(View.GONE);
        }
        // Index 1 is the JianjieFragment in PagerAdapter.getItem, which the cast relies on.
        JianjieFragment jianjieFragment = (JianjieFragment) mPagerAdapter.getItem(1);
        jianjieFragment.setText(info);
    }

    /**
     * Builds the two tabs from TAB_TITLES. getItem creates a new fragment on each call: position 0
     * gives a list for the class id in entity, and any other position gives the intro fragment.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new ListFragment();
                fragment = ListFragment.getInstance(entity.getId());
            } else {
                fragment = JianjieFragment.getInstance();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

    }

    /**
     * Handles the timer ticks and the reports. All four cases share the counters, and COMPLETE
     * resets the same two counters as the periodic report.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_DEFINE: // 每隔30s 统计一次-如果在播放 统计一次
                    // Counting from 0, define_time reaches 30 after 30 ticks, so the report fires
                    // on the 31st tick, about every 31 seconds, and carries the playing ticks
                    // gathered in count_time.
                    if (define_time >= 30) {
                        Log.e("info", "上传一下=====time====" + count_time + "====position===" + detailPlayer.getPosition());
                        //播放的时候调用统计
                        if (mPlayHelper != null) {
                            mPlayHelper.report(detailPlayer.getPosition(), count_time, entitys);
                        }
                        define_time = 0;//重新计数
                        count_time = 0;
                    } else {
                        define_time++;
                    }
                    Log.e("info", "define_time===" + define_time);
                    mHandler.sendEmptyMessageDelayed(TIME_DEFINE, 1000);
                    break;
                case TIME_COUNT:
                    // Only ticks in the playing state count, so paused or buffering time is left
                    // out of the reported time.
                    if (detailPlayer.mCurrentState == GSYVideoPlayer.CURRENT_STATE_PLAYING)//若正在播放
                        count_time++;
                    mHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
                    Log.e("info", "count_time===" + count_time);
                    break;
                case COMPLETE:
                    Log.e("info", "切换或完成 退出上传一下=====time====" + count_time + "======position======" + position);
                    //播放的时候调用统计
                    if (mPlayHelper != null) {
                        mPlayHelper.report(position, count_time, entitys);
                    }
                    define_time = 0;//重新计数
                    count_time = 0;
                    break;

                case YANZHENG:
                    // Same pattern as TIME_DEFINE: check() runs on the 61st tick and the counter
                    // restarts from 0.
                    if (yanzheng_time >= 60) {
                        yanzheng_time = 0;
                        if (mPlayHelper != null) {
                            mPlayHelper.check();
                        }
                    } else {
                        yanzheng_time++;
                    }

                    mHandler.sendEmptyMessageDelayed(YANZHENG, 1000);
                    break;

            }
        }
    };
}
