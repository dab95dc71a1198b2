/*
 * Tests SplashActivity's IP check, which decides between the login screen and campus mode. Off
 * campus the check clears app().isIp and login opens about two seconds later, and a blank or
 * non-JSON answer also leads to login. From a campus network the splash stores the domain, clears
 * auto_login and opens the course market, whose side menu then shows the campus user with no
 * logout entry.
 */
package com.velnoza.schoolonline;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnoza.schoolonline.ui.activity.CoursesActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.SplashActivity;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Test
    public void outsideCampusOpensLoginAfterTwoSeconds() {
        // isIp starts true so that its clearing marks the arrival of the check's answer.
        app().isIp = true;
        SplashActivity splash = start(SplashActivity.class);
        waitUntil("the ip check's answer", () -> !app().isIp);
        // 1.9 s after the answer nothing has started, while 0.2 s more brings login, so the delay
        // is about two seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blankOrBrokenAnswerOpensLoginToo() {
        // Each body gets a fresh splash; idling 100 ms inside the wait moves delayed messages
        // along until an activity starts, and peek leaves it for getNextStartedActivity to take.
        for (String body : new String[] {"", "<html>"}) {
            server.answer("/mobile/user/checkIpUser", body);
            SplashActivity splash = start(SplashActivity.class);
            waitUntil("login", () -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(splash).peekNextStartedActivity() != null;
            });
            assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void campusAddressStoresTokenAndOpensCourseMarket() {
        // The loopback range is registered as a campus network, so the check treats this client as
        // on campus.
        server.addCampusNetwork("127.0.0.0/8");
        SpUtil.put(app(), "auto_login", true);
        SplashActivity splash = start(SplashActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(CoursesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(app().isIp);
        assertEquals("school.example", SpUtil.get(app(), "domain", "abc"));
        assertEquals(false, SpUtil.get(app(), "auto_login", false));

        // the course market in campus mode: the stored token is the campus user's, shown in the side menu
        CoursesActivity courses = start(CoursesActivity.class, next);
        TextView name = courses.findViewById(R.id.tv_name);
        GridView grid = courses.findViewById(R.id.gr_course);
        waitUntil("the campus user and the courses", () -> "校园网用户".equals(name.getText().toString())
                && grid.getAdapter().getCount() == 10);
        assertEquals("暂无学习记录", ((TextView) courses.findViewById(R.id.tv_last_study)).getText().toString());
        // In campus mode the logout entry is hidden, and the side menu starts closed.
        assertEquals(View.GONE, courses.findViewById(R.id.unlogin).getVisibility());
        assertFalse(shown(name));
        Toolbar toolbar = courses.findViewById(R.id.toolbar);
        // The navigation button has no id, so it is found as the toolbar's ImageButton child and
        // clicked to open the side menu.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the navigation button
            }
        }
        assertTrue(shown(name));
        assertFalse(courses.isFinishing());
    }
}
