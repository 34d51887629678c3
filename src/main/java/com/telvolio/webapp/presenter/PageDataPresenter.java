package com.telvolio.webapp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.modes.InitDataMode;
import com.telvolio.webapp.utils.GsonUtils;
import com.telvolio.webapp.views.MainView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the server's init data off the main thread and hands it to the view on the main thread.
 */
public class PageDataPresenter {
    private MainView view;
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
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    conn.disconnect();
                    final InitDataMode data = GsonUtils.jsonToBean(out.toString("UTF-8"), InitDataMode.class);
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
