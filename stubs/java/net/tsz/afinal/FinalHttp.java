/*
 * Stand-in for afinal's FinalHttp (not served by any registry): GET, form POST and file download
 * over java.net.HttpURLConnection (so the JVM's proxy settings apply) on a background thread, with
 * every AjaxCallBack call posted to the main thread: onStart first, then onLoading (downloads),
 * then onSuccess or onFailure. errorNo is the HTTP status of a non-2xx answer, 0 on an I/O failure.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {

    private static final int TIMEOUT = 10 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "FinalHttp");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The header goes with every request this FinalHttp sends; the same name again replaces it. */
    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void get(final String url, final AjaxCallBack<String> callBack) {
        sendText(url, null, callBack);
    }

    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        sendText(url, params == null ? "" : params.getParamString(), callBack);
    }

    /**
     * Saves the answer's body in target (parent folders are created). With isResume, a non-empty
     * target is continued with a Range request and appended to when the server answers 206.
     */
    public void download(final String url, final String target, final boolean isResume,
                         final AjaxCallBack<File> callBack) {
        // download returns nothing in this stub, so a running transfer cannot be stopped. afinal's
        // download hands back a handler that can stop it.
        final Map<String, String> headers = new LinkedHashMap<>(mHeaders);
        EXECUTOR.execute(() -> {
            post(callBack::onStart);
            HttpURLConnection conn = null;
            try {
                File file = new File(target);
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long existing = isResume && file.exists() ? file.length() : 0;
                conn = open(url, headers);
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    failHttp(conn, code, callBack);
                    return;
                }
                boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                long current = append ? existing : 0;
                long length = conn.getContentLengthLong();
                final long total = length < 0 ? -1 : current + length;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        final long now = current;
                        // Here each buffer read posts its own onLoading call to the main thread.
                        // afinal's handler instead spaces these calls out by the rate set through
                        // the callback's progress setting.
                        post(() -> callBack.onLoading(total, now));
                    }
                }
                post(() -> callBack.onSuccess(file));
            } catch (IOException | RuntimeException e) {
                post(() -> callBack.onFailure(e, 0, e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /** GET when body is null, else a form-encoded POST; the answer is read as UTF-8 text. */
    private void sendText(final String url, final String body, final AjaxCallBack<String> callBack) {
        final Map<String, String> headers = new LinkedHashMap<>(mHeaders);
        EXECUTOR.execute(() -> {
            post(callBack::onStart);
            HttpURLConnection conn = null;
            try {
                conn = open(url, headers);
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    failHttp(conn, code, callBack);
                    return;
                }
                final String text;
                try (InputStream in = conn.getInputStream()) {
                    text = readText(in);
                }
                post(() -> callBack.onSuccess(text));
            } catch (IOException | RuntimeException e) {
                post(() -> callBack.onFailure(e, 0, e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * This stub makes one attempt per request and reports the first failure. afinal's own client
     * retries failed requests a few times before calling onFailure.
     */
    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    private void failHttp(HttpURLConnection conn, final int code, final AjaxCallBack<?> callBack)
            throws IOException {
        final String message = conn.getResponseMessage();
        final IOException error = new IOException("HTTP " + code + " " + message);
        post(() -> callBack.onFailure(error, code, message));
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
