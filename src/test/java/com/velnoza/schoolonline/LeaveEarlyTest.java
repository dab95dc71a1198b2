/*
 * Checks that screens which are left before their answers arrive survive those late answers. leave
 * holds the fake server's answers, sets up a screen, optionally acts on it, and destroys it; it
 * then releases the held answers and keeps idling the main looper for one real second, so that
 * answers delivered from other threads reach the dead screen. The test passes if no screen's late
 * answer throws.
 */
package com.velnoza.schoolonline;

import android.app.Activity;
import android.content.Intent;

import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.ui.activity.ClassifyActivity;
import com.velnoza.schoolonline.ui.activity.CourseActivity;
import com.velnoza.schoolonline.ui.activity.CoursesActivity;
import com.velnoza.schoolonline.ui.activity.DetailActivity;
import com.velnoza.schoolonline.ui.activity.HomeActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.RecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

/** A screen left before its answers come: the answers that arrive afterwards end nothing. */
public class LeaveEarlyTest extends AppTest {

    private void leave(Intent intent, Consumer<Activity> action) throws Exception {
        server.hold();
        // The screen class is taken from the intent, so one helper serves every screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        // Lets a test trigger a request that only a tap sends, such as the user tab or the school
        // list.
        action.accept(screen.get());
        idle();
        screen.pause().stop().destroy();
        server.release();
        // Answers come back on other threads in real time, so real time is let pass here while
        // main-looper tasks are run every 20 ms.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
    }

    private static Intent open(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        String token = signIn("student1");
        leave(open(RecordActivity.class), a -> { });
        leave(open(ClassifyActivity.class), a -> { });
        leave(open(CourseActivity.class).putExtra(Constant.Type, 1), a -> { });
        leave(gradeIntent(DetailActivity.class, 1, "班级1"), a -> { });
        leave(open(HomeActivity.class), a -> a.findViewById(R.id.rl_user).performClick());
        leave(open(LoginActivity.class), a -> a.findViewById(R.id.school_name_input).performClick());
        // CoursesActivity is left under these conditions: the isIp flag set on the app and the
        // token expired.
        app().isIp = true;
        server.expireToken(token);
        leave(open(CoursesActivity.class), a -> { });
    }
}
