/*
 * Tests RecordActivity, the list of courses a user has viewed, against the test server's records
 * for student1. open signs in, starts the screen and waits for the four seeded records before any
 * test reads rows, and rows are compared with server.records so screen and server data agree. The
 * tests cover the titles and progress shown, paging at the end of the list, deleting a record and
 * opening a course from a record.
 */
package com.velnoza.schoolonline;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.ui.activity.PlayActivity;
import com.velnoza.schoolonline.ui.activity.RecordActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends AppTest {

    private static final String LIST = "/mobile/user/userCourseViewList";

    private RecordActivity records;
    private ListView list;

    private void open() {
        signIn("student1");
        records = start(RecordActivity.class);
        list = records.findViewById(R.id.list_record);
        // Waiting for four rows and then idling lets the ListView create its child views, which
        // text reads by visible position.
        waitUntil("the records", () -> list.getAdapter().getCount() == 4);
        idle();
    }

    private String text(int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private long listRequests() {
        // Counts every list request, the first load and each paging attempt alike.
        return server.requests().stream().filter(r -> r.endsWith(LIST)).count();
    }

    @Test
    public void listShowsTheRecordsWithProgress() {
        open();
        List<Map<String, Object>> rows = server.records("student1");
        for (int i = 0; i < 4; i++) {
            assertEquals(rows.get(i).get("name"), text(i, R.id.tv_item_title));
            assertEquals(rows.get(i).get("progress"), text(i, R.id.tv_advance));
        }
        assertEquals("Java编程基础", text(0, R.id.tv_item_title));
        assertEquals("38%", text(0, R.id.tv_advance));
        // The first record's progress shows as the text 38% and as a ProgressBar value of 38.
        assertEquals(38, ((ProgressBar) list.getChildAt(0).findViewById(R.id.item_pro)).getProgress());
    }

    @Test
    public void nextPageAtTheEndThenLastPageAsksAgain() {
        open();
        // All four records fit on page 1, so the page-2 request adds nothing; reaching the end
        // again asks for page 2 once more as the third list request, instead of moving past it.
        scrollToEnd(list);
        waitForToast("已是最后一页");
        assertEquals("2", server.lastParams(LIST).get("currentPage"));
        assertEquals(4, list.getAdapter().getCount());

        scrollToEnd(list);
        waitUntil("the same page again", () -> listRequests() == 3);
        assertEquals("2", server.lastParams(LIST).get("currentPage"));
    }

    @Test
    public void deleteRemovesTheRowAndTheServersRecord() {
        open();
        // Deleting row 1 drops it from the adapter at once, leaving 3, and the server's delete
        // request carries record id 2; after idling, row 1 shows the record that was third.
        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        assertEquals(3, list.getAdapter().getCount());
        waitUntil("the deletion", () -> server.records("student1").size() == 3);
        assertEquals("2", server.lastParams("/mobile/user/deleteUserCourseViewById").get("id"));
        idle();
        assertEquals("日语入门", text(1, R.id.tv_item_title));
        assertEquals(server.records("student1").get(1).get("name"), text(1, R.id.tv_item_title));
    }

    @Test
    public void recordOpensPlay() {
        open();
        // Clicking a record's layout opens PlayActivity with a CoursePlayUrl built from that
        // record's course id, code, name and cover.
        list.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Intent next = nextStarted(records);
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        CoursePlayUrl course = (CoursePlayUrl) next.getSerializableExtra(Constant.COURSEENTIY);
        assertEquals(101, course.getCourseId());
        assertEquals("C101", course.getCourse_code());
        assertEquals("Java编程基础", course.getName());
        assertEquals("http://media.example/img/course/101.png", course.getCover_img());
    }
}
