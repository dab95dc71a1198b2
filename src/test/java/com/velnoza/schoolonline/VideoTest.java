/*
 * Opens VideoActivity with no extras and checks that the play button, seek bar and fullscreen
 * button are shown and that the scrolling title reads 视频播放.
 */
package com.velnoza.schoolonline;

import android.widget.TextView;

import com.velnoza.schoolonline.ui.activity.VideoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoTest extends AppTest {

    @Test
    public void opensWithItsControls() {
        VideoActivity video = start(VideoActivity.class);
        assertTrue(shown(video.findViewById(R.id.btn_play)));
        assertTrue(shown(video.findViewById(R.id.seek)));
        assertTrue(shown(video.findViewById(R.id.btn_full)));
        assertEquals("视频播放", ((TextView) video.findViewById(R.id.tv_scroll)).getText().toString());
    }
}
