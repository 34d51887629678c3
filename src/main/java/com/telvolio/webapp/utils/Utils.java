/*
 * Static helpers shared by the app: HTTP GET and stream reading used by the presenter, the updater
 * and the image saver, plus asset reading, unit conversion, network and device queries, a
 * one-second click guard and a browser screenshot. lastFilterTime is the only state, and only
 * filter uses it.
 */
package com.telvolio.webapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvolio.webapp.browser.Browser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Utils {
    /**
     * Starts far in the past so the first filter call is accepted; now - MIN_VALUE/2 stays below
     * Long.MAX_VALUE for any elapsedRealtime.
     */
    private static long lastFilterTime = Long.MIN_VALUE / 2;

    /**
     * True for a number 0-255, the range of Drawable.setAlpha.
     */
    public static boolean isAlpha(String alpha) {
        // Up to three digits, then the range check: "255" passes, "256" and "-1" fail, and "007"
        // passes as 7.
        return !TextUtils.isEmpty(alpha) && alpha.matches("\\d{1,3}") && Integer.parseInt(alpha) <= 255;
    }

    /**
     * The asset's text, empty when it cannot be read.
     */
    public static String readJsonFileFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            L.e("read asset " + fileName + ": " + e);
            return "";
        }
    }

    /**
     * The text of an HTTP GET; an answer other than 200 is an error. Call it off the main thread.
     */
    public static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each wait at most 10 s; a timeout surfaces as an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // getResponseCode sends the request itself and throws IOException when the host cannot
            // be reached.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                return readText(in);
            }
        } finally {
            conn.disconnect();
        }
    }

    static String readText(InputStream in) throws IOException {
        // The body is always decoded as UTF-8, whatever charset the server declares.
        return new String(readBytes(in), "UTF-8");
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Reads in 8 KB chunks until end of stream, keeping the whole content in memory.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, giving 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 0: 无网络  1: WIFI  2: 其他网络
     */
    @SuppressWarnings("deprecation")
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * Needs READ_PHONE_STATE; callers ask for it first.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getImei exists from API 26; older releases fall back to getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return tm.getImei();
        }
        return tm.getDeviceId();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 可以打开 http 链接的应用
     */
    public static List<ResolveInfo> allBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 防止重复点击: true when the last accepted call was less than a second ago.
     */
    public static boolean filter() {
        long now = SystemClock.elapsedRealtime();
        // Rejected calls do not move lastFilterTime: with a call accepted at 5000 ms, a call at
        // 5600 is filtered and one at 6100 passes.
        if (Math.abs(now - lastFilterTime) < 1000) {
            return true;
        }
        lastFilterTime = now;
        return false;
    }

    /**
     * Draws the browser into a PNG in the cache folder and returns its path (the share image).
     */
    public static String saveCurrentImage(Browser browser, Context context) {
        // The bitmap matches the browser's current size, so the browser must be laid out;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(browser.getWidth(), browser.getHeight(), Bitmap.Config.ARGB_8888);
        browser.draw(new Canvas(bitmap));
        // The file name is fixed, so each call overwrites the previous screenshot.
        File file = new File(context.getCacheDir(), "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            L.e("save image: " + e);
        }
        bitmap.recycle();
        // The path is returned even when compressing failed, so the file may be stale or absent.
        return file.getAbsolutePath();
    }
}
