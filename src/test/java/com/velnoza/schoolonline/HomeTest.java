/*
 * Robolectric tests for the home screen and the class lists it opens, each signed in before the
 * screen is started. rows waits until a list's adapter holds a given count, lets layout run, and
 * then reads the names on the visible rows. gradeId reads the grade passed to a detail screen. The
 * tests cover opening a grade's detail, the user tab and its menu, the in-progress and finished
 * class lists, settings, leaving on a second back press, paging and refreshing the course tab,
 * recreating the home screen, and a user with no current grades.
 */
package com.velnoza.schoolonline;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.ui.activity.CourseActivity;
import com.velnoza.schoolonline.ui.activity.DetailActivity;
import com.velnoza.schoolonline.ui.activity.HomeActivity;
import com.velnoza.schoolonline.ui.activity.SetActivity;
import com.velnoza.schoolonline.ui.fragment.CourseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Runs both before and after every test in the class.
     */
    @Before
    @After
    public void newProcess() {
        forgetCourseFragment();
    }

    private HomeActivity home(String username) {
        signIn(username);
        return start(HomeActivity.class);
    }

    /** The names the list shows, once it shows count rows. */
    private static List<String> rows(ListView list, int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // Fifty simulated milliseconds let the list lay out its rows after the adapter is filled;
        // only laid-out children are read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_courses)).getText().toString());
        }
        return names;
    }

    private static int gradeId(Intent intent) {
        return ((Grade.BodyEntity.RowsEntity) intent.getSerializableExtra("grade_class")).getId();
    }

    @Test
    public void homeListsGradesAndOpensDetailMyClassesSettingsAndLeavesOnSecondBack() throws Exception {
        HomeActivity home = home("student1");
        ListView grades = home.findViewById(R.id.list_course);
        assertEquals(Arrays.asList("2024春季软件开发班", "2024春季英语提高班", "MySQL数据库"), rows(grades, 3));
        shadowOf(grades).performItemClick(1);
        Intent detail = nextStarted(home);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second row, at position 1, is the grade with id 2.
        assertEquals(2, gradeId(detail));

        home.findViewById(R.id.rl_user).performClick();
        idle();
        TextView name = home.findViewById(R.id.tv_name);
        waitUntil("the user's name", () -> "张三".equals(name.getText().toString()));
        // Opening the user tab hides the grade list.
        assertFalse(shown(grades));
        ListView menu = home.findViewById(R.id.list_person);
        shadowOf(menu).performItemClick(0);
        Intent inClass = nextStarted(home);
        shadowOf(menu).performItemClick(1);
        Intent finished = nextStarted(home);
        assertEquals(CourseActivity.class.getName(), inClass.getComponent().getClassName());
        assertEquals(CourseActivity.class.getName(), finished.getComponent().getClassName());

        CourseActivity current = start(CourseActivity.class, inClass);
        assertEquals("进行中的班级", ((TextView) current.findViewById(R.id.text_toolbar)).getText().toString());
        ListView currentList = current.findViewById(R.id.lv_course);
        assertEquals(3, rows(currentList, 3).size());
        // The failed request for page 2 is made again, and the retry finds the page empty.
        failNextPage(currentList);
        scrollToEnd(currentList);
        waitForToast("已是最后一页");
        assertEquals("2", server.lastParams("/mobile/grade/getCurGradeList").get("currentPage"));
        shadowOf(currentList).performItemClick(2);
        assertEquals(3, gradeId(nextStarted(current)));

        CourseActivity over = start(CourseActivity.class, finished);
        assertEquals("已完成的班级", ((TextView) over.findViewById(R.id.text_toolbar)).getText().toString());
        ListView overList = over.findViewById(R.id.lv_course);
        assertEquals(Arrays.asList("2023秋季日语班", "项目管理基础"), rows(overList, 2));
        // Drains every activity started so far, so that the null check below sees only what the
        // tap starts.
        while (shadowOf(over).getNextStartedActivity() != null) {
            // earlier ones (the home screen's request for permissions)
        }
        shadowOf(overList).performItemClick(0);
        // Tapping a finished class starts no screen.
        assertNull(shadowOf(over).getNextStartedActivity());

        home.findViewById(R.id.tv_set).performClick();
        assertEquals(SetActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows a toast and keeps the screen open.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再点一次退出", toast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        // The second press also finishes the class screen opened from home, not only home itself.
        assertTrue(current.isFinishing());
    }

    @Test
    public void courseTabLoadsMoreUntilLastPageAndRefreshesPageOne() throws Exception {
        HomeActivity home = home("student1");
        ListView grades = home.findViewById(R.id.list_course);
        SwipeRefreshView swipe = home.findViewById(R.id.swipe_refresh);
        rows(grades, 3);
        // a next page that fails is asked for again
        failNextPage(grades);

        for (int i = 0; i < 2; i++) {
            // after an empty page the next load asks for page 2 again
            ShadowToast.reset();
            scrollToEnd(grades);
            waitForToast("已是最后一页");
            assertEquals("2", server.lastParams("/mobile/grade/getCurGradeList").get("currentPage"));
            assertEquals(3, grades.getAdapter().getCount());
            // Once the empty page is answered, the view's loading-more flag is cleared.
            assertFalse(swipe.isLoadingMore);
        }

        pull(swipe);
        waitUntil("the refresh", () -> !swipe.isRefreshing());
        assertEquals("1", server.lastParams("/mobile/grade/getCurGradeList").get("currentPage"));
        // The pull asks for page 1 again and leaves the list at its 3 rows.
        assertEquals(3, grades.getAdapter().getCount());
    }

    @Test
    public void recreatedHomeHoldsOneCourseTab() {
        signIn("student1");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().recreate();
        // After recreation the fragment manager holds exactly one course tab, not one from before
        // and one from after.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CourseFragment).count());
    }

    @Test
    public void noCurrentGradesSaysNoData() {
        // student2 has no current grades on the fake server.
        HomeActivity home = home("student2");
        waitForToast("暂无数据");
        assertEquals(0, ((ListView) home.findViewById(R.id.list_course)).getAdapter().getCount());
        assertFalse(shown(home.findViewById(R.id.progressbar)));
    }
}
