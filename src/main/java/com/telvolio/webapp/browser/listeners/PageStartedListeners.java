/*
 * An ArrayList of callbacks that run calls in insertion order with the URL and favicon, which may
 * be null. Browser calls it from onPageStarted, and an empty list does nothing.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;
import android.graphics.Bitmap;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;

/**
 * 页面开始加载（onPageStarted）时依次回调。
 */
public class PageStartedListeners extends ArrayList<PageStartedListeners.PageStartedListener> {

    public void run(Context context, Browser browser, String url, Bitmap favicon) {
        for (PageStartedListener listener : this) {
            listener.run(context, browser, url, favicon);
        }
    }

    public interface PageStartedListener {
        void run(Context context, Browser browser, String url, Bitmap favicon);
    }
}
