/*
 * Fetches server_url + "init.json" on a new thread, parses it into InitDataMode and reports to
 * MainView on the main thread: initMainDatas on success, error on any failure.
 */
package com.telvolio.webapp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.modes.InitDataMode;
import com.telvolio.webapp.utils.GsonUtils;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.MainView;

import java.io.IOException;

/**
 * Loads the server's init data off the main thread and hands it to the view on the main thread.
 */
public class PageDataPresenter {
    private MainView view;
    /**
     * Bound to the main looper, so the view callbacks below run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PageDataPresenter(MainView view) {
        this.view = view;
    }

    public void initPageData(Context context) {
        final String url = context.getString(R.string.server_url) + "init.json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final InitDataMode data = GsonUtils.jsonToBean(Utils.httpGet(url), InitDataMode.class);
                    // Gson yields null for empty text, so an empty body is turned into an
                    // exception and takes the error path.
                    if (data == null) {
                        throw new IOException("数据解析失败");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.initMainDatas(data);
                        }
                    });
                } catch (final Exception e) {
                    // Network, HTTP status, parse and null-data failures all land here; the URL is
                    // passed along as the error's tag.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.error(e.getMessage(), url);
                        }
                    });
                }
            }
        }).start();
    }
}
