/*
 * Robolectric tests for the grade detail screen and its two variants, all signed in as student1
 * against the fake server. open builds and sets up a screen, then waits until the header row plus
 * the expected lesson rows are listed, and the other helpers act on the screen it stores.
 * tapLesson and choose select a lesson, play hands the player a video and starts it, and pass
 * advances the main looper's clock so the screen's timers fire. The tests cover paging and
 * refresh, the progress ring, the user check, the progress reports sent when switching lessons,
 * redirection to login, and the two variants' players.
 */
package com.velnoza.schoolonline;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.velnoza.schoolonline.customview.RoundProgressBar;
import com.velnoza.schoolonline.ui.activity.DetailActivity;
import com.velnoza.schoolonline.ui.activity.DetailActivity1;
import com.velnoza.schoolonline.ui.activity.DetailActivity2;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.video.LandLayoutVideo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Grade detail (DetailActivity and its variants) as student1. */
public class DetailTest extends AppTest {

    /**
     * Set by open and cleared by the lesson-switching test after it destroys the screen itself, so
     * leave knows whether a screen is still open.
     */
    private ActivityController<? extends Activity> controller;
    private Activity detail;
    private ListView list;

    /** Opens the screen and waits for its lessons (the list's first row is the header). */
    private void open(Class<? extends Activity> screen, int gradeId, int lessons) {
        signIn("student1");
        controller = Robolectric.buildActivity(screen, gradeIntent(screen, gradeId, "班级" + gradeId)).setup();
        detail = controller.get();
        list = detail.findViewById(R.id.list_detail);
        // The list holds a header row plus one row per lesson, so 10 lessons means a count of 11.
        waitUntil(lessons + " lessons", () -> list.getCount() == 1 + lessons);
    }

    /** Leaves the screen, so its player lets the video go. */
    @After
    public void leave() {
        // Null when the test never called open, as in the expired-user test, or when the test
        // already destroyed its screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Taps a lesson and returns its row as drawn afterwards. */
    private View tapLesson(int position) {
        // Scrolls to the top so that the visible child at index 1 + position is the lesson at that
        // adapter position; child 0 is the header.
        list.setSelection(0);
        idle();
        list.getChildAt(1 + position).performClick();
        idle();
        // Read again after the click because the list may rebind its rows, so the row from before
        // the tap could be stale.
        return list.getChildAt(1 + position);
    }

    /** Taps a lesson and waits for its position: the player gets the lesson's thumb. */
    private void choose(int position) {
        ViewGroup thumb = detail.findViewById(R.id.gsy_thumb);
        View old = thumb.getChildAt(0);
        tapLesson(position);
        // The old child is captured before the tap, so this wait ends only when the player's thumb
        // is replaced by the new lesson's.
        waitUntil("the lesson's position", () -> thumb.getChildAt(0) != old);
    }

    /** Gives the player a video (the screen has none to give it) and presses its start button. */
    private LandLayoutVideo play(String video) {
        LandLayoutVideo player = detail.findViewById(R.id.video_paly);
        player.setUp(video, false, null, "");
        player.findViewById(R.id.gsy_start).performClick();
        idle();
        return player;
    }

    /**
     * Runs every main-looper task that comes due within the given span of simulated time,
     * including the screen's periodic timers.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void listsLessonsWithPagingRefreshProgressAndReadiesTappedLesson() {
        open(DetailActivity.class, 1, 10);
        waitUntil("the finished count", () -> "1".equals(text(R.id.tv_mes_over_class)));
        // After page 2 the list holds 13 rows, that is 12 lessons, with 1 finished, so the ring
        // shows 100 / 12 ≈ 8.33.
        assertEquals(100f / 12, ((RoundProgressBar) detail.findViewById(R.id.head_progressbar_detail)).getProgress(), 0.01f);
        scrollToEnd(list);
        // Page 1 brought 10 lessons, so 13 rows means page 2 added the last 2.
        waitUntil("page 2", () -> list.getCount() == 13);
        scrollToEnd(list);
        waitForToast("暂无更多");
        assertEquals(13, list.getCount());
        list.setSelection(0);
        idle();
        pull(detail.findViewById(R.id.swipe_detail));
        // The pull reloads from page 1, which the server sees as currentPage 1.
        waitUntil("page 1 again", () -> "1".equals(server.lastParams("/mobile/grade/getGradeCourseList").get("currentPage")));
        // The refreshed page replaces the list rather than being appended to it: header plus 10
        // rows.
        waitUntil("page 1 in place of the list", () -> list.getCount() == 11);

        View row = tapLesson(0);
        assertFalse(shown(detail.findViewById(R.id.rl_head_detail)));
        assertEquals(detail.getResources().getColor(R.color.et_login_focus),
                ((TextView) row.findViewById(R.id.tv_item_details)).getCurrentTextColor());
        LandLayoutVideo player = detail.findViewById(R.id.video_paly);
        ViewGroup thumb = player.findViewById(R.id.gsy_thumb);
        waitUntil("the lesson's position", () -> thumb.getChildCount() == 1);
        assertEquals("101", server.lastParams("/mobile/course/getCoursePosition").get("courseId"));
        assertEquals("1", server.lastParams("/mobile/course/getCoursePosition").get("gradeId"));
        assertTrue(shown(player));
        // The screen gives its player no video: start leaves the player in its error state, the screen open.
        player.findViewById(R.id.gsy_start).performClick();
        idle();
        assertEquals(GSYVideoPlayer.CURRENT_STATE_ERROR, player.mCurrentState);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void userCheckSendsTheUsersSerial() {
        open(DetailActivity.class, 1, 10);
        choose(0);
        play("http://media.example/video/c101-3.mp4");
        // Sixty-one seconds of playback go by before the screen sends its user check.
        pass(61);
        waitUntil("the user check", () -> server.lastParams("/media/checkUserAlive") != null);
        assertEquals("S2024001", server.lastParams("/media/checkUserAlive").get("unamesn"));
        assertTrue(server.secure("/media/checkUserAlive") && server.secure("/media/reportCourseStudyProgress"));
    }

    @Test
    public void switchingLessonsReportsTheOneLeftAndLeavingLeavesNoTimer() {
        open(DetailActivity.class, 1, 10);
        choose(0);
        play("http://media.example/video/c101-1.mp4");
        pass(5);
        choose(1);
        // Switching away from lesson 101 after 5 s of play reports its position as 5.
        waitUntil("the report of lesson 101 at 5 s", () -> server.coursePosition("student1", 101) == 5);
        // The same player view serves every lesson, so this start button is also the one pressed
        // later to pause lessons 102 and 103.
        View start = play("http://media.example/video/c102-1.mp4").findViewById(R.id.gsy_start);
        pass(5);
        start.performClick();
        choose(2);
        play("http://media.example/video/c103-1.mp4");
        pass(26);
        waitUntil("the first report", () -> server.coursePosition("student1", 103) > 0);
        // Playback of 103 ran for 26 s, so a first report at 25 s or later shows the report timer
        // did not fire sooner.
        assertTrue("first report at 25-26 s, not sooner", server.coursePosition("student1", 103) >= 25);
        start.performClick();
        controller.pause().stop().destroy();
        controller = null;
        idle();
        // With the screen destroyed, nothing is left queued on the main looper, so no report or
        // check timer outlived the screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void expiredUserGoesToLogin() {
        // No user signs in first, so the screen's request fails and it must redirect.
        Activity screen = start(DetailActivity.class, gradeIntent(DetailActivity.class, 1, "班级1"));
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailActivity1PlaysTheTappedLessonInItsVideoView() {
        open(DetailActivity1.class, 4, 2);
        waitUntil("the finished count", () -> "1".equals(text(R.id.tv_mes_over_class)));
        // One of the two lessons is finished, so the ring shows 50.
        assertEquals(50f, ((RoundProgressBar) detail.findViewById(R.id.head_progressbar_detail)).getProgress(), 0.01f);
        tapLesson(1);
        assertFalse(shown(detail.findViewById(R.id.rl_head_detail)));
        assertTrue(shown(detail.findViewById(R.id.rl_videoview)));
        VideoView video = detail.findViewById(R.id.videoview);
        // The shadow records the fixed path the variant hands its VideoView, whichever lesson is
        // tapped.
        assertEquals("http://wvideo.spriteapp.cn/video/2016/0328/56f8ec01d9bfe_wpd.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void detailActivity2PlaysItsVideoForTheTappedLesson() {
        open(DetailActivity2.class, 4, 2);
        LandLayoutVideo player = detail.findViewById(R.id.video_paly);
        // This variant hides its player until a lesson is tapped.
        assertFalse(shown(player));
        tapLesson(0);
        assertFalse(shown(detail.findViewById(R.id.rl_head_detail)));
        assertTrue(shown(player));
        player.findViewById(R.id.gsy_start).performClick();
        idle();
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two simulated seconds of playback leave the player's position at 2000 ms.
        assertEquals(2000, player.getPosition());
    }
}
