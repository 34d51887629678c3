/*
 * Checks how a page's load is shown to the user: the progress bar, the error layout with its
 * reload button, a timeout watchdog that offers a reload, and pull to refresh. Load events are
 * played by hand into the shadowed WebView's clients. The watchdog keeps a tick count in the
 * fragment's private field "timer", which the tests set and read by reflection to skip the wait.
 * When the count runs out with the page still below 70 %, a CustomDialog offers a reload.
 */
package com.telvolio.webapp.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.fragment.WebFragmentFixup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class PageFeedbackTest extends AppTestBase {
    private static final String URL = "http://127.0.0.1:8765/index.html";

    private View find(int id) {
        return page().getView().findViewById(id);
    }

    private void progress(int p) {
        shadowWeb().getWebChromeClient().onProgressChanged(web(), p);
    }

    @Test
    public void progressBarShownThenGone800msAfterRepeated100() {
        ProgressBar bar = (ProgressBar) find(R.id.webProgress);
        progress(40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        progress(100);
        progress(100);
        // Both 100s arrive at the same time; the bar is still visible after 790 ms and gone at 800
        // ms.
        idleFor(790);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleFor(10);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void errorLayoutThenReloadReinitsAndReloads() {
        Object client = shadowWeb().getWebViewClient();
        // Error code -2 is the WebView's host lookup failure; the error layout shows straight
        // away.
        shadowWeb().getWebViewClient().onReceivedError(web(), -2, "down", URL);
        assertEquals(View.VISIBLE, find(R.id.layoutError).getVisibility());
        find(R.id.imgReload).performClick();
        // Reload installs a fresh WebViewClient before reloading, so the client read before the
        // error is a different object afterwards.
        assertNotSame(client, shadowWeb().getWebViewClient());
        assertEquals(1, shadowWeb().getReloadInvocations());
        finishPage(URL);
        assertEquals(View.GONE, find(R.id.layoutError).getVisibility());
    }

    private void started() {
        shadowWeb().getWebViewClient().onPageStarted(web(), URL, null);
    }

    private Field timer() throws Exception {
        Field timer = WebFragmentFixup.class.getDeclaredField("timer");
        timer.setAccessible(true);
        return timer;
    }

    /** The timeout dialog, or null if none shows within 3 s; ticks sleep 1 s each: jump to tick 20. */
    private Dialog timeoutDialog(WebFragmentFixup page) throws Exception {
        Dialog dialog = null;
        // Each round sets the count to 20, gives the ticking thread 50 ms of real time, then runs
        // its posted work; 60 rounds bound the wait at 3 seconds.
        for (int i = 0; i < 60 && dialog == null; i++) {
            // Setting the count again every round keeps it at 20, however many ticks passed during
            // the sleep.
            timer().setInt(page, 20);
            Thread.sleep(50);
            idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof CustomDialog) dialog = shown;
        }
        return dialog;
    }

    @Test
    public void pageStuckBelow70TimesOutToReloadDialog() throws Exception {
        started();
        progress(50);
        Dialog dialog = timeoutDialog(page());
        // The page reported 50 %, under the 70 % the watchdog checks, so the reload dialog
        // appears.
        assertTrue(dialog.isShowing());
        assertEquals("数据加载失败", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, shadowWeb().getReloadInvocations());
    }

    @Test
    public void nextPageStartsItsWatchdogAfresh() throws Exception {
        started();
        progress(50);
        timer().setInt(page(), 15);
        started();
        // A new onPageStarted restarts the count, so 15 drops back below 15.
        assertTrue(timer().getInt(page()) < 15);
        finishPage(URL);
        started();
        // After a finished page, the next start arms its own watchdog, which still fires.
        assertNotNull(timeoutDialog(page()));
    }

    @Test
    public void destroyedPageShowsNoTimeout() throws Exception {
        WebFragmentFixup page = page();
        started();
        progress(50);
        controller.pause().stop().destroy();
        // With the fragment destroyed, no CustomDialog shows within the 3 seconds.
        assertNull(timeoutDialog(page));
    }

    @Test
    public void pullToRefreshReloadsOrToastsOffline() {
        page().onRefreshBegin(null);
        assertEquals(1, shadowWeb().getReloadInvocations());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline, a refresh only toasts, so the reload count stays at 1 from the online refresh.
        page().onRefreshBegin(null);
        assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowWeb().getReloadInvocations());
    }
}
