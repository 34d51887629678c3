/*
 * An ArrayList of callbacks that run calls in insertion order with the same progress value.
 * Browser calls it from onProgressChanged, and an empty list does nothing.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;

/**
 * 加载进度变化（onProgressChanged）时依次回调。
 */
public class PageProgressListeners extends ArrayList<PageProgressListeners.PageProgressListener> {

    public void run(Context context, Browser browser, int progress) {
        for (PageProgressListener listener : this) {
            listener.run(context, browser, progress);
        }
    }

    public interface PageProgressListener {
        void run(Context context, Browser browser, int progress);
    }
}
