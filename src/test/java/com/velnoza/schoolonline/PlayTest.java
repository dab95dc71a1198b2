/*
 * Tests PlayActivity for course 101 in grade 1, started from a hand-built CoursePlayUrl intent
 * through Robolectric's ActivityController, so a test can pause, stop and destroy the screen
 * itself. Time moves by idling the paused main looper, which runs the screen's progress-report and
 * user-check timers, and reported positions are read back from the test server by user and ware
 * id. The @After hook destroys any screen still alive. The tests cover the resume position, when
 * reports are sent, switching wares, course data with parts left out, expired users, likes and
 * sharing.
 */
package com.velnoza.schoolonline;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.PlayActivity;
import com.velnoza.schoolonline.video.LandLayoutVideo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course play (PlayActivity) of course 101 in grade 1, as student1, whose last ware is 1012 at 45 s. */
public class PlayTest extends AppTest {

    /**
     * The server's request log holds method and path, so reports are counted by exact equality
     * with this string.
     */
    private static final String REPORT = "POST /media/reportCourseStudyProgress";

    /**
     * Replaced on each open, so leave only tears down the screen opened last.
     */
    private ActivityController<PlayActivity> controller;
    private PlayActivity play;
    private String token;

    /**
     * Signs in, keeps the token for the expiry test, and starts PlayActivity with course 101 of
     * grade 1; when a ware title is given it waits until the player shows it, while null skips
     * that wait for a course answer without wares.
     */
    private void open(String ware) {
        token = signIn("student1");
        CoursePlayUrl course = new CoursePlayUrl();
        course.setCourseId(101);
        course.setGradeId(1);
        course.setName("Java编程基础");
        course.setCover_img("http://media.example/img/course/101.png");
        course.setCourse_code("C101");
        Intent intent = new Intent(app(), PlayActivity.class).putExtra(Constant.COURSEENTIY, course);
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        play = controller.get();
        if (ware != null) {
            waitForWare(ware);
        }
    }

    /** Leaves the screen, so its player lets the video go. */
    @After
    public void leave() {
        // play is null if no test opened a screen, and may already be destroyed when a test did so
        // itself.
        if (play != null && !play.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private LandLayoutVideo player() {
        return play.findViewById(R.id.video);
    }

    private String text(int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private void waitForWare(String name) {
        // The player's title view names the ware it has been set up with, so its text shows that
        // loading has finished.
        waitUntil("the player set up with " + name, () -> name.contentEquals(player().getTitleTextView().getText()));
    }

    /** Starts the player and lets it prepare; it then seeks to the position it was given. */
    private void startPlayer() {
        player().findViewById(R.id.gsy_start).performClick();
        idle();
    }

    private View row(int position) {
        // Idling first lets the RecyclerView bind and lay out; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, which would make itemView throw here.
        RecyclerView list = play.findViewById(R.id.rv_play);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean marked(int position) {
        TextView name = row(position).findViewById(R.id.tv_item_name);
        // A ware counts as marked current when its name is drawn in the stroke_click color.
        return name.getCurrentTextColor() == play.getResources().getColor(R.color.stroke_click);
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The 31 s report of a ware resumed at 45 s: 76 s, or 75 s when the host's player started its
     * clock a tick after the screen's timers (seen once in about 45 runs under load).
     */
    private int reportedAfterResume(int ware) {
        // Any position above the resume point of 45 s means the first report has arrived; the
        // value is then checked against the two accepted readings.
        waitUntil("the 31 s report", () -> server.position("student1", ware) > 45);
        int position = server.position("student1", ware);
        assertTrue("reported at " + position + " s", position == 75 || position == 76);
        return position;
    }

    private int reports() {
        return Collections.frequency(server.requests(), REPORT);
    }

    @Test
    public void showsCourseResumesWareAndReportsProgress() {
        open("第2节 Java编程基础");
        assertEquals("Java编程基础", text(R.id.tv_video_name));
        assertEquals("        《Java编程基础》课程简介：由陈老师主讲，共3节。", text(R.id.tv_detaile));
        assertEquals("播放：139次", text(R.id.tv_times));
        assertEquals("4", text(R.id.tv_collect_total));
        assertEquals("共3节", text(R.id.tv_total_zhangjie));
        // The second ware, index 1, is marked at open, matching the last ware 1012 the server
        // holds for student1.
        assertTrue(marked(1) && !marked(0) && !marked(2));

        startPlayer();
        // Playback resumes at 45 s; no report has gone out after 30 s, and the one due at 31 s
        // puts the position at 45 + 31 = 76 s.
        assertEquals(45000, player().getPosition());
        pass(30);
        assertEquals(0, reports());
        pass(1);
        int first = reportedAfterResume(1012);
        assertEquals("1", server.lastParams("/media/reportCourseStudyProgress").get("gradeId"));

        // Five more seconds and a switch to the third ware make the screen report ware 1012 once
        // more at first + 5 before it loads ware 1013 and asks the server for that ware's
        // position.
        pass(5);
        row(2).performClick();
        waitUntil("the report 5 s later on switching", () -> server.position("student1", 1012) == first + 5);
        waitForWare("第3节 Java编程基础");
        assertEquals("1013", server.lastParams("/mobile/course/getCourseWarePosition").get("coursewareId"));
        assertTrue(marked(2) && !marked(1));
    }

    @Test
    public void reportsAtTheEndAndOnLeavingAndResumesThere() {
        open("第2节 Java编程基础");
        startPlayer();
        // 40 s plus the 5 s below makes 45 s of play from the 45 s resume point, so the report at
        // the end gives 90; the 40 s after that add no reports.
        pass(40);
        reportedAfterResume(1012);
        pass(5);
        waitUntil("the report at the end", () -> server.position("student1", 1012) == 90);
        int sent = reports();
        pass(40);
        assertEquals(sent, reports());

        // Ten seconds into the third ware, leaving the screen sends a report of 9 or 10 s,
        // depending on when the player's clock started, and reopening the course resumes at
        // exactly that position in milliseconds.
        row(2).performClick();
        waitForWare("第3节 Java编程基础");
        startPlayer();
        pass(10);
        controller.pause().stop().destroy();
        waitUntil("the report on leaving", () -> server.position("student1", 1013) > 0);
        int left = server.position("student1", 1013);
        assertTrue("left at 9-10 s", left >= 9 && left <= 10);

        open("第3节 Java编程基础");
        assertTrue(marked(2) && !marked(1));
        startPlayer();
        assertEquals(left * 1000, player().getPosition());
    }

    @Test
    public void switchingAPausedWareLeavesOneTimer() {
        open("第2节 Java编程基础");
        startPlayer();
        pass(5);
        // The second click on the start button pauses the second ware before the switch; the third
        // ware's first report then comes no sooner than 25 s after its start, so no timer was left
        // running from the paused ware.
        startPlayer();
        row(2).performClick();
        waitForWare("第3节 Java编程基础");
        startPlayer();
        pass(26);
        waitUntil("the first report", () -> server.position("student1", 1013) > 0);
        assertTrue("first report at 25-26 s, not sooner", server.position("student1", 1013) >= 25);
    }

    @Test
    public void courseWithoutItsMapOrItsWaresStillLoads() {
        // First the course answer has no courseMap, and the one after it has no wares; each time
        // the screen still loads, showing the ware count or the play count, and no error toast
        // appears.
        server.answer("/mobile/course/getCourseInfo", "{\"code\":200,\"body\":{\"courseWares\":"
                + "[{\"id\":1011,\"name\":\"第1节\",\"video_path\":\"http://media.example/video/c101-1.mp4\"}]}}");
        open("第1节");
        assertEquals("共1节", text(R.id.tv_total_zhangjie));
        controller.pause().stop().destroy();
        server.answer("/mobile/course/getCourseInfo", "{\"code\":200,\"body\":{\"courseWares\":[],\"courseMap\":{\"play_num\":7}}}");
        open(null);
        waitUntil("the course", () -> "播放：7次".equals(text(R.id.tv_times)));
        assertNull(toast());
    }

    @Test
    public void userCheckSendsExpiredUserToLogin() {
        app().unameSN = "S2024001"; // as the list the course was opened from left it
        open("第2节 Java编程基础");
        row(2).performClick();
        waitForWare("第3节 Java编程基础");
        startPlayer();
        server.expireToken(token);
        // The user check runs 61 s after play starts: nothing is sent after 60 s, but after one
        // more second the check, carrying the access token and unamesn, finds the token expired,
        // opens login, shows the expiry toast and finishes the screen.
        pass(60);
        assertFalse(server.requests().contains("POST /media/checkUserAlive"));
        pass(1);
        Intent next = nextStarted(play);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(token, server.lastParams("/media/checkUserAlive").get("accessToken"));
        assertEquals("S2024001", server.lastParams("/media/checkUserAlive").get("unamesn"));
        assertTrue(server.secure("/media/checkUserAlive") && server.secure("/media/reportCourseStudyProgress"));
        assertEquals("用户名已失效，请重新登录", toast());
        assertTrue(play.isFinishing());
    }

    @Test
    public void likeRaisesCountOnServerAndScreen() {
        open("第2节 Java编程基础");
        // The screen count goes from 4 to 5 at once, while the server count is waited for because
        // its request is asynchronous.
        play.findViewById(R.id.lb_like).performClick();
        assertEquals("5", text(R.id.tv_collect_total));
        waitUntil("the like on the server", () -> server.likeCount(101) == 5);
    }

    @Test
    public void shareGoesToInstalledAppElseShowsMessage() {
        open("第2节 Java编程基础");
        play.findViewById(R.id.tv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Without QQ installed, choosing it closes the dialog and shows the install hint; Weibo,
        // also absent, gives a message naming its package and starts nothing.
        dialog.findViewById(R.id.tv_qq).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("您还没有安装QQ，请先安装QQ客户端!", toast());
        play.findViewById(R.id.tv_share).performClick();
        dialog.findViewById(R.id.tv_sina).performClick();
        assertTrue(toast(), toast().contains("com.sina.weibo"));
        assertNull(shadowOf(app()).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once a QQ package is installed in the shadow package manager, the same choice starts an
        // intent aimed at that package whose text is the course name and the second ware's video
        // URL, the ware being played.
        shadowOf(app().getPackageManager()).installPackage(qq);
        play.findViewById(R.id.tv_share).performClick();
        dialog.findViewById(R.id.tv_qq).performClick();
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("Java编程基础 http://media.example/video/c101-2.mp4", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", toast());
    }
}
