// Stand-in for the com.momo.zxing scanner library, which can't be had here: reads a QR code in a
// long-pressed image (http(s) or base64 data: URL) with zxing core, off the main thread.
package com.momo.zxing.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LongClickImage {

    public interface LongClickResult {
        void getResult(String result);
    }

    public LongClickImage(final Activity activity, final String imgUrl, final LongClickResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(imgUrl);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            Toast.makeText(activity, "未识别到二维码", Toast.LENGTH_SHORT).show();
                        } else {
                            result.getResult(text);
                        }
                    }
                });
            }
        }).start();
    }

    /** The text of the QR code in the image, or null when loading or decoding fails. */
    private static String decode(String imgUrl) {
        try {
            Bitmap bitmap;
            if (imgUrl.startsWith("data:")) {
                byte[] bytes = Base64.decode(imgUrl.substring(imgUrl.indexOf(',') + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(imgUrl).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(
                    new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap).getText();
        } catch (Exception e) {
            Log.e("LongClickImage", "no QR code in " + imgUrl + ": " + e);
            return null;
        }
    }
}
