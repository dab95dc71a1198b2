/*
 * Tests CoursesActivity against SchoolServer: the course grid, paging at the end of the list,
 * pull-to-refresh, search, and category choice through ClassifyActivity. Each test opens the
 * screen signed in and waits for the first page of 10. Checks are made mostly on what the screen
 * asked for, read from the server's record of list requests, and on the cells it shows. The counts
 * used, 10 on page one, 14 in all, 2, 5, depend on the server's fixture data.
 */
package com.velnoza.schoolonline;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.MaterialSearchView;
import com.velnoza.schoolonline.ui.activity.ClassifyActivity;
import com.velnoza.schoolonline.ui.activity.CoursesActivity;
import com.velnoza.schoolonline.ui.activity.PlayActivity;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoursesTest extends AppTest {

    /**
     * The list endpoint whose requests are counted and whose last parameters are read.
     */
    private static final String LIST = "/mobile/course/getCourseListPage";

    private CoursesActivity courses;
    private GridView grid;

    /**
     * signIn must run before start, because the screen loads its first page as it opens.
     */
    private void open() {
        signIn("student1");
        courses = start(CoursesActivity.class);
        grid = courses.findViewById(R.id.gr_course);
        showsCourses(10);
    }

    /**
     * The extra idle lets the grid lay out its children, so cell() can find them.
     */
    private void showsCourses(int count) {
        waitUntil(count + " courses", () -> grid.getAdapter().getCount() == count);
        idle();
    }

    /**
     * getChildAt counts from the first visible cell, so positions refer to what is on screen.
     */
    private String cell(int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_item_courses)).getText().toString();
    }

    /**
     * Null when the last list request did not carry this parameter, which the search and category
     * tests rely on.
     */
    private String param(String name) {
        return server.lastParams(LIST).get(name);
    }

    /**
     * Counts every list request since the test began, not only those of one action.
     */
    private long listRequests() {
        return server.requests().stream().filter(r -> r.endsWith(LIST)).count();
    }

    private String title() {
        return ((TextView) courses.findViewById(R.id.tv_classify_name)).getText().toString();
    }

    @Test
    public void gridOfCoursesOpensPlay() {
        open();
        assertEquals("全部分类", title());
        assertEquals("Java编程基础", cell(0));
        assertTrue(shown(grid.getChildAt(0).findViewById(R.id.tv_item_teacher)));

        shadowOf(grid).performItemClick(0);
        Intent next = nextStarted(courses);
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        CoursePlayUrl course = (CoursePlayUrl) next.getSerializableExtra(Constant.COURSEENTIY);
        assertEquals(101, course.getCourseId());
        assertEquals("C101", course.getCourse_code());
        assertEquals("http://media.example/img/course/101.png", course.getCover_img());
    }

    @Test
    public void nextPageAtTheEndThenLastPageAsksAgain() {
        open();
        scrollToEnd(grid);
        showsCourses(14);
        assertEquals("2", param("currentPage"));

        scrollToEnd(grid);
        waitForToast("已是最后一页");
        assertEquals("3", param("currentPage"));
        assertEquals(14, grid.getAdapter().getCount());
        // Waiting for exactly one more request shows that the retry is a single request.
        long before = listRequests();
        scrollToEnd(grid);
        waitUntil("the same page again", () -> listRequests() == before + 1);
        assertEquals("3", param("currentPage"));
    }

    @Test
    public void pullToRefreshStartsAgainAtPageOne() {
        open();
        scrollToEnd(grid);
        showsCourses(14);
        grid.setSelection(0);
        idle();
        pull(courses.findViewById(R.id.srg_course));
        // The refresh replaces the 14 rows with page 1's 10 and sends currentPage 1 again.
        showsCourses(10);
        assertEquals("1", param("currentPage"));
        assertEquals("Java编程基础", cell(0));
    }

    @Test
    public void searchByNameUntilTheSearchCloses() {
        open();
        MaterialSearchView search = courses.findViewById(R.id.search_view);
        search.showSearch();
        assertTrue(shown(search));
        // The input field is reached through the search view's first child.
        EditText input = (EditText) ((ViewGroup) search.getChildAt(0)).getChildAt(0);
        input.setText("Java & 编程");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("暂无课程");
        assertEquals("Java & 编程", param("searchCourseName"));
        input.setText("java");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        showsCourses(2);
        assertEquals("java", param("searchCourseName"));
        assertEquals("Java高级编程", cell(1));

        pull(courses.findViewById(R.id.srg_course));
        // The 4 requests are the first load, the two searches and this refresh.
        waitUntil("the refresh", () -> listRequests() == 4);
        assertEquals("java", param("searchCourseName"));

        courses.onBackPressed();
        assertFalse(shown(search));
        assertFalse(courses.isFinishing());
        showsCourses(10);
        assertNull(param("searchCourseName"));
        pull(courses.findViewById(R.id.srg_course));
        showsCourses(10);
        assertNull(param("searchCourseName"));
    }

    /** Picks a category in ClassifyActivity (row, and a grid cell in it or -1 for the row itself). */
    private void choose(int row, int cell) {
        courses.findViewById(R.id.tv_choice_classify).performClick();
        // The test builds ClassifyActivity itself from the asked intent and then hands its result
        // back with receiveResult, so the result reaches CoursesActivity as the system would
        // deliver it.
        ShadowActivity.IntentForResult asked = shadowOf(courses).getNextStartedActivityForResult();
        assertEquals(ClassifyActivity.class.getName(), asked.intent.getComponent().getClassName());
        ClassifyActivity classify = start(ClassifyActivity.class, asked.intent);
        ListView list = classify.findViewById(R.id.list_classify);
        // Four category rows are expected from the server before any tap.
        waitUntil("the categories", () -> list.getAdapter() != null && list.getChildCount() == 4);
        idle();
        if (cell < 0) {
            list.getChildAt(row).findViewById(R.id.tv_item_classify).performClick();
        } else {
            shadowOf((GridView) list.getChildAt(row).findViewById(R.id.gr_classify)).performItemClick(cell);
        }
        assertTrue(classify.isFinishing());
        // 4321 is the result code the picker answers with.
        assertEquals(4321, shadowOf(classify).getResultCode());
        shadowOf(courses).receiveResult(asked.intent, 4321, shadowOf(classify).getResultIntent());
    }

    @Test
    public void pickedCategoryCellAloneIsHighlightedAndBlankAnswerSaysSo() {
        open();
        courses.findViewById(R.id.tv_choice_classify).performClick();
        Intent asked = shadowOf(courses).getNextStartedActivityForResult().intent;
        ListView list = start(ClassifyActivity.class, asked).findViewById(R.id.list_classify);
        waitUntil("the categories", () -> list.getChildCount() == 4);
        idle();
        GridView cells = list.getChildAt(1).findViewById(R.id.gr_classify);
        shadowOf(cells).performItemClick(0);
        // Lets work posted by the tap run before the next tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        shadowOf(cells).performItemClick(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(app().getResources().getColor(R.color.text_dark),
                ((TextView) cells.getChildAt(0).findViewById(R.id.tv_item_item_gird)).getCurrentTextColor());
        assertEquals(app().getResources().getColor(R.color.et_login_focus),
                ((TextView) cells.getChildAt(1).findViewById(R.id.tv_item_item_gird)).getCurrentTextColor());

        // Replaces the category endpoint's answer with an empty body for the screen opened next.
        server.answer("/mobile/course/getCourseCategory", "");
        start(ClassifyActivity.class, asked);
        waitForToast("数据解析失败");
    }

    @Test
    public void categoryFiltersAndAllClearsIt() {
        open();
        choose(1, 1);
        showsCourses(2);
        assertEquals("数据库", title());
        assertEquals("cs-db", param("category_code"));
        assertEquals("MySQL数据库", cell(0));

        choose(0, -1);
        showsCourses(10);
        assertEquals("全部分类", title());
        assertNull(param("category_code"));
        // The check passes whether the key was removed or holds the text "null".
        assertEquals("null", SpUtil.get(app(), Constant.CATEGORY, "null"));
    }

    @Test
    public void topCategoryTakesItsChildrenAndBlankCellDoesNothing() {
        open();
        courses.findViewById(R.id.tv_choice_classify).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(courses).getNextStartedActivityForResult();
        ClassifyActivity classify = start(ClassifyActivity.class, asked.intent);
        ListView list = classify.findViewById(R.id.list_classify);
        waitUntil("the categories", () -> list.getChildCount() == 4);
        idle();
        GridView pm = list.getChildAt(3).findViewById(R.id.gr_classify);
        assertEquals(2, pm.getAdapter().getCount());
        shadowOf(pm).performItemClick(1);
        assertFalse(classify.isFinishing());

        choose(2, -1);
        showsCourses(5);
        assertEquals("外语", title());
        assertEquals("lang", param("category_code"));
    }
}
