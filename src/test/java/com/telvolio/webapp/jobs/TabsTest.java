/*
 * Drives the main activity's TabHost by sending raw touches to single tab views, then checks what
 * each tab does. Page tabs swap the current fragment and load their page from the local server.
 * Reselecting tab 0 loads the start page only once history has left it. Switching back keeps tab
 * 0's view object. Tabs 2 and 3 run a function (camera permission or scanner, popup menu) and
 * leave tab 0 selected, and a tab whose function code is unknown does nothing.
 */
package com.telvolio.webapp.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;



import com.momo.zxing.activity.CaptureActivity;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.modes.Menus2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class TabsTest extends AppTestBase {
    /**
     * Base URL of the local page server, under which every page checked here lies.
     */
    private static final String HOST = "http://127.0.0.1:8765/";

    private TabHost host() {
        return (TabHost) activity.findViewById(android.R.id.tabhost);
    }

    /** A finger down and up on tab i, as the tab widget receives it. */
    private void touch(int i) {
        View tab = host().getTabWidget().getChildTabViewAt(i);
        // A down at time 0 and an up at time 10, both at (1,1), make a short tap inside the tab's
        // bounds.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void switchingLoadsTabPageAndReselectReloadsStartUrl() {
        touch(1);
        assertEquals("tab1", activity.getCurrentFragment().getTag());
        assertEquals(HOST + "find.html", lastUrl());
        touch(0);
        finishPage(HOST + "index.html");
        shadowWeb().pushEntryToHistory(HOST + "index.html");
        // This holds what the finished page loaded last, so the next reselect can be shown to load
        // nothing new.
        String script = lastUrl();
        touch(0);
        // History already stands at index.html, so reselecting tab 0 leaves the last URL
        // unchanged.
        assertEquals(script, lastUrl());
        shadowWeb().pushEntryToHistory(HOST + "news.html");
        touch(0);
        // Once history has moved on to news.html, reselecting tab 0 loads index.html again.
        assertEquals(HOST + "index.html", lastUrl());
    }

    @Test
    public void switchingBackKeepsThePageWithoutReload() {
        // The view is captured before any switch, so identity can be compared after coming back.
        View root = page().getView();
        finishPage(HOST + "index.html");
        shadowWeb().pushEntryToHistory(HOST + "index.html");
        String script = lastUrl();
        touch(1);
        // Leaving tab 0 detaches its view from the hierarchy.
        assertNull(root.getParent());
        touch(0);
        // The same object comes back and is attached again, and the unchanged last URL shows that
        // no reload happened.
        assertSame(root, page().getView());
        assertNotNull(root.getParent());
        assertEquals(script, lastUrl());
    }

    @Test
    public void functionTabsRunTheirFunctionAndStayUnselected() {
        ShadowActivity sa = shadowOf(activity);
        idleFor(1100);
        touch(2);
        // Without camera permission, the first tap only asks for it, with request code 110.
        assertEquals(110, sa.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, sa.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        idleFor(1100);
        // With the permission granted, the same tap now starts the scanner for result with request
        // code 1000.
        touch(2);
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // A function tab never becomes the current tab.
        assertEquals(0, host().getCurrentTab());

        touch(3);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
        assertEquals(HOST + "help.html", lastUrl());
        assertFalse(popup.isShowing());
        assertEquals(0, host().getCurrentTab());
    }

    @Test
    public void unknownFunctionConsumesTheTouchAndDoesNothing() {
        // menus2 is reached by reflection, and item 2's btnFunction is set to 99. The asserts
        // below show that such a tab requests nothing, starts nothing and stays unselected.
        Menus2 menus = ReflectionHelpers.getField(activity, "menus2");
        ReflectionHelpers.setField(menus.getItems().get(2), "btnFunction", "99");
        idleFor(1100);
        touch(2);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, host().getCurrentTab());
    }
}
