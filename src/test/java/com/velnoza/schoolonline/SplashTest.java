package com.velnoza.schoolonline;

import android.content.Intent;

import com.velnoza.schoolonline.ui.activity.CoursesActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.SplashActivity;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Test
    public void outsideCampusOpensLoginAfterTwoSeconds() {
        SplashActivity splash = start(SplashActivity.class);
        waitUntil("the ip check", () -> server.requests().contains("GET /mobile/user/checkIpUser"));
        idle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void campusAddressStoresTokenAndOpensCourseMarket() {
        server.addCampusNetwork("127.0.0.0/8");
        SplashActivity splash = start(SplashActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(CoursesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app().isIp);
        assertEquals("school.example", SpUtil.get(app(), "domain", "abc"));
        assertTrue(server.requests().size() > 0);
    }
}
