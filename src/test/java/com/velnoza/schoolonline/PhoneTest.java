/*
 * Exercises SetPhoneActivity, where a signed-in user asks for a verification code for a phone
 * number and then sets a new password with it, all against the test server. The first test logs in
 * through LoginActivity, runs the code button's 60-second countdown on Robolectric's paused main
 * looper, and proves the change by logging in again. The second covers the input refusals made
 * before any request, the show-password eye and the redirect to login when the token has expired.
 */
package com.velnoza.schoolonline;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnoza.schoolonline.bean.Login;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.MainActivity;
import com.velnoza.schoolonline.ui.activity.SetPhoneActivity;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneTest extends AppTest {

    /**
     * setText fires the EditText's text watchers, which the commit button's background relies on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clears auto_login, starts the login screen, types both fields and clicks login; callers hand
     * the returned activity to nextStarted to see whether MainActivity opened.
     */
    private LoginActivity login(String username, String password) {
        SpUtil.remove(app(), "auto_login");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_name_input, username);
        type(login, R.id.pwd_name_input, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Advances the main looper's clock by whole seconds, running any delayed messages due in that
     * span, which is how the countdown ticks.
     */
    private static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void goodPhoneGetsACodeAndCountsDownThenTheNewPasswordIsTheOneToLogInWith() {
        assertEquals(MainActivity.class.getName(), nextStarted(login("student1", "pass123")).getComponent().getClassName());
        SetPhoneActivity phone = start(SetPhoneActivity.class);
        Toolbar bar = phone.findViewById(R.id.toolbar_phone);
        // The toolbar must show the change-password title in place of the app name.
        assertNull(withText(bar, phone.getString(R.string.app_name)));
        assertNotNull(withText(bar, "修改密码"));
        TextView getCode = phone.findViewById(R.id.tv_get_verification);
        type(phone, R.id.et_phone, "13812345678");
        getCode.performClick();
        waitForToast("验证码已发送");
        assertEquals("13812345678", server.lastParams("/mobile/user/sendVerifyCode").get("phone"));
        assertEquals("60秒后可重新发送", getCode.getText().toString());
        // Once the code is sent the button reads 60 seconds and is not clickable; one second later
        // it reads 59, and after 59 more, 60 in all, it shows its first label again and becomes
        // clickable.
        assertFalse(getCode.isClickable());
        tick(1);
        assertEquals("59秒后可重新发送", getCode.getText().toString());
        tick(59);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // The code the server issued for this phone is typed, just as a user who had received it
        // would.
        type(phone, R.id.et_verification, server.verifyCode("13812345678"));
        type(phone, R.id.et_pwd, "newpass1");
        Button commit = phone.findViewById(R.id.btn_commit);
        // With phone, code and password filled the commit button has the active background;
        // clearing the phone switches it to the gray one, and refilling it restores the active
        // state before the commit.
        assertEquals(R.drawable.btn_shape_unlogin, shadowOf(commit.getBackground()).getCreatedFromResId());
        type(phone, R.id.et_phone, "");
        assertEquals(R.drawable.btn_shape_unlogin_gray, shadowOf(commit.getBackground()).getCreatedFromResId());
        type(phone, R.id.et_phone, "13812345678");
        commit.performClick();
        waitForToast("密码修改成功");
        assertEquals("newpass1", server.password("student1"));
        // The password update is sent with the access token of the current login.
        assertEquals(app().mLogin.getAccess_token(), server.lastParams("/mobile/user/updatePassword").get("access_token"));

        // Logging in with the old password is now refused, while the new password opens
        // MainActivity.
        login("student1", "pass123");
        waitForToast("用户名或密码输入错误");
        assertEquals(MainActivity.class.getName(), nextStarted(login("student1", "newpass1")).getComponent().getClassName());
    }

    @Test
    public void emptyOrMalformedPhoneAndEmptyPasswordAreRefusedEyeTogglesAndExpiredTokenGoesToLogin() {
        String token = signIn("student1");
        // The token is signed in on the server only and wrapped in an mLogin holding just that
        // token, which is where the update request takes its token from.
        app().mLogin = new Gson().fromJson("{\"access_token\":\"" + token + "\"}", Login.class);
        SetPhoneActivity phone = start(SetPhoneActivity.class);
        TextView getCode = phone.findViewById(R.id.tv_get_verification);
        getCode.performClick();
        // These refusals are read straight from the toast without waiting, since validation
        // happens on the click itself: an empty phone, a ten-digit phone, then an empty password.
        assertEquals("手机号不能为空", toast());
        type(phone, R.id.et_phone, "1381234567");
        getCode.performClick();
        assertEquals("手机号格式不正确", toast());
        phone.findViewById(R.id.btn_commit).performClick();
        assertEquals("密码不能为空", toast());
        assertTrue(getCode.isClickable());

        EditText password = phone.findViewById(R.id.et_pwd);
        // The eye icon toggles the password field between hidden and plain text, and none of the
        // steps above sent a code request.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        phone.findViewById(R.id.iv_eyes).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        phone.findViewById(R.id.iv_eyes).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertNull(server.lastParams("/mobile/user/sendVerifyCode"));

        // With the token expired, committing opens login, removes the auto_login key instead of
        // setting it false, and leaves the server password unchanged.
        SpUtil.put(app(), "auto_login", true);
        server.expireToken(token);
        type(phone, R.id.et_pwd, "newpass1");
        phone.findViewById(R.id.btn_commit).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(phone).getComponent().getClassName());
        assertFalse(app().getSharedPreferences("school_online", 0).contains("auto_login"));
        assertEquals("pass123", server.password("student1"));
    }
}
