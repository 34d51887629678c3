/*
 * Long-presses images in the page and acts on the sheet that appears: saving writes the image to a
 * file and toasts its path, and the QR item decodes the image. The images are QR codes drawn with
 * ZXing into 120 by 120 PNG data URLs, so the decoding path runs on a real picture. Saving and
 * decoding complete later, so each test waits for its result before asserting.
 */
package com.telvolio.webapp.jobs;

import static com.telvolio.webapp.jobs.UpdateCheckTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongPressTest extends AppTestBase {
    /**
     * Each module of the ZXing matrix is copied to one black or white pixel, and the PNG is Base64
     * encoded with NO_WRAP so the data URL holds no line breaks.
     */
    static String qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 120; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Long-presses an image of the page and taps the sheet's item. */
    private void press(String img, int item) {
        // The WebView reports an image hit at the pressed spot, and its src is the data URL
        // itself.
        shadowWeb().setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.IMAGE_TYPE, img));
        // The long-click listener must return true, showing it consumed the press and opened the
        // sheet.
        assertTrue(shadowOf((View) web()).getOnLongClickListener().onLongClick(web()));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(item).performClick();
        // Tapping any item dismisses the sheet before its action runs.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void saveWritesImageAndToastsPath() throws Exception {
        press(qr("x"), R.id.saveImage);
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片路径："));
        // The toast begins with a five-character label, so substring(5) leaves only the file path.
        String path = ShadowToast.getTextOfLatestToast().substring(5);
        assertTrue(path.endsWith(".png") && new File(path).length() > 0);
    }

    @Test
    public void qrTextShowsDialogAndQrUrlLoads() throws Exception {
        press(qr("hello QR"), R.id.qrCode);
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        // Decoded text that is not a URL is shown as plain text in the message dialog.
        assertEquals("hello QR", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        String url = "http://127.0.0.1:8765/find.html";
        press(qr(url), R.id.qrCode);
        // A decoded URL is loaded into the WebView, and no dialog is shown for it.
        until(() -> url.equals(lastUrl()));
        assertEquals(url, lastUrl());
    }
}
