/*
 * Checks that each screen that calls the servers reacts to a token they no longer accept: it opens
 * login, finishes itself and drops the stored auto-login flag. expiredUser prepares a signed-in
 * user with auto login on and then expires that user's token, and assertSentToLogin checks all
 * three effects on a screen. The checks cover the main list, the classes list, and both tabs of
 * the home screen.
 */
package com.velnoza.schoolonline;

import android.app.Activity;
import android.content.Intent;

import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.ui.activity.CourseActivity;
import com.velnoza.schoolonline.ui.activity.HomeActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.MainActivity;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExpiryTest extends AppTest {

    /**
     * Runs both before and after every test in the class.
     */
    @Before
    @After
    public void newProcess() {
        forgetCourseFragment();
    }

    /** A signed-in user with auto login on, whose token the servers no longer accept. */
    private void expiredUser() {
        String token = signIn("student1");
        SpUtil.put(app(), "auto_login", true);
        server.expireToken(token);
    }

    private void assertSentToLogin(Activity screen) {
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Mode 0 opens the app's private preferences; the key must be gone entirely, not merely
        // set to false.
        assertFalse(app().getSharedPreferences("school_online", 0).contains("auto_login"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void expiredTokenOnTheMainListSendsToLoginWithAutoLoginCleared() {
        expiredUser();
        MainActivity main = start(MainActivity.class);
        assertSentToLogin(main);
        assertEquals("用户名已失效，请重新登录", toast());
    }

    @Test
    public void expiredTokenOnMyClassesAndBothHomeTabsSendsToLogin() {
        expiredUser();
        assertSentToLogin(start(CourseActivity.class, new Intent(app(), CourseActivity.class).putExtra(Constant.Type, 2)));

        // The redirect above removed the flag, so it is stored again; otherwise the next check of
        // its removal would pass without the screen doing anything.
        SpUtil.put(app(), "auto_login", true);
        HomeActivity home = start(HomeActivity.class);
        assertSentToLogin(home);

        SpUtil.put(app(), "auto_login", true);
        // Opening the user tab sends a new request with the expired token on the same home screen.
        home.findViewById(R.id.rl_user).performClick();
        assertSentToLogin(home);
    }
}
