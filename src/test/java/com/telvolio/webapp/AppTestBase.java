package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.fragment.WebFragmentFixup;
import com.telvolio.webapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Starts MainActivityFixup as the app does and lets its splash finish; page events go through the shadowed WebView. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivityFixup> controller;
    protected MainActivityFixup activity;

    @Before
    public void startApp() {
        // Utils.filter() keeps its last time statically, while each test's clock starts again.
        ReflectionHelpers.setStaticField(Utils.class, "lastFilterTime", Long.MIN_VALUE / 2);
        controller = Robolectric.buildActivity(MainActivityFixup.class).setup();
        activity = controller.get();
        idleFor(3000);
    }

    /** Destroying the activity unregisters it and its pages from the shared EventBus; a test may have done it. */
    @After
    public void stopApp() {
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected WebFragmentFixup page() {
        return (WebFragmentFixup) activity.getCurrentFragment();
    }

    protected Browser browser() {
        return page().getBrowser();
    }

    protected WebView web() {
        return (WebView) browser().getView();
    }

    protected ShadowWebView shadowWeb() {
        return shadowOf(web());
    }

    protected String lastUrl() {
        return shadowWeb().getLastLoadedUrl();
    }

    protected Browser.Control control() {
        return (Browser.Control) shadowWeb().getJavascriptInterface("control");
    }

    /** The page at url starts, reaches 100 % and finishes, as the WebView reports it. */
    protected void finishPage(String url) {
        shadowWeb().getWebViewClient().onPageStarted(web(), url, null);
        shadowWeb().getWebChromeClient().onProgressChanged(web(), 100);
        shadowWeb().getWebViewClient().onPageFinished(web(), url);
        idle();
    }
}
