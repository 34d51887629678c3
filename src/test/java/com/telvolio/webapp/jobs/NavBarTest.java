package com.telvolio.webapp.jobs;

import static org.junit.Assert.*;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NavBarTest extends AppTestBase {
    private TextView title() {
        return (TextView) page().getView().findViewById(R.id.navTitle);
    }

    @Test
    public void titleShareAndCopyright() {
        shadowWeb().getWebChromeClient().onReceivedTitle(web(), "首页标题");
        assertEquals("首页标题", title().getText().toString());
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        assertEquals("发现", title().getText().toString());
        shadowWeb().getWebChromeClient().onReceivedTitle(web(), "页面");
        // Once on tab 1, a title from the page no longer replaces the tab's name.
        assertEquals("发现", title().getText().toString());

        page().getView().findViewById(R.id.share).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share list's adapter holds plain strings, QQ first and Weibo second; ShareTest picks
        // the same positions.
        assertEquals("QQ", share.getListView().getAdapter().getItem(0));
        assertEquals("微博", share.getListView().getAdapter().getItem(1));

        View copyright = activity.findViewById(R.id.copyright);
        assertEquals("版权所有", ((TextView) copyright).getText().toString());
        copyright.performClick();
        assertEquals("http://127.0.0.1:8765/copyright.html", lastUrl());
    }
}
