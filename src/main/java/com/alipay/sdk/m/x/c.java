/*
 * Abstract FrameLayout base that holds the page URL and the hosting Activity, and leaves page
 * handling to subclasses through the abstract methods. It also pushes cookies into the WebView
 * cookie store, and can resume WebView timers that were paused.
 */
package com.alipay.sdk.m.x;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 展示网页的容器基类，统一采用这个类来承载网页内容。
 */
public abstract class c extends FrameLayout {
    public static final String EMPTY_URL = "";

    public static final String d_2 = "";

    public final String url;

    public Activity activity;

    public c(Activity activity, String url) {
        super(activity);

        this.activity = activity;
        this.url = url;
    }

    /**
     * 将cookie同步到WebView
     *
     * @param url    地址
     * @param cookie cookie
     */
    public void a(String url, String cookie) {
        // A null or empty cookie does nothing. Otherwise the cookie is set for the URL and then
        // synced to storage.
        if (!TextUtils.isEmpty(cookie)) {
            // createInstance must run before the later getInstance call, because getInstance
            // throws when no instance exists.
            CookieSyncManager.createInstance(this.activity.getApplicationContext()).sync();
            CookieManager.getInstance().setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 检查URL是否为空
     *
     * @return URL为空返回true，否则返回false
     */
    public boolean a() {
        // A null url is not equal to the empty string, so it yields false.
        return EMPTY_URL.equals(this.url);
    }

    public abstract boolean b();

    public abstract void c();

    /**
     * 恢复WebView的内部时钟
     *
     * @param webView 需要恢复时间的WebView对象
     */
    public static void a(WebView webView) {
        if (webView != null) {
            try {
                // resumeTimers affects every WebView in the process, not only this one. Any
                // failure is swallowed.
                webView.resumeTimers();
            } catch (Throwable t) {
                // no op
            }
        }
    }

    public abstract void a(String url);
}
