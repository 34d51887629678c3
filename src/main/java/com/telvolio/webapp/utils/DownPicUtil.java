/*
 * Gets image bytes on a new thread, either by decoding a base64 data: URL or by reading an http(s)
 * stream. It writes them to a time-stamped file in the public Pictures folder and passes the
 * file's absolute path to the listener on the main thread. Failures are only logged, and the
 * listener is not called for them.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Saves an image (http(s) or data: URL) into the public pictures folder off the main thread.
 */
public class DownPicUtil {

    public interface DownFinishListener {
        void getDownPath(String path);
    }

    public static void downPic(Context context, final String url, final DownFinishListener listener) {
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data;
                    if (url.startsWith("data:")) {
                        // Everything after the first comma is treated as base64; malformed input
                        // throws IllegalArgumentException, which the catch below logs.
                        data = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                    } else {
                        try (InputStream in = new URL(url).openStream()) {
                            data = Utils.readBytes(in);
                        }
                    }
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    // PNG when the data URL is image/png or the URL contains .png in any letter
                    // case; anything else, such as image/gif data, is named .jpg.
                    String ext = url.startsWith("data:image/png") || url.toLowerCase().contains(".png") ? ".png" : ".jpg";
                    final File file = new File(dir, System.currentTimeMillis() + ext);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getDownPath(file.getAbsolutePath());
                        }
                    });
                } catch (IOException | IllegalArgumentException e) {
                    L.e("downPic " + url + ": " + e);
                }
            }
        }).start();
    }
}
