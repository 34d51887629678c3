/*
 * Feeds scan results back to the activity under request code 1000 and checks what the global scan
 * type makes of them. With type 1, a URL is loaded and any other text is shown in a dialog. With
 * type 2, the page that asked gets the text through its callback, and the type returns to 1.
 */
package com.telvolio.webapp.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.commons.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScanResultTest extends AppTestBase {
    private void scanned(int type, String data) {
        Constants.QRCODE_TYPE = type;
        // The intent carries the scanned text as "data" and the page's callback name as
        // "callback".
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("data", data).putExtra("callback", "cb"));
        idle();
    }

    @Test
    public void urlLoadsAndTextShowsDialog() {
        scanned(1, "http://127.0.0.1:8765/find.html");
        assertEquals("http://127.0.0.1:8765/find.html", lastUrl());
        scanned(1, "hello");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("hello", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void pageAskedScanCallsBackEscapedOnce() {
        scanned(2, "it's");
        // The single quote is escaped with a backslash so the text stays inside the quoted
        // JavaScript argument: it's becomes it\'s.
        assertEquals("javascript:cb('it\\'s')", lastUrl());
        // The type goes back to 1 after one callback, so the next scan is handled as type 1.
        assertEquals(1, Constants.QRCODE_TYPE);
    }
}
