/*
 * An ArrayList of callbacks that run calls in insertion order with the finished URL. Browser calls
 * it from onPageFinished, and an empty list does nothing.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;

/**
 * 页面加载完成（onPageFinished）时依次回调。
 */
public class PageReadyListeners extends ArrayList<PageReadyListeners.PageReadyListener> {

    public void run(Context context, Browser browser, String url) {
        for (PageReadyListener listener : this) {
            listener.run(context, browser, url);
        }
    }

    public interface PageReadyListener {
        void run(Context context, Browser browser, String url);
    }
}
