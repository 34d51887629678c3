/*
 * An ArrayList of callbacks that run calls in insertion order with the page title. Browser calls
 * it from onReceivedTitle, and an empty list does nothing.
 */
package com.telvolio.webapp.browser.listeners;

import android.content.Context;

import com.telvolio.webapp.browser.Browser;

import java.util.ArrayList;

/**
 * 收到页面标题（onReceivedTitle）时依次回调。
 */
public class ReceivedTitleListeners extends ArrayList<ReceivedTitleListeners.ReceivedTitleListener> {

    public void run(Context context, Browser browser, String title) {
        for (ReceivedTitleListener listener : this) {
            listener.run(context, browser, title);
        }
    }

    public interface ReceivedTitleListener {
        void run(Context context, Browser browser, String title);
    }
}
