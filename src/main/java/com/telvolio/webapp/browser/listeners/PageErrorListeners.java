/*
 * An ArrayList of callbacks that run calls in insertion order with the same context, browser and
 * failing URL. Browser calls it from onReceivedError, and an empty list does nothing.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;

/**
 * 页面加载出错（onReceivedError）时依次回调。
 */
public class PageErrorListeners extends ArrayList<PageErrorListeners.PageErrorListener> {

    public void run(Context context, Browser browser, String url) {
        for (PageErrorListener listener : this) {
            listener.run(context, browser, url);
        }
    }

    public interface PageErrorListener {
        void run(Context context, Browser browser, String url);
    }
}
