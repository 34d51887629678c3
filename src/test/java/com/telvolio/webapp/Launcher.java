/*
 * Boots the app under Robolectric as a one-off run instead of a check: it builds
 * MainActivityFixup, spends simulated time on the splash, and plays the first page's load events
 * into the shadowed WebView by hand. It then reads the tab titles out of the TabHost and draws the
 * decor view into a bitmap. The main looper is idled after each step, so every handler posted so
 * far runs before the next read. Nothing is asserted, so the run fails only if a step throws.
 */
package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.fragment.WebFragmentFixup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the host here. It starts MainActivityFixup, lets the splash and the first
 * page finish, prints the tabs and the loaded URL and saves a picture of the window. Run by the
 * README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivityFixup activity = Robolectric.buildActivity(MainActivityFixup.class).setup().get();
        // Three simulated seconds covers the splash, the same span AppTestBase allows before its
        // tests start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WebView web = (WebView) ((WebFragmentFixup) activity.getCurrentFragment()).getBrowser().getView();
        ShadowWebView page = shadowOf(web);
        // The shadow WebView only records loadUrl calls, so the URL the app asked for is read here
        // and then played back as a finished page.
        String url = page.getLastLoadedUrl();
        page.getWebViewClient().onPageStarted(web, url, null);
        page.getWebChromeClient().onProgressChanged(web, 100);
        // A title arrives between progress and finish, as a real WebView would report it, so the
        // nav title shows text in the picture.
        page.getWebChromeClient().onReceivedTitle(web, "首页");
        page.getWebViewClient().onPageFinished(web, url);
        // One more second lets delayed UI work, such as hiding the progress bar, run before the
        // window is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's indicator view is searched for its own tab_title text view; the cast
            // fails if a tab uses another layout.
            System.out.println("tab " + i + ": " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText());
        }
        System.out.println("page loaded: " + url);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes drawing into
        // it produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/launcher.png");
    }
}
