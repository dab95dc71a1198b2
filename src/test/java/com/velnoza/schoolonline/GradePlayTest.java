package com.velnoza.schoolonline;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.ui.activity.GradePlayActivity;
import com.velnoza.schoolonline.ui.activity.PlayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        waitUntil("the grade's introduction", () -> grade.findViewById(R.id.bar_detail).getVisibility() == View.GONE);
        controller.start().postCreate(null).resume().visible();
        return grade.findViewById(R.id.list_grade);
    }

    /** The introduction page is one instance for all grade screens: a screen left behind must let it go. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsGradePagesCoursesOpensPlayAndIntroduction() {
        ListView list = open(1, "2024春季软件开发班");
        assertEquals("2024春季软件开发班", ((TextView) grade.findViewById(R.id.tv_title_grade)).getText().toString());
        waitUntil("the cover", () -> server.requests().contains("GET /img/grade/1.png"));
        waitUntil("page 1 of the courses", () -> list.getCount() == 10);
        scrollToEnd(list);
        waitUntil("page 2 of the courses", () -> list.getCount() == 12);
        assertEquals("2", server.lastParams("/mobile/grade/getGradeCourseList").get("currentPage"));

        shadowOf(list).performItemClick(0);
        Intent next = nextStarted(grade);
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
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
    public void loadingPastTheLastPageStaysThere() {
        ListView list = open(2, "2024春季英语提高班");
        waitUntil("the courses", () -> list.getCount() == 3);
        scrollToEnd(list);
        waitForToast("已是最后一页");
        assertEquals("2", server.lastParams("/mobile/grade/getGradeCourseList").get("currentPage"));
        ShadowToast.reset();
        scrollToEnd(list);
        waitForToast("已是最后一页");
        assertEquals("2", server.lastParams("/mobile/grade/getGradeCourseList").get("currentPage"));
        assertEquals(3, list.getCount());
    }
}
