/*
 * Exercises the update check with the test server reporting version 2.0.0. At login the dialog
 * shows the release notes, and accepting it downloads the apk behind a notification without any
 * install being started. On the main screen, cancelling just closes the dialog. assertNotInstalled
 * drains what the login activity started, after giving background work time to run.
 */
package com.velnoza.schoolonline;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;

import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.MainActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {

    /** No install was asked for (checked for half a second: the refusal itself shows nothing). */
    static void assertNotInstalled(android.app.Activity activity) throws InterruptedException {
        // Twenty-five rounds of idle() with a 20 ms real sleep between them give background
        // threads time to act before the started intents are read.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        Intent next;
        // Every started intent is drained. An ACTION_VIEW among them counts as an install being
        // asked for and fails the test; other actions pass.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    @Test
    public void newerVersionAtLoginDownloadsWithProgressAndForeignSignatureIsNotInstalled() throws Exception {
        server.setNewestVersion("2.0.0");
        LoginActivity login = start(LoginActivity.class);
        Dialog dialog = shownDialog();
        // The check must send the running version, 1.0.0, so that 2.0.0 is offered as newer.
        assertEquals("1.0.0", server.lastParams("/mobile/appVersion/checkCurrentAppVersion").get("currentVersion"));
        assertNotNull(text(dialog, "版本更新"));
        assertNotNull(text(dialog, "1. 优化播放体验\n2. 修复已知问题"));

        text(dialog, "立即更新").performClick();
        assertFalse(dialog.isShowing());
        Notification done = finishedDownload(app());
        assertEquals("求索e学", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(server.requests().contains("GET /DownLoad/schoolonline/schoolonline_phone.apk"));
        File file = new File(Constant.getDownLoadSavePath() + "求索e学.apk");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // An apk is a zip archive, so a saved file whose first two bytes are PK is a real package.
        assertEquals("PK", new String(bytes, 0, 2, "ISO-8859-1"));
        assertNotInstalled(login);
    }

    @Test
    public void newerVersionOnMainScreenOffersUpdateAndCancelCloses() {
        server.setNewestVersion("2.0.0");
        signIn("student1");
        start(MainActivity.class);
        Dialog dialog = shownDialog();
        assertNotNull(text(dialog, "1. 优化播放体验\n2. 修复已知问题"));
        text(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());
    }
}
