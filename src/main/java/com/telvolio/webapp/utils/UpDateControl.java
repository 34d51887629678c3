/*
 * Runs a one-shot check on a new thread and posts the offer to the main thread. It shows a dialog
 * whose confirm action queues the APK with DownloadManager. destory drops a pending offer and
 * closes an open dialog.
 */
package com.telvolio.webapp.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.dialog.CustomDialog;

import org.json.JSONObject;


/**
 * Update check: reads server_url + "update.json" ({"versionCode", "versionName", "url",
 * "content"}) off the main thread and offers the APK when its versionCode is above the app's.
 * Silent when up to date or when the server cannot be reached.
 */
public class UpDateControl {
    private final Context context;
    private final Handler handler;
    private CustomDialog dialog;
    /**
     * Written by destory and read in the posted runnable; the check also covers a post that
     * arrives after the handler was cleared.
     */
    private volatile boolean stopped;

    public UpDateControl(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    @SuppressWarnings("deprecation")
    public void checkUpDate() {
        final String updateUrl = context.getString(R.string.server_url) + "update.json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(Utils.httpGet(updateUrl));
                    // versionCode is deprecated on newer platforms, hence the suppression above;
                    // e.g. server 12 against installed 11 offers the update, while 11 or less
                    // stays silent.
                    int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    // getInt throws when versionCode is missing or not a number, which ends in the
                    // silent catch below.
                    if (json.getInt("versionCode") > current) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!stopped) {
                                    // optString turns missing keys into empty strings instead of
                                    // throwing.
                                    showDialog(json.optString("versionName"), json.optString("content"),
                                            json.optString("url"));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    L.e("checkUpDate: " + e);
                }
            }
        }).start();
    }

    private void showDialog(String versionName, String content, final String apkUrl) {
        dialog = new CustomDialog(context, "发现新版本 " + versionName, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is assigned before show, so it is non-null whenever this click
                // arrives.
                dialog.dismiss();
                download(apkUrl);
            }
        });
        dialog.show(content, "以后再说", "立即更新");
    }

    private void download(String apkUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(context.getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                Uri.parse(apkUrl).getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Utils.showToast(context, "正在下载新版本");
    }

    public void destory() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
