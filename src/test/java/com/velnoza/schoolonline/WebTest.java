/*
 * Starts WebActivity with a course name and page url in its extras. It checks the title bar, that
 * the url was loaded with JavaScript on, that the progress bar hides once the page finishes, and
 * that the left icon closes the screen.
 */
package com.velnoza.schoolonline;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnoza.schoolonline.ui.activity.WebActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends AppTest {

    @Test
    public void showsTheTitleAndLoadsTheGivenPage() {
        String url = "http://school.example/mobile/course/playPage?gradeId=1&courseId=101";
        Intent intent = new Intent(app(), WebActivity.class).putExtra("name", "Java编程基础").putExtra("url", url);
        WebActivity web = start(WebActivity.class, intent);
        assertEquals("Java编程基础", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView page = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shown(web.findViewById(R.id.progressbar)));

        // Robolectric loads no pages, so the WebViewClient that WebActivity installed is told by
        // hand that the page finished; that alone must hide the progress bar.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertFalse(shown(web.findViewById(R.id.progressbar)));
        // iv_left acts as the back button, so a click must finish the activity.
        web.findViewById(R.id.iv_left).performClick();
        assertTrue(web.isFinishing());
    }
}
