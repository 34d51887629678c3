package com.telvolio.webapp.jobs;

import static org.junit.Assert.*;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;

import org.junit.Test;

/**
 * Checks the left drawer menu, which opens from the nav button or from the bridge's
 * controlLeftMenuLayout. Picking a menu item loads its page and closes the drawer. The drawer
 * swipes freely and, while open, pushes the content aside by the menu's width. Opening and closing
 * only settle when open() steps the clock and the drawer's scroll together.
 */
public class LeftMenuTest extends AppTestBase {
    private DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.id_drawerLayout);
    }

    /** Lets the drawer settle; the frames that would draw it call computeScroll. */
    private boolean open() {
        // 40 steps of 20 ms give the animation 800 ms of simulated time, and each computeScroll
        // moves the drawer the way a drawn frame would.
        for (int i = 0; i < 40; i++) {
            idleFor(20);
            drawer().computeScroll();
        }
        return drawer().isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void openedByNavButtonAndBridgeAndItemLoadsAndCloses() {
        page().getView().findViewById(R.id.ivOpenLeft).performClick();
        assertTrue(open());
        control().controlLeftMenuLayout("0");
        assertFalse(open());
        control().controlLeftMenuLayout("1");
        assertTrue(open());
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.left_menu_content);
        ((ListView) menu.getChildAt(0)).performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1:8765/news.html", lastUrl());
        assertFalse(open());
    }

    @Test
    public void swipeUnlockedAndMoveStyleShiftsContentByMenuWidth() {
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(GravityCompat.START));
        View content = drawer().getChildAt(0);
        View menu = drawer().getChildAt(1);
        control().controlLeftMenuLayout("1");
        assertTrue(open());
        assertTrue(menu.getMeasuredWidth() > 0);
        // With the menu fully open the content's translationX equals the menu's measured width,
        // within half a pixel.
        assertEquals(menu.getMeasuredWidth(), content.getTranslationX(), 0.5f);
        control().controlLeftMenuLayout("0");
        assertFalse(open());
        assertEquals(0f, content.getTranslationX(), 0.5f);
    }
}
