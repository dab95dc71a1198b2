/*
 * Tests SetActivity: the auto-login switch and its stored flag, the version check against the
 * server's newest version, and logout behind a confirmation dialog. The second test makes the
 * server offer a newer version and follows the download, completed through finishedDownload, to
 * the package check that refuses the file and deletes it.
 */
package com.velnoza.schoolonline;

import android.app.Dialog;

import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.SwitchView;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.SetActivity;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetTest extends AppTest {

    /**
     * True only while the auto_login key exists; turning the switch off removes the key instead of
     * storing false.
     */
    private boolean autoLoginStored() {
        return app().getSharedPreferences("school_online", 0).contains("auto_login");
    }

    @Test
    public void autoLoginSwitchIsStoredAndRestoredUpdateCheckSaysCurrentAndLogoutAfterConfirm() {
        signIn("student1");
        SetActivity set = start(SetActivity.class);
        SwitchView autoLogin = set.findViewById(R.id.switch_view);
        assertFalse(autoLogin.isOpened());
        autoLogin.performClick();
        assertTrue(autoLogin.isOpened());
        assertEquals(true, SpUtil.get(app(), "auto_login", false));
        // A fresh SetActivity reads the stored flag and shows the switch on.
        assertTrue(((SwitchView) start(SetActivity.class).findViewById(R.id.switch_view)).isOpened());
        autoLogin.performClick();
        assertFalse(autoLogin.isOpened());
        assertFalse(autoLoginStored());
        // The switch goes back on so the logout steps can show that cancelling keeps the flag and
        // confirming removes it.
        autoLogin.performClick();

        // The modify_set_password view runs the version check, which sends currentVersion 1.0.0
        // and, with no newer version on the server, shows the up-to-date toast.
        set.findViewById(R.id.modify_set_password).performClick();
        waitForToast("当前已是最新版本");
        assertEquals("1.0.0", server.lastParams("/mobile/appVersion/checkCurrentAppVersion").get("currentVersion"));
        assertTrue(server.secure("/mobile/appVersion/checkCurrentAppVersion"));

        set.findViewById(R.id.btn_unlogin).performClick();
        Dialog confirm = shownDialog();
        assertNotNull(text(confirm, "确认退出？"));
        text(confirm, "取消").performClick();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertTrue(autoLoginStored());

        set.findViewById(R.id.btn_unlogin).performClick();
        text(shownDialog(), "确认").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        assertFalse(autoLoginStored());
        assertTrue(set.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedAndAForeignPackageIsDeletedNotInstalled() throws Exception {
        // With 2.0.0 as the server's newest version, the check offers an update dialog with the
        // release notes; accepting closes it and downloads the APK, which fails the package check,
        // is deleted, and starts no installer.
        server.setNewestVersion("2.0.0");
        signIn("student1");
        SetActivity set = start(SetActivity.class);
        set.findViewById(R.id.modify_set_password).performClick();
        Dialog offer = shownDialog();
        assertNotNull(text(offer, "版本更新"));
        assertNotNull(text(offer, "1. 优化播放体验\n2. 修复已知问题"));
        text(offer, "立即更新").performClick();
        assertFalse(offer.isShowing());
        finishedDownload(app());
        assertTrue(server.requests().contains("GET /DownLoad/schoolonline/schoolonline_phone.apk"));
        waitForToast("安装包校验失败");
        assertFalse(new File(Constant.getDownLoadSavePath() + "myrontest.apk").exists());
        assertNull(shadowOf(set).getNextStartedActivity());
    }
}
