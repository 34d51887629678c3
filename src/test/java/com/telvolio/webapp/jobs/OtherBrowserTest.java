package com.telvolio.webapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.telvolio.webapp.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OtherBrowserTest extends AppTestBase {
    @Test
    public void pickedBrowserOpensPage() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.browser";
        ri.activityInfo.name = "com.example.browser.Main";
        ri.nonLocalizedLabel = "示例浏览器";
        // The package manager matches this intent by action and http scheme, so any http page
        // resolves to the fake browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), ri);
        // With an empty argument the app opens the page the WebView is showing, index.html.
        control().onAwakeOtherBrowser("");
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, list.getCount());
        assertEquals("示例浏览器", list.getAdapter().getItem(0).toString());
        list.performItemClick(null, 0, 0);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://127.0.0.1:8765/index.html", i.getDataString());
        assertEquals("com.example.browser.Main", i.getComponent().getClassName());
    }
}
