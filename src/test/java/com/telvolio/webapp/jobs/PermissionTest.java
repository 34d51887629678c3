/*
 * Follows runtime permission requests for camera, location and phone state through to what the
 * page asked for. Each request uses its own code: 110 camera, 130 location, 140 phone state.
 * Returning from the settings screen uses ten times that code: 1100, 1300, 1400. Whichever way
 * permission arrives, a scan starts for result 1000, or the location or IMEI callback is loaded
 * into the WebView. A stored key for a permission sends the user to the app's settings page
 * instead of asking again.
 */
package com.telvolio.webapp.jobs;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.telvolio.webapp.AppTestBase;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class PermissionTest extends AppTestBase {
    @Before
    public void imei() {
        // Every test needs an IMEI for the phone-state callback to report.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("8612");
    }

    private void grant(String... p) {
        shadowOf(activity.getApplication()).grantPermissions(p);
    }

    private void answer(int code, String p) {
        // The last request must carry the expected code before the grant is answered.
        assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
        grant(p);
        // Activity refuses a new requestPermissions while this private flag marks one in progress,
        // so it is cleared before the next request.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(code, new String[]{p}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    private void settingsReturn(int code) {
        // The result code is RESULT_CANCELED and no intent comes back, so only the permission
        // state can decide what the app does.
        activity.onActivityResult(code, Activity.RESULT_CANCELED, null);
        idle();
    }

    private int started() {
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // 0 means no activity was started for a result.
        return next == null ? 0 : next.requestCode;
    }

    private String located() {
        shadowOf(activity.getApplication().getSystemService(LocationManager.class)).simulateLocation(new Location("gps"));
        idle();
        return lastUrl();
    }

    @Test
    public void runtimeGrantsAnswerWhatWasAsked() {
        control().qrcoderWithCallback("onScan");
        idle();
        // The scan request set the global scan type to 2; it is put back to 1 so later tests start
        // clean.
        Constants.QRCODE_TYPE = 1;
        answer(110, CAMERA);
        assertEquals(1000, started());
        control().getLocationResult("onLoc");
        idle();
        answer(130, ACCESS_FINE_LOCATION);
        assertTrue(located().contains("\"onLoc\""));
        control().getIMEI("cb");
        idle();
        answer(140, READ_PHONE_STATE);
        assertEquals("javascript:cb('8612')", lastUrl());
    }

    @Test
    public void cancelledRequestWithEmptyResultsDoesNothing() {
        for (int code : new int[]{110, 120, 130, 140}) {
            // Empty arrays, as when a request is cancelled, start nothing for any of the four
            // codes.
            activity.onRequestPermissionsResult(code, new String[0], new int[0]);
        }
        idle();
        assertEquals(0, started());
    }

    @Test
    public void settingsReturnsActOnlyWhenGranted() {
        // The callbacks are set straight on the browser, as if the page had already asked.
        browser().callbackLocation = "onLoc";
        browser().callbackPhoneState = "cb";
        String before = lastUrl();
        settingsReturn(1100);
        settingsReturn(1300);
        settingsReturn(1400);
        assertEquals(0, started());
        // Without grants, the location return leaves the last URL as it was, even after a location
        // fix arrives.
        assertEquals(before, located());
        grant(CAMERA, ACCESS_FINE_LOCATION, READ_PHONE_STATE);
        settingsReturn(1100);
        assertEquals(1000, started());
        settingsReturn(1300);
        assertTrue(located().contains("\"onLoc\""));
        settingsReturn(1400);
        assertEquals("javascript:cb('8612')", lastUrl());
    }

    @Test
    public void storedKeyWithoutRationaleOpensAppSettings() {
        // Nothing in the test sets a rationale, so with the stored key the app shows its own
        // dialog without making a request.
        SPUtils.put(activity, "permission_phone_key", "1");
        control().getIMEI("cb");
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        // Settings opened for phone state use 1400, the code settingsReturn passes back.
        assertEquals(1400, settings.requestCode);
    }
}
