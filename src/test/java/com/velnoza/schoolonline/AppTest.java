package com.velnoza.schoolonline;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.ui.fragment.CourseFragment;
import com.velnoza.schoolonline.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh replacement of the school's servers for each test, with the
 * JVM's HTTP(S) proxy pointed at it, and the host's part of a run (the main looper, the media that
 * Robolectric's MediaPlayer plays).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        server.start();
        server.useAsProxy();
        SchoolServer.trustCertificate();
        Media.register(server);
    }

    @After
    public void stopServer() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).removeAllActivity();
        idle();
        server.stop();
    }

    /** Scrolls a list to its end while the network is gone: its next page fails, then the network is back. */
    protected void failNextPage(AbsListView list) throws java.io.IOException {
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        SchoolServer.setProxy("127.0.0.1", closed.getLocalPort());
        scrollToEnd(list);
        waitForToast("接口数据获取失败");
        server.useAsProxy();
    }

    protected MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Signs a user in as a right login leaves it: a token and the school's domain stored. */
    protected String signIn(String username) {
        String token = server.tokenFor(username);
        SpUtil.put(app(), "access_token", token);
        SpUtil.put(app(), "domain", "school.example");
        return token;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the given activity started, waiting for it (requests to the system, such as permissions, are passed over). */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("an activity started by " + activity.getClass().getSimpleName(), () -> {
            while ((next[0] = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Scrolls a list to its last item and lets it come to rest, as a user's fling does: the list asks for its next page. */
    protected static void scrollToEnd(AbsListView view) {
        view.setSelection(view.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(view).getOnScrollListener().onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Pulls the refresh layout down by a finger and lets it go. Robolectric runs the spinner's
     * animation but not the View.onAnimationEnd that drawing calls at its end, so that call is made here.
     */
    protected static void pull(ViewGroup layout) {
        View spinner = layout.getChildAt(0) instanceof AbsListView ? layout.getChildAt(1) : layout.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 60; y <= 900; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(View.class, spinner, "onAnimationEnd");
    }

    /** The view in the tree showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog shown last, once it shows. */
    protected static Dialog shownDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The view of the dialog that shows this text, or null. */
    protected static View text(Dialog dialog, String text) {
        return withText(dialog.getWindow().getDecorView(), text);
    }

    /** Waits until the download notification (id 1) shows 100 %; returns it. */
    protected static Notification finishedDownload(MyApplication app) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitUntil("the download", () -> shadowOf(manager).getNotification(1) != null
                && shadowOf(manager).getNotification(1).extras.getInt(Notification.EXTRA_PROGRESS) == 100);
        return shadowOf(manager).getNotification(1);
    }

    /** The "grade_class" extra, as the grade lists hand it over. */
    protected static Intent gradeIntent(Class<?> screen, int id, String name) {
        Grade.BodyEntity.RowsEntity row = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name
                + "\",\"cover_path\":\"http://media.example/img/grade/" + id + ".png\"}", Grade.BodyEntity.RowsEntity.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("grade_class", row);
    }

    /**
     * CourseFragment.newInstance keeps one fragment, with its rows, for the whole process: tests of
     * screens that show it start as a fresh process does, and leave none behind for the next.
     */
    protected static void forgetCourseFragment() {
        ReflectionHelpers.setStaticField(CourseFragment.class, "mCourseFragment", null);
    }
}
