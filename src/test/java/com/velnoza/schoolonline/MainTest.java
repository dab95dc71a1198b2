/*
 * Drives MainActivity under Robolectric against the test server held by AppTest, signing in a
 * seeded student before the screen starts. Each test opens the screen through open or
 * openWithGrades, which set the main and list fields that the helpers and assertions read, so
 * those fields are valid only after one of them has run. The tests cover the grade list with its
 * paging and pull-to-refresh, the empty state, the side menu and its user details, the
 * remember-password switch, logout behind a confirmation, navigation to other screens, and the
 * return to login when the token has expired.
 */
package com.velnoza.schoolonline;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.SwitchView;
import com.velnoza.schoolonline.ui.activity.CoursesActivity;
import com.velnoza.schoolonline.ui.activity.GradePlayActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.MainActivity;
import com.velnoza.schoolonline.ui.activity.PlayActivity;
import com.velnoza.schoolonline.ui.activity.RecordActivity;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    /**
     * Path of the grade-list request, used both to read the last parameters the server received
     * and to count grade requests by suffix in the refresh test.
     */
    static final String GRADES = "/mobile/grade/getCurGradeList";

    private MainActivity main;
    private ListView list;

    /**
     * signIn runs before start so the activity comes up as that user; the grade ListView is cached
     * for the row helper and the assertions.
     */
    private void open(String user) {
        signIn(user);
        main = start(MainActivity.class);
        list = main.findViewById(R.id.list_train);
    }

    private void openWithGrades() {
        open("student1");
        // student1 has three grades in the seeded data, so waiting for an adapter count of 3 lets
        // the asynchronous load finish, and the idle that follows lets the ListView lay out the
        // child rows that row reads.
        waitUntil("the grades", () -> list.getAdapter().getCount() == 3);
        idle();
    }

    /**
     * getChildAt indexes visible children, not adapter positions, so this matches a grade only
     * while the list is scrolled to the top and the row has been laid out.
     */
    private String row(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_item_courses)).getText().toString();
    }

    @Test
    public void gradesAndSideMenuWithTheUser() {
        openWithGrades();
        assertEquals("2024春季软件开发班", row(0));
        assertEquals("MySQL数据库", row(2));
        TextView name = main.findViewById(R.id.tv_name);
        TextView last = main.findViewById(R.id.tv_last_study);
        TextView count = main.findViewById(R.id.tv_has_study);
        ImageView photo = main.findViewById(R.id.civ_head);
        // The name, the study count and the Glide-loaded photo may fill in at different times, so
        // the wait covers all three before the last-study time and count are checked.
        waitUntil("the side menu", () -> "张三".equals(name.getText().toString())
                && count.getText().length() > 0 && photo.getDrawable() instanceof GlideDrawable);
        assertEquals("2024-05-10 09:30", last.getText().toString());
        assertEquals("4个", count.getText().toString());
        assertEquals("1001", app().userId);

        // The side menu starts closed, and shown(name) tells whether it is open through the user
        // name inside it; each click on the left toolbar icon toggles it.
        assertFalse(shown(name));
        main.findViewById(R.id.iv_left).performClick();
        assertTrue(shown(name));
        main.findViewById(R.id.iv_left).performClick();
        assertFalse(shown(name));
    }

    @Test
    public void nextPageAtTheEndAndPullToRefresh() {
        openWithGrades();
        // The three seeded grades all fit on page 1, so scrolling to the end asks for page 2, gets
        // nothing new, keeps the count at 3 and shows the last-page toast.
        scrollToEnd(list);
        waitForToast("已是最后一页");
        assertEquals("2", server.lastParams(GRADES).get("currentPage"));
        assertEquals(3, list.getAdapter().getCount());

        // Back at the top so the swipe layout accepts the pull; the refresh asks for page 1 again,
        // making it the third grade request after the first load and the page-2 request.
        list.setSelection(0);
        pull(main.findViewById(R.id.sr_train));
        waitUntil("the refresh", () -> server.requests().stream().filter(r -> r.endsWith(GRADES)).count() == 3);
        assertEquals("1", server.lastParams(GRADES).get("currentPage"));
        // Waiting for isRefreshing to clear means the refreshed answer has arrived, and a count
        // still of 3 shows the old rows were replaced, not appended to.
        waitUntil("the refreshed list", () -> !main.<android.support.v4.widget.SwipeRefreshLayout>findViewById(R.id.sr_train).isRefreshing());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2024春季软件开发班", row(0));
    }

    @Test
    public void noGradesShowsTheEmptyImage() {
        // student2 has no grades, so the empty image is shown and the swipe layout holding the
        // list is hidden.
        open("student2");
        waitUntil("the empty image", () -> shown(main.findViewById(R.id.iv_empty)));
        assertFalse(shown(main.findViewById(R.id.sr_train)));
    }

    @Test
    public void rememberPasswordSwitch() {
        open("student1");
        SwitchView switchView = main.findViewById(R.id.switch_view);
        // The switch starts off for this user; turning it on stores remeber_pwd as true.
        assertFalse(switchView.isOpened());
        switchView.performClick();
        assertTrue(switchView.isOpened());
        assertEquals(true, SpUtil.get(app(), "remeber_pwd", false));

        // A second MainActivity shows the switch already on, so the switch's state is read back
        // from preferences when the screen starts.
        switchView = start(MainActivity.class).findViewById(R.id.switch_view);
        assertTrue(switchView.isOpened());
        switchView.performClick();
        assertFalse(switchView.isOpened());
        assertEquals(false, SpUtil.get(app(), "remeber_pwd", false));
    }

    @Test
    public void logoutOnlyAfterConfirming() {
        open("student1");
        // auto_login is set first so that cancelling, which must leave it true, can be told apart
        // from confirming, which must clear it.
        SpUtil.put(app(), "auto_login", true);
        main.findViewById(R.id.unlogin).performClick();
        // The most recently created dialog is the logout confirmation opened by the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        text(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(true, SpUtil.get(app(), "auto_login", false));

        main.findViewById(R.id.unlogin).performClick();
        text(ShadowDialog.getLatestDialog(), "确认").performClick();
        // Confirming opens LoginActivity, finishes MainActivity and leaves auto_login reading
        // false.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(false, SpUtil.get(app(), "auto_login", false));
    }

    @Test
    public void opensCourseMarketAndRecords() {
        open("student1");
        // The right toolbar icon opens the course market, and the record entry opens the watch
        // records.
        main.findViewById(R.id.iv_right).performClick();
        assertEquals(CoursesActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.tv_recrod).performClick();
        assertEquals(RecordActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void gradeOpensGradePlayOrPlayByGradeIsCourse() {
        openWithGrades();
        // Row 0 opens GradePlayActivity carrying the grade row, id 1, as a Serializable extra; row
        // 2 opens PlayActivity directly with a CoursePlayUrl for course 106 of grade 3 and course
        // code C106.
        shadowOf(list).performItemClick(0);
        Intent next = nextStarted(main);
        assertEquals(GradePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((Grade.BodyEntity.RowsEntity) next.getSerializableExtra("grade_class")).getId());

        shadowOf(list).performItemClick(2);
        next = nextStarted(main);
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        CoursePlayUrl course = (CoursePlayUrl) next.getSerializableExtra(Constant.COURSEENTIY);
        assertEquals(106, course.getCourseId());
        assertEquals(3, course.getGradeId());
        assertEquals("C106", course.getCourse_code());
    }

    @Test
    public void expiredTokenSendsBackToLogin() {
        String token = signIn("student1");
        // The token is expired on the server before the screen starts, so the screen shows the
        // expiry toast, opens login and leaves auto_login false even though it was set to true.
        server.expireToken(token);
        SpUtil.put(app(), "auto_login", true);
        main = start(MainActivity.class);
        waitForToast("用户名已失效，请重新登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(false, SpUtil.get(app(), "auto_login", false));
    }
}
