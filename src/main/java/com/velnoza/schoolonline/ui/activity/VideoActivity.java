/*
 * Sets up the play, full-screen, seek and text views of a video screen and runs a one-second tick
 * loop on a handler to track study time. A TIME_DEFINE tick counts seconds in define_time; once
 * that reaches 30, it logs count_time as the time to upload and resets both counters. A TIME_COUNT
 * tick adds one to count_time and schedules the next one only while flag is true. onDestroy
 * removes both message kinds so no tick outlives the screen.
 */
package com.velnoza.schoolonline.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnoza.schoolonline.R;

public class VideoActivity extends BaseActivity {

    String path = "http://wvideo.spriteapp.cn/video/2016/0328/56f8ec01d9bfe_wpd.mp4";
    private static final String TAG = VideoActivity.class.getSimpleName();
    private ImageView btn_play;
    private ImageView btn_full;
    private SeekBar mSeek;
    private TextView tv_scroll;
    /**
     * Gates the TIME_COUNT loop: while this is false, a TIME_COUNT message counts once and does
     * not reschedule itself.
     */
    private boolean flag = false;

    private static final int TIME_DEFINE = 0;
    private static final int TIME_COUNT = 1;

    private int define_time = 0;
    private int count_time = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        initView();
        initData();
    }

    private void initView() {
        btn_play = (ImageView) findViewById(R.id.btn_play);
        btn_full = (ImageView) findViewById(R.id.btn_full);
        mSeek = (SeekBar) findViewById(R.id.seek);
        tv_scroll = (TextView) findViewById(R.id.tv_scroll);
    }

    private void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(TIME_DEFINE);
        mHandler.removeMessages(TIME_COUNT);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_DEFINE:

                    // Example: define_time goes 0, 1, ..., 30 on successive ticks, so the upload
                    // log fires on the 31st TIME_DEFINE message, about 31 seconds after the first,
                    // and then the cycle restarts from 0.
                    if (define_time >= 30) {
                        // 上传一下学习时间
                        Log.e("info", "上传一下=====time====" + count_time);
                        count_time = 0;
                        define_time = 0;
                    } else {
                        define_time++;
                    }

                    // Rescheduling is unconditional, so this loop keeps running until onDestroy
                    // removes its messages.
                    mHandler.sendEmptyMessageDelayed(TIME_DEFINE, 1000);
                    break;
                case TIME_COUNT:
                    Log.e("info", "=====time====" + count_time + "====flag===" + flag);
                    count_time++;
                    if (flag) {
                        mHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
                    }
                    break;
            }
        }
    };
}
