/*
 * Plays the course wares of one course in an embedded video player, lists them in a horizontal
 * strip and reports viewing progress through PlayHelper3. The activity reads a CoursePlayUrl from
 * the starting intent and asks the helper for the course ware list. It picks the ware to play and
 * asks for that ware's saved position; the reply sets up the player, and onPrepared seeks to the
 * position and starts three one-second handler loops. Those loops share count_time, define_time
 * and yanzheng_time, and a one-shot COMPLETE message sends a final report when a ware ends,
 * another ware is picked or the activity is destroyed. Likes and ShareSDK sharing use the course
 * name, the cover image and the current ware's video path.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseInfo;
import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.likebutton.LikeButton;
import com.velnoza.schoolonline.customview.likebutton.OnLikeListener;
import com.velnoza.schoolonline.helper.PlayHelper3;
import com.velnoza.schoolonline.ui.ShareDialog;
import com.velnoza.schoolonline.ui.adapter.PlayAdapter;
import com.velnoza.schoolonline.utils.StringUtils;
import com.velnoza.schoolonline.video.LandLayoutVideo;
import com.velnoza.schoolonline.video.SampleListener;
import com.velnoza.schoolonline.view.PlayView3;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放界面
 */
public class PlayActivity extends BaseActivity implements PlayView3,View.OnClickListener,OnLikeListener,
        ShareDialog.Dialogcallback{
    //video播放
    private LandLayoutVideo detailPlayer;
    /**
     * Course ware loaded in the player, null until getCourseLiseSucc picks one; its id goes into
     * each report and position request, and every share method reads its name and video path.
     */
    private CourseInfo.BodyEntity.CourseWaresEntity mEntity;
    //header view
    private ImageView iv_head,back;
    private LinearLayout ll_video_head;
    private TextView tv_name,tv_times,tv_collect,tv_details,tv_total;
    //recyclerview
    private RecyclerView mRecycler;
    /**
     * Starts as an empty list handed to the adapter; getCourseLiseSucc replaces the reference with
     * the server list, and changeDatas writes the isCurrentPlay flags into whichever list is held
     * here.
     */
    private List<CourseInfo.BodyEntity.CourseWaresEntity> mData = new ArrayList<>();
    PlayAdapter  playAdapter;
    //点赞
    private LikeButton lb_like;
    private TextView tv_collect_total,tv_share;
    private OrientationUtils orientationUtils;
    /**
     * isPlay turns true at the first onPrepared, and isPause follows onPause and onResume;
     * onConfigurationChanged reacts to rotation only when isPlay is true and isPause is false.
     */
    private boolean isPlay,isPause;
    private PlayHelper3 playHelper;
    private CoursePlayUrl mCoursePlayUrl;
    private ScrollView mScrollView;
    private ShareDialog mShareDialog;
    /**
     * Extra request headers given to the player through setHeaderData before each setUp in
     * getCoursePosition.
     */
    protected Map<String, String> mMapHeadData = new HashMap<>();
    private int courseId;
    private int gradeId;
    private int count;//点赞总数
    /**
     * Saved position of the current ware; onPrepared multiplies it by 1000 before passing it to
     * seekTo.
     */
    private long lastPosition;
    /**
     * The four message codes below each drive one loop or action in mHandler; the three loop codes
     * re-post themselves every second.
     */
    private static final int TIME_COUNT = 1; //播放时间统计
    private static final int TIME_DEFINE = 0; //上报时间间隔计数
    private static final int COMPLETE = 2; //播放结束时上报
    /**
     * Position sent with the COMPLETE report, so it must be set before that message is handled.
     */
    private long pos;
    /**
     * Set in onPause only when the player was playing and never cleared here; onDestroy uses it to
     * decide whether to send a final report.
     */
    private boolean isPlaying = false; //用于在退出时检查是否在播放
    /**
     * Ticks since the last periodic report; count_time holds the seconds spent playing in that
     * same span.
     */
    private int define_time = 0;
    private int count_time = 0;
    private static final int YANZHENG = 3;

    /**
     * Counts ticks of the YANZHENG loop; playHelper.check runs when it passes 60 and the count
     * starts again from 0.
     */
    private int yanzheng_time = 0;//验证计时，每60秒验证一次
    /**
     * Created while the activity is built on the main thread, so every loop runs on the UI thread
     * and the counters need no locking. A loop stops only when its pending message is removed,
     * because each case posts the next tick itself.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case  TIME_COUNT:
                    // count_time grows only on ticks where the player is playing. It is the number
                    // of seconds counted in that state since the last report.
                    if(detailPlayer.mCurrentState == GSYVideoPlayer.CURRENT_STATE_PLAYING ){
                        count_time++;
                    }
                    mHandler.sendEmptyMessageDelayed(TIME_COUNT,1000);
                    break;
                case TIME_DEFINE:
                    // The report fires on the tick that finds 30: starting from 0, ticks 1 to 30
                    // raise define_time to 30 and tick 31 reports, so reports come about every 31
                    // seconds of wall time.
                    if(define_time >= 30){
                        if(playHelper!= null){
                            // Sends the live player position with the playing seconds counted
                            // since the last report; mEntity is set here because the loops start
                            // only in onPrepared, after setUp ran for mEntity.
                            playHelper.report(detailPlayer.getPosition(),count_time,gradeId,courseId,mEntity.getId());
                        }
                        define_time = 0;
                        count_time = 0;
                    }else{
                        define_time++;
                    }
                    mHandler.sendEmptyMessageDelayed(TIME_DEFINE,1000);
                    break;
                // One-shot: unlike the loop cases it posts nothing again, and zeroing both
                // counters makes the next ware's count start from nothing.
                case COMPLETE:
                    if(playHelper!= null){
                        playHelper.report(pos,count_time,gradeId,courseId,mEntity.getId());
                    }
                    define_time = 0;
                    count_time = 0;
                    break;
                case YANZHENG:
                    // Like the report loop, this runs check on the 61st tick after each reset.
                    if(yanzheng_time >= 60){
                        yanzheng_time = 0;
                        if(playHelper != null){
                            playHelper.check();

                        }
                    }else{
                        yanzheng_time ++;
                    }
                    mHandler.sendEmptyMessageDelayed(YANZHENG,1000);
                    break;
                default:
                    break;
            }

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Registers with the application's activity list; onDestroy removes it again.
        app.addActivity(this);
        // Order matters: initData reads mCoursePlayUrl from initIntent, and initPlayer and
        // initListener use views that initView looks up.
        initIntent();
        initView();
        initPlayer();
        initData();
        initListener();

    }

    /**
     * Precondition: the intent carries a Serializable CoursePlayUrl under Constant.COURSEENTIY;
     * its course and grade ids are kept for every later request and report.
     */
    private void initIntent() {
        Intent intent = getIntent();
        mCoursePlayUrl = (CoursePlayUrl) intent.getSerializableExtra(Constant.COURSEENTIY);
        courseId = mCoursePlayUrl.getCourseId();
        gradeId = mCoursePlayUrl.getGradeId();
    }

    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        //header
        iv_head = (ImageView) findViewById(R.id.iv_head);
        back  = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        ll_video_head = (LinearLayout) findViewById(R.id.ll_video_head);
        ll_video_head.setBackgroundResource(R.color.video_head);
        detailPlayer = (LandLayoutVideo) findViewById(R.id.video);
        // initPlayer later calls setShowFullAnimation(false) on this player, and that value is the
        // one that stays.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        detailPlayer.setShowFullAnimation(true);
        tv_name = (TextView) findViewById(R.id.tv_video_name);
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_total = (TextView) findViewById(R.id.tv_total_zhangjie);
        tv_details = (TextView) findViewById(R.id.tv_detaile);
        mRecycler = (RecyclerView) findViewById(R.id.rv_play);
        tv_collect_total = (TextView) findViewById(R.id.tv_collect_total);
        lb_like = (LikeButton) findViewById(R.id.lb_like);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        playAdapter = new PlayAdapter(this,mData);
        mRecycler.setAdapter(playAdapter);
        // Switching wares reports on the ware being left, stops all loops, flags the new ware and
        // asks for its saved position; the loops start again at the next onPrepared.
        playAdapter.setOnItemClickListener(new PlayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(detailPlayer.isPlaying()){
                    // pos has to be captured now. The COMPLETE report is handled at once, while
                    // mEntity is still the course ware that was playing.
                    pos = detailPlayer.getPosition();
                    //1.上报 同时关闭 define 和count 计时
                    mHandler.dispatchMessage(mHandler.obtainMessage(COMPLETE));
                }
                //2.关闭handler
                mHandler.removeMessages(TIME_DEFINE);
                mHandler.removeMessages(TIME_COUNT);
                mHandler.removeMessages(YANZHENG);
                // The flags are set before mEntity changes; the position reply later reads mEntity
                // to set up the new video.
                changeDatas(position);
                mEntity = mData.get(position);
                getCoursePosition(mEntity);
            }
        });
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        lb_like.setOnLikeListener(this);
        mShareDialog = new ShareDialog(PlayActivity.this);
        mShareDialog.setDialogCallback(this);
        mMapHeadData.put("Referer", "http://mobile.video.example");
        mMapHeadData.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.86 Safari/537.36");
    }

    /**
     * Clears the flag on every ware and sets it on the chosen one, so exactly one ware is marked;
     * position must be a valid index into mData.
     */
    private void changeDatas(int position) {
        for(int i = 0 ;i <mData.size();i++){
            mData.get(i).setIsCurrentPlay(0);
        }
        mData.get(position).setIsCurrentPlay(1);
        playAdapter.setDatas(mData);
    }

    private void initPlayer() {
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

    private void initData() {
        tv_name.setText(mCoursePlayUrl.getName());
        Glide.with(PlayActivity.this).load(mCoursePlayUrl.getCover_img())
                .placeholder(R.mipmap.default_image).error(R.mipmap.default_image).into(iv_head);
        // The activity is passed as the PlayView3 as well, so the helper's results come back
        // through getCourseLiseSucc and getCoursePosition(CoursePosition).
        playHelper = new PlayHelper3(this,this,app);
        playHelper.getCourseList(mCoursePlayUrl.getCourse_code(),1);


    }
    @Override
    public void getCourseLiseSucc(CourseInfo info) {
        // mData now points to the server list, and the adapter gets the same list, so later flag
        // changes through mData reach the adapter's data.
        mData  = info.getBody().getCourseWares();
        playAdapter.setDatas(info.getBody().getCourseWares());
        tv_total.setText("共" +info.getBody().getCourseWares().size() +"节");
        if(info.getBody().getCourseMap()!= null){
            // The leading spaces indent the first line of the description.
            tv_details.setText("        " +info.getBody().getCourseMap().getDescription());
            tv_times.setText("播放：" +info.getBody().getCourseMap().getPlay_num() +"次");
            tv_collect_total.setText(info.getBody().getCourseMap().getLike_count()+"");
            count = info.getBody().getCourseMap().getLike_count();
        }
        // The first courseware flagged 1 is chosen. If none is flagged, the check on the last
        // index falls back to index 0. An empty list skips the loop and leaves mEntity null.
        for(int i = 0;i<mData.size();i++){
            // Example: flags [0, 1, 0] pick index 1 at i = 1; flags [0, 0, 0] reach i = 2, the
            // last index, and pick index 0.
            if(mData.get(i).getIsCurrentPlay()==1){
                mEntity = mData.get(i);
                break;
            }
            //没有标记当前播放的课件时默认播放第一个
            if(i == mData.size() - 1){
                mEntity = mData.get(0);
            }
        }
        // The reply to getCoursePosition below must arrive after mEntity is set; with no
        // courseware there is no position to ask for.
        if(mEntity != null){
            getCoursePosition(mEntity);
        }
    }

    private void initListener() {
        //外部辅助的旋转，帮助全屏
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates the screen through the orientation helper, then opens the player's
                // full-screen window.
                orientationUtils.resolveByClick();
                detailPlayer.startWindowFullscreen(PlayActivity.this, true, true);
            }
        });
        detailPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Log.e("info","onPrepared");
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isPlay = true;

                //开始计时，用于播放时间上报
                mHandler.sendEmptyMessageDelayed(TIME_DEFINE,1000);
                mHandler.sendEmptyMessageDelayed(TIME_COUNT,1000);
                mHandler.sendEmptyMessageDelayed(YANZHENG,1000);

                //跳到上一次播放的位置
                GSYVideoManager.instance().getMediaPlayer().seekTo(lastPosition *1000);
            }
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                if (detailPlayer.isIfCurrentIsFullscreen()) {
                    orientationUtils.resolveByClick();
                }
                // On a natural end the full duration is reported as the position.
                pos = detailPlayer.getDuration();
                //1.上报 同时关闭 define 和count 计时
                mHandler.sendEmptyMessage(COMPLETE);
                //2.关闭handler
                mHandler.removeMessages(TIME_COUNT);
                mHandler.removeMessages(TIME_DEFINE);
                mHandler.removeMessages(YANZHENG);
            }
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    // Leaving full screen returns to portrait and scrolls the page to the top so
                    // the player is in view.
                    orientationUtils.backToProtVideo();
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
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
        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the back button only leaves full screen; otherwise it closes the
                // activity.
                if (detailPlayer.isIfCurrentIsFullscreen()) {
                    detailPlayer.clearFullscreenLayout();
                }else {
                    finish();
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // backFromWindowFull returns true when it closed a full-screen window, and that return
        // consumes the back press.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停处理
        if(detailPlayer.isPlaying()){
            isPlaying = true;
        }
            // The video is paused whether or not it was playing; isPlaying only records the
            // playing case for onDestroy.
            detailPlayer.onVideoPause();
            GSYVideoManager.onPause();

        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        detailPlayer.onVideoResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void getCoursePosition(CoursePosition pos) {
        detailPlayer.setFocusable(true);
        detailPlayer.setVisibility(View.VISIBLE);
        // A saved position of 0 means playback starts from the beginning.
        if(pos.getBody().getPosition() != 0 ){
            lastPosition =  pos.getBody().getPosition();
        }else{
            lastPosition = 0l;
        }

        // With an empty video path the player is not set up, so onPrepared never fires and no loop
        // starts for this ware.
        if(!StringUtils.isEmpty(mEntity.getVideo_path())){
            detailPlayer.setHeaderData(mMapHeadData);
            detailPlayer.setUp(mEntity.getVideo_path(), false,null, mEntity.getName());
        }

    }
    /**
     * Sends the position request; the reply arrives in the override above. Does nothing before
     * initData has created playHelper.
     */
    public void getCoursePosition(CourseInfo.BodyEntity.CourseWaresEntity entity){
        if(playHelper != null){
            playHelper.getCoursePosition(gradeId,entity.getId(),courseId);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is followed only after the first prepare and while the activity is in the
        // foreground.
        if (isPlay && !isPause) {
            //如果旋转了就全屏
            if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!detailPlayer.isIfCurrentIsFullscreen()) {
                    detailPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                //如果没有旋转全屏会被退出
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
        // If the last pause found the player playing, the current position is captured and a
        // COMPLETE report is queued; it is handled after this method returns.
        if(isPlaying){
            pos = detailPlayer.getPosition();
            //1.上报 同时关闭 define 和count 计时
            mHandler.sendEmptyMessage(COMPLETE);
            //2.关闭handler
            mHandler.removeMessages(TIME_DEFINE);
            mHandler.removeMessages(TIME_COUNT);
            mHandler.removeMessages(YANZHENG);
        }else{
            mHandler.removeMessages(TIME_DEFINE);
            mHandler.removeMessages(TIME_COUNT);
            mHandler.removeMessages(YANZHENG);
        }
        // Stops and releases the shared player before the orientation listener and the helper are
        // released.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        playHelper.onDestory();

        app.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_share:
                // The dialog opens only once a ware is chosen, because every share callback reads
                // mEntity.
                if(mEntity!= null){
                    mShareDialog.showDialog();
                }

                break;
            case R.id.tv_collect:
                // The shown total goes up locally at once, without waiting for the server.
                playHelper.addCourseLikeCount(mCoursePlayUrl.getCourseId());
                count = count +1;
                tv_collect_total.setText(count+"");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void liked(LikeButton likeButton) {
        // Each like adds one to the local total and sends a like request; unLiked below does
        // nothing, so the shown total never goes down.
        playHelper.addCourseLikeCount(mCoursePlayUrl.getCourseId());
        count = count +1;
        tv_collect_total.setText(count+"");
    }

    @Override
    public void unLiked(LikeButton likeButton) {

    }

    @Override
    public void sina() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mCoursePlayUrl.getName());
        sp.setUrl(mEntity.getVideo_path());
        sp.setText(mEntity.getName());
        sp.setImageUrl(mCoursePlayUrl.getCover_img());
        sp.setShareType(4);

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(paListener); // 设置分享事件回调
        Log.e("info", "分享平台=====新浪微博");
        weibo.share(sp);
    }

    @Override
    public void qq() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // Shares only when the QQ client is present; otherwise a toast asks the user to install
        // it.
        if (qq.isClientValid()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(mCoursePlayUrl.getName());
            sp.setUrl(mEntity.getVideo_path());
            sp.setTitleUrl(mEntity.getVideo_path());
            sp.setImageUrl(mCoursePlayUrl.getCover_img());
            qq.setPlatformActionListener(paListener);
            Log.e("info", "分享平台=====qq");
            qq.share(sp);
        } else {
            Toast.makeText(PlayActivity.this, "您还没有安装QQ，请先安装QQ客户端!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void qzone() {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // Same flow as qq, but sent to the QQ Zone platform.
        if (qzone.isClientValid()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(mCoursePlayUrl.getName());
            sp.setUrl(mEntity.getVideo_path());
            sp.setTitleUrl(mEntity.getVideo_path());
            sp.setImageUrl(mCoursePlayUrl.getCover_img());
            qzone.setPlatformActionListener(paListener);
            Log.e("info", "分享平台=====qq");
            qzone.share(sp);
        } else {
            Toast.makeText(PlayActivity.this, "您还没有安装QQ控件，请先安装QQ客户端!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void weixinperson() {
        // Shares to the Wechat platform; the variable name moments is kept as it stands.
        Platform moments = ShareSDK.getPlatform(Wechat.NAME);
        if (moments.isClientValid()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(mCoursePlayUrl.getName());
            sp.setText(mEntity.getName());
            sp.setUrl(mEntity.getVideo_path());
            sp.setImageUrl(mCoursePlayUrl.getCover_img());
            sp.setShareType(4);
            moments.setPlatformActionListener(paListener);
            Log.e("info", "分享平台=====微信好友");
            moments.share(sp);
        } else {
            Toast.makeText(PlayActivity.this, "您还没有安装微信，请先安装微信客户端!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void weixin() {
        Log.e("info", "分享平台=====weixin");
        // Shares to the WechatMoments platform after checking the client is installed.
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        if (moments.isClientValid()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(mCoursePlayUrl.getName());
            sp.setText(mEntity.getName());
            sp.setUrl(mEntity.getVideo_path());
            sp.setImageUrl(mCoursePlayUrl.getCover_img());
            sp.setShareType(4);
            moments.setPlatformActionListener(paListener);
            Log.e("info", "分享平台=====微信朋友圈");
            moments.share(sp);
        } else {
            Toast.makeText(PlayActivity.this, "您还没有安装微信，请先安装微信客户端!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * One listener shared by every share method; each result shows a toast using the application
     * context.
     */
    PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            // 分享成功的回调
            platform.getName();
            Log.e("myron", "======onComplete======");
            Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int action,
                            Throwable t) {
            // 分享失败的回调
            Log.e("myron", "======onError======" + t.toString());
            System.out.println("throwable----"+t);
            Toast.makeText(getApplication(),t.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // 分享取消的回调
            Log.e("myron", "======onCancel======");
            Toast.makeText(getApplication(), "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

}
