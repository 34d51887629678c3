/*
 * Checks startup with two activities. A freshly built MainActivityFixup still holds its splash
 * fragment. The base class's activity has lost its splash, shows four tabs with the second titled
 * 发现, has tab0 as its current fragment, and has index.html on the local server as its last URL.
 */
package com.telvolio.webapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TabWidget;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.activity.MainActivityFixup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {
    @Test
    public void splashThenTabsAndDefaultPage() {
        // setup() runs create, start, resume and visible, so the splash fragment is looked up
        // straight after launch.
        ActivityController<MainActivityFixup> fresh = Robolectric.buildActivity(MainActivityFixup.class).setup();
        assertNotNull(fresh.get().getFragmentManager().findFragmentByTag("splashFragment"));
        // The extra activity is torn down here, which leaves only the base class's activity for
        // the checks that follow.
        fresh.pause().stop().destroy();
        // the activity of the base class has let its splash finish
        assertNull(activity.getFragmentManager().findFragmentByTag("splashFragment"));
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Index 1 is the second tab, and its title comes from the tab_title view inside that tab's
        // own layout.
        assertEquals("发现", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.tab_title)).getText().toString());
        assertEquals("tab0", activity.getCurrentFragment().getTag());
        assertEquals("http://127.0.0.1:8765/index.html", lastUrl());
    }
}
