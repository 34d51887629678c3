/*
 * Calls the page-facing "control" JavaScript interface directly and checks what the app does with
 * each call. Bar flags toggle the nav bar inside the page fragment and the activity's TabHost
 * together. Location and IMEI answers reach the page as javascript: URLs loaded into the WebView,
 * and a scan request starts the capture activity for a result. Permissions are granted up front so
 * none of these calls stops at a runtime request.
 */
package com.telvolio.webapp.jobs;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.momo.zxing.activity.CaptureActivity;
import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.commons.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class JsBridgeTest extends AppTestBase {
    /**
     * Both bars are set from the same flag before one idle, so each check sees the posted
     * visibility changes.
     */
    private void bars(String flag, int visibility) {
        control().controlNavigatorLayout(flag);
        control().controlBottomTabLayout(flag);
        idle();
        assertEquals(visibility, page().getView().findViewById(R.id.navLayout).getVisibility());
        assertEquals(visibility, activity.findViewById(android.R.id.tabhost).getVisibility());
    }

    @Test
    public void navAndTabBarsFollowThePage() {
        bars("0", View.GONE);
        bars("1", View.VISIBLE);
        // An empty flag hides the bars like "0"; only "1" has been seen to show them here.
        bars("", View.GONE);
    }

    @Test
    public void gotopageLoadsAndOrientationIsKeptForNewActivity() {
        control().gotopage("http://127.0.0.1:8765/news.html");
        assertEquals("http://127.0.0.1:8765/news.html", lastUrl());
        control().onCreenOrientation("2");
        idle();
        // A freshly created second instance also asks for landscape, so the choice outlives the
        // activity that received it.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE,
                Robolectric.buildActivity(MainActivityFixup.class).create().get().getRequestedOrientation());
    }

    @Test
    public void locationImeiAndScanAnswerThePage() {
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE, CAMERA);
        control().getLocationResult("app.onLoc");
        idle();
        Location fix = new Location("gps");
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf(activity.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        // The location answer is script that calls the named callback with a JSON string, and both
        // coordinates arrive as quoted strings: 31.5 becomes "31.5".
        assertTrue(lastUrl().contains("})(\"app.onLoc\",'") && lastUrl().contains("\"Latitude\":\"31.5\"")
                && lastUrl().contains("\"Longitude\":\"121.25\""));
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("8612");
        control().getIMEI("cb");
        idle();
        assertEquals("javascript:cb('8612')", lastUrl());
        control().qrcoderWithCallback("onScan");
        idle();
        // Asking for a scan with a callback sets the global scan type to 2; it is reset to 1 at
        // once because the static value would leak into later tests.
        assertEquals(2, Constants.QRCODE_TYPE);
        Constants.QRCODE_TYPE = 1;
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1000 is the one under which ScanResultTest feeds scan results back to the
        // activity.
        assertEquals(1000, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("onScan", scan.intent.getStringExtra("callback"));
    }
}
