/*
 * Drives the activity's back handling: back first walks the WebView's history, and with no history
 * left it arms a quit prompt shown by the next press. The three tests pin down how close the
 * second press must be and when a history step also arms quitting. All state comes from the
 * shadowed WebView's history list and simulated clock time between presses.
 */
package com.telvolio.webapp.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BackKeyTest extends AppTestBase {
    private static final String HOST = "http://127.0.0.1:8765/";

    private boolean quitShown() {
        // Only the most recently created dialog is checked, so the result is true only while the
        // quit prompt is both the latest dialog and showing.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d.findViewById(R.id.dialog_message);
        return d.isShowing() && "确定退出吗？".equals(message.getText().toString());
    }

    @Test
    public void backStepsInHistoryThenDoublePressQuits() {
        shadowWeb().pushEntryToHistory(HOST + "index.html");
        shadowWeb().pushEntryToHistory(HOST + "news.html");
        activity.onBackPressed();
        assertEquals(HOST + "index.html", web().getUrl());
        assertFalse(quitShown());
        activity.onBackPressed();
        // A 1500 ms gap still counts as a double press, while the 2500 ms gap in the next test
        // does not.
        idleFor(1500);
        activity.onBackPressed();
        assertTrue(quitShown());
    }

    @Test
    public void pressesOutsideTheWindowDoNotQuit() {
        activity.onBackPressed();
        idleFor(2500);
        activity.onBackPressed();
        assertFalse(quitShown());
    }

    @Test
    public void historyStepsDoNotArmQuitUnlessOffline() {
        for (String page : new String[] {"a", "b", "c"}) {
            shadowWeb().pushEntryToHistory(HOST + page);
        }
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(HOST + "a", web().getUrl());
        assertFalse(quitShown());
        shadowWeb().pushEntryToHistory(HOST + "b");
        // Dropping the active network makes the next back step, which still goes from b to a, arm
        // quitting, so one more press shows the prompt.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertEquals(HOST + "a", web().getUrl());
        activity.onBackPressed();
        assertTrue(quitShown());
    }
}
