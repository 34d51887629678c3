/*
 * Covers smaller paths of the app: local broadcasts for payment and push results, the EventBus
 * "clearCache" event, the About screen, and startup with no server to answer. Broadcast results
 * are sent back to the page as javascript: URLs that call a named callback. The payment callback
 * name is a static field of MainActivityFixup that the test sets directly. Each check reads the
 * shadowed WebView's last URL or the latest toast.
 */
package com.telvolio.webapp.jobs;

import static com.telvolio.webapp.activity.MainActivityFixup.*;
import static com.telvolio.webapp.jobs.UpdateCheckTest.until;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.activity.AboutActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MiscTest extends AppTestBase {
    private void send(Intent i) {
        // Local broadcasts are delivered on the main looper, so send idles it before the caller
        // reads the result.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
        idle();
    }

    @Test
    public void payCallsItsCallbackOnceAndPushItsOwn() {
        jsCallbackMethod = "payCb";
        send(new Intent(PAY_ACTION).putExtra("code", "9000"));
        assertEquals("javascript:payCb('9000')", lastUrl());
        // the callback is cleared after one call
        send(new Intent(PAY_ACTION).putExtra("code", "6001"));
        // The second payment, code 6001, finds no callback name left, so the last URL still shows
        // the first call.
        assertEquals("javascript:payCb('9000')", lastUrl());
        // A push carries its own callback name, and its int code is sent quoted: 3 becomes '3'.
        send(new Intent(JPUSH_ACTION).putExtra("callback", "pushCb").putExtra("code", 3));
        assertEquals("javascript:pushCb('3')", lastUrl());
    }

    @Test
    public void clearCacheToasts() {
        // The event is the plain String "clearCache", and the toast shows during post, before any
        // idle.
        EventBus.getDefault().post("clearCache");
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Telvolio", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void initDataWithoutServerBreaksNothing() throws Exception {
        // The condition never holds, so until spends its whole wait and startup work has time to
        // run before the checks.
        until(() -> false);
        // No log line under tag "webapp" may begin with "InitDataMode", and the activity keeps
        // showing index.html.
        assertTrue(ShadowLog.getLogsForTag("webapp").stream().noneMatch(l -> l.msg.startsWith("InitDataMode")));
        assertFalse(activity.isFinishing());
        assertEquals("http://127.0.0.1:8765/index.html", lastUrl());
    }
}
