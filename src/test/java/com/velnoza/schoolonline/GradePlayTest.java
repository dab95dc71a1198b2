/*
 * Robolectric tests for the grade play screen, signed in as student1. open creates the screen and
 * waits for the grade's introduction before taking it through start, resume and visible, and the
 * tests then act on the course list it returns. They cover paging with a failed page asked for
 * again, opening a course for play, the introduction tab, the user check, the absence of timers
 * after courses are switched or the screen is left, and loading past the last page.
 */
package com.velnoza.schoolonline;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.ui.activity.GradePlayActivity;
import com.velnoza.schoolonline.ui.activity.PlayActivity;
import com.velnoza.schoolonline.video.LandLayoutVideo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Grade play (GradePlayActivity) as student1. */
public class GradePlayTest extends AppTest {

    private ActivityController<GradePlayActivity> controller;
    private GradePlayActivity grade;

    private ListView open(int id, String name) {
        signIn("student1");
        // A quick network: the grade's introduction arrives before the pager lays out its pages.
        controller = Robolectric.buildActivity(GradePlayActivity.class, gradeIntent(GradePlayActivity.class, id, name)).create();
        grade = controller.get();
        // The introduction has arrived once the screen hides its progress bar; only then is the
        // lifecycle taken further.
        waitUntil("the grade's introduction", () -> grade.findViewById(R.id.bar_detail).getVisibility() == View.GONE);
        controller.start().postCreate(null).resume().visible();
        return grade.findViewById(R.id.list_grade);
    }

    /** The introduction page is one instance for all grade screens: a screen left behind must let it go. */
    @After
    public void leave() {
        // The timer test destroys its own screen, so it is not destroyed again here.
        if (!grade.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void showsGradePagesCoursesOpensPlayAndIntroduction() throws Exception {
        ListView list = open(1, "2024春季软件开发班");
        assertEquals("2024春季软件开发班", ((TextView) grade.findViewById(R.id.tv_title_grade)).getText().toString());
        // The cover image is fetched from the fake server, which records each request's method and
        // path.
        waitUntil("the cover", () -> server.requests().contains("GET /img/grade/1.png"));
        waitUntil("page 1 of the courses", () -> list.getCount() == 10);
        // a next page that fails is asked for again
        failNextPage(list);
        scrollToEnd(list);
        // Page 1 held 10 courses and page 2 adds 2, giving 12.
        waitUntil("page 2 of the courses", () -> list.getCount() == 12);
        // The failed request is asked for again with the same page number, not a later one.
        assertEquals("2", server.lastParams("/mobile/grade/getGradeCourseList").get("currentPage"));

        shadowOf(list).performItemClick(0);
        Intent next = nextStarted(grade);
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        // The course passed to the play screen carries the row's fields as the server sent them.
        CoursePlayUrl course = (CoursePlayUrl) next.getSerializableExtra(Constant.COURSEENTIY);
        assertEquals(101, course.getCourseId());
        assertEquals(1, course.getGradeId());
        assertEquals("Java编程基础", course.getName());
        assertEquals("C101", course.getCourse_code());
        assertEquals("http://media.example/img/course/101.png", course.getCover_img());

        TabLayout tabs = grade.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        idle();
        TextView intro = grade.findViewById(R.id.tv_jianjie);
        waitUntil("the introduction", () -> "2024春季软件开发班：本班共12门课程。".contentEquals(intro.getText()));
        assertTrue(shown(intro));
    }

    @Test
    public void userCheckSendsTheUsersSerial() {
        ListView list = open(2, "2024春季英语提高班");
        waitUntil("the courses", () -> list.getCount() == 3);
        LandLayoutVideo player = grade.findViewById(R.id.video);
        ViewGroup thumb = player.findViewById(R.id.gsy_thumb);
        View old = thumb.getChildAt(0);
        // Selects the first course directly, as a tap would, and the wait below watches for its
        // thumb.
        grade.setPlay((GradeList.BodyEntity.RowsEntity) list.getItemAtPosition(0));
        waitUntil("the course's position", () -> thumb.getChildAt(0) != old);
        player.setUp("http://media.example/video/c101-3.mp4", false, null, "");
        player.findViewById(R.id.gsy_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil("the user check", () -> server.lastParams("/media/checkUserAlive") != null);
        assertEquals("S2024001", server.lastParams("/media/checkUserAlive").get("unamesn"));
        assertTrue(server.secure("/media/checkUserAlive") && server.secure("/media/reportCourseStudyProgress"));
    }

    /** The screen gives its player no video: the test gives it one for each course. */
    @Test
    public void switchingOrLeavingAPausedCourseLeavesNoTimer() {
        ListView list = open(2, "2024春季英语提高班");
        waitUntil("the courses", () -> list.getCount() == 3);
        LandLayoutVideo player = grade.findViewById(R.id.video);
        ViewGroup thumb = player.findViewById(R.id.gsy_thumb);
        // Course 0 plays for 5 s and course 1 for 26 s, each paused afterwards with a second press
        // of start.
        for (int i = 0; i < 2; i++) {
            View old = thumb.getChildAt(0);
            grade.setPlay((GradeList.BodyEntity.RowsEntity) list.getItemAtPosition(i));
            waitUntil("the course's position", () -> thumb.getChildAt(0) != old);
            player.setUp("http://media.example/video/c10" + (i + 1) + "-1.mp4", false, null, "");
            player.findViewById(R.id.gsy_start).performClick();
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 0 ? 5 : 26));
            player.findViewById(R.id.gsy_start).performClick();
        }
        waitUntil("the first report", () -> server.coursePosition("student1", 109) > 0);
        // The second course (id 109 on the server) played 26 s, so a first report at 25 s or later
        // shows no sooner report was made.
        assertTrue("first report at 25-26 s, not sooner", server.coursePosition("student1", 109) >= 25);
        controller.pause().stop().destroy();
        idle();
        // With the screen destroyed after both courses were paused, no task is left queued on the
        // main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void loadingPastTheLastPageStaysThere() {
        ListView list = open(2, "2024春季英语提高班");
        waitUntil("the courses", () -> list.getCount() == 3);
        scrollToEnd(list);
        waitForToast("已是最后一页");
        // The three courses fit on page 1, so the load past the end asks for page 2 and finds it
        // empty.
        assertEquals("2", server.lastParams("/mobile/grade/getGradeCourseList").get("currentPage"));
        // Clears the toast already shown so that the second wait needs a new one.
        ShadowToast.reset();
        scrollToEnd(list);
        waitForToast("已是最后一页");
        // A second load past the end asks for page 2 again rather than moving on to page 3, and
        // adds no rows.
        assertEquals("2", server.lastParams("/mobile/grade/getGradeCourseList").get("currentPage"));
        assertEquals(3, list.getCount());
    }
}
