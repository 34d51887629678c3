/*
 * Checks sharing to QQ and Weibo from the nav bar's share list. Tencent's shareToQQ is replaced by
 * a shadow that only keeps the Bundle and listener it is handed. The tests can then read the
 * shared fields and fire the answers themselves. QQ answers reach the page through shareCallback,
 * and a Weibo reply arrives as a new intent and ends in a toast.
 */
package com.telvolio.webapp.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.manage.ShareManage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = ShareTest.QQ.class)
public class ShareTest extends AppTestBase {
    static final String PAGE = "http://127.0.0.1:8765/find.html";

    /** The QQ client: keeps what the app hands to it. */
    @Implements(Tencent.class)
    public static class QQ {
        /**
         * Static so the test can read them after the app's call; each share overwrites them.
         */
        static Bundle params;
        static IUiListener listener;

        @Implementation
        protected void shareToQQ(Activity a, Bundle p, IUiListener l) {
            params = p;
            listener = l;
        }
    }

    private void share(int target) {
        activity.findViewById(R.id.share).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, target, target);
        idle();
    }

    @Test
    public void qqGetsPageItemAndItsAnswerCallsPage() {
        finishPage(PAGE);
        // The history entry lets the WebView report this URL as its current page.
        shadowWeb().pushEntryToHistory(PAGE);
        share(0);
        assertEquals(PAGE, QQ.params.getString(Tencent.SHARE_TITLE));
        // Without a description from the page, the summary falls back to the page URL, as the
        // title does.
        assertEquals(PAGE, QQ.params.getString(Tencent.SHARE_SUMMARY));
        assertEquals(PAGE, QQ.params.getString(Tencent.SHARE_TARGET_URL));
        assertTrue(QQ.params.getString(Tencent.SHARE_IMAGE_URL).endsWith(".png"));
        control().setDescription("描述");
        share(0);
        assertEquals("描述", QQ.params.getString(Tencent.SHARE_SUMMARY));
        QQ.listener.onComplete(null);
        // onComplete sends '1' to the page's shareCallback, and onError sends '0'.
        assertEquals("javascript:shareCallback('1')", lastUrl());
        QQ.listener.onError(null);
        assertEquals("javascript:shareCallback('0')", lastUrl());
    }

    @Test
    public void weiboAnswerToasts() {
        // The static API is cleared so the assert below shows that choosing Weibo creates it.
        ShareManage.mIWeiboShareAPI = null;
        share(1);
        assertNotNull(ShareManage.mIWeiboShareAPI);
        // A new intent with error code 0 is a successful Weibo reply.
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }
}
