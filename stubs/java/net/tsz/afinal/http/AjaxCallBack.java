/*
 * Stand-in for afinal's AjaxCallBack (not served by any registry): the callback FinalHttp reports
 * to, always on the main thread. Subclasses override what they need; the bodies do nothing.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: total bytes (from Content-Length), current: bytes received so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: the HTTP status of a non-2xx answer, or 0 when the request failed on the way. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
