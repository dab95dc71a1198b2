/*
 * Robolectric tests for the login screen against the fake server. type starts a new login screen,
 * fills in both fields and presses login, storing the screen in login for the checks that follow.
 * The tests cover picking a school from the dialog and logging in to that school's client, the
 * messages for empty fields and a wrong password, what a successful login stores, filling in the
 * remembered name and password, and auto login.
 */
package com.velnoza.schoolonline;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.PickDialog;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.MainActivity;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private LoginActivity login;

    private void type(String name, String password) {
        login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_name_input)).setText(name);
        ((EditText) login.findViewById(R.id.pwd_name_input)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Depth-first search of a view tree that returns the first ListView found, or null if the tree
     * has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check in the loop condition ends the search at leaf views, which have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private String field(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void schoolPickedFromThePortalList() {
        login = start(LoginActivity.class);
        login.findViewById(R.id.school_name_input).performClick();
        // A one-element array holds the list so that the lambda below can assign it; a lambda
        // cannot assign a local variable.
        ListView[] list = new ListView[1];
        waitUntil("the school list", () -> ShadowDialog.getLatestDialog() instanceof PickDialog
                && (list[0] = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getAdapter() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, list[0].getAdapter().getCount());
        assertEquals("示范学院", list[0].getAdapter().getItem(0));

        // Picking position 1 closes the dialog and switches the app to that school's client id and
        // domain.
        shadowOf(list[0]).performItemClick(1);
        assertFalse(dialog.isShowing());
        assertEquals("东湖学院", field(R.id.school_name_input));
        assertEquals("2", app().clientId);
        assertEquals("east.school.example", app().domain);
        // The default would be returned only if no domain had been stored, so a match shows the
        // pick was saved to preferences.
        assertEquals("east.school.example", SpUtil.get(app(), "domain", "abc"));
        assertTrue(server.secure("/sso/getActiveOAuthClients"));

        // the login goes to the picked school's client
        ((EditText) login.findViewById(R.id.user_name_input)).setText("student1");
        ((EditText) login.findViewById(R.id.pwd_name_input)).setText("pass123");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the main screen to start, so that the login request has been made before its
        // parameters are read.
        nextStarted(login);
        assertEquals("2", server.lastParams("/sso/login").get("client_id"));
        assertEquals("east-secret", server.lastParams("/sso/login").get("client_secret"));
        assertTrue(server.secure("/sso/login"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() {
        type("", "");
        assertEquals("用户名不能为空", toast());
        type("student1", "");
        assertEquals("密码不能为空", toast());
        // Empty fields are caught before any request is sent.
        assertFalse(server.requests().contains("POST /sso/login"));

        type("student1", "wrong");
        waitForToast("用户名或密码输入错误");
        assertEquals("wrong", server.lastParams("/sso/login").get("password"));
        // A failed login leaves auto login off.
        assertEquals(false, SpUtil.get(app(), "auto_login", false));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightPasswordOpensMainAndIsStored() {
        type("student1", "pass123");
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("student1", server.lastParams("/sso/login").get("username"));
        assertEquals("school.example", SpUtil.get(app(), "domain", "abc"));
        assertEquals("student1", SpUtil.get(app(), Constant.USERNMAE, ""));
        assertEquals("pass123", SpUtil.get(app(), Constant.PASSWORD, ""));
        assertEquals(true, SpUtil.get(app(), "auto_login", false));

        // the stored token is the user's: the main screen shows their grades
        ListView grades = start(MainActivity.class, next).findViewById(R.id.list_train);
        // The main screen, started with the same intent, loads the three grades with the token
        // stored at login.
        waitUntil("the user's grades", () -> grades.getAdapter().getCount() == 3);
        assertEquals("1001", app().userId);
    }

    @Test
    public void rememberedNameAndPasswordFillTheFormOnlyWhenChosen() {
        SpUtil.put(app(), Constant.USERNMAE, "student1");
        SpUtil.put(app(), Constant.PASSWORD, "pass123");
        login = start(LoginActivity.class);
        // The stored name and password fill the form only once the remember flag is set below.
        assertEquals("", field(R.id.user_name_input));
        assertEquals("", field(R.id.pwd_name_input));

        SpUtil.put(app(), "remeber_pwd", true);
        login = start(LoginActivity.class);
        assertEquals("student1", field(R.id.user_name_input));
        assertEquals("pass123", field(R.id.pwd_name_input));
        assertFalse(login.isFinishing());
    }

    @Test
    public void autoLoginOpensMainAtOnce() {
        SpUtil.put(app(), "auto_login", true);
        login = start(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Auto login goes straight to the main screen without sending a new login request.
        assertFalse(server.requests().contains("POST /sso/login"));
    }
}
