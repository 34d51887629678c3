package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class PermissionUtils {
    /**
     * A stored spKey means the permission was asked before. If the system no longer wants a
     * rationale, its dialog would not appear, so the user is sent to the app settings, which
     * return as settingsCode. Otherwise the runtime request goes out with requestCode.
     */
    public static void requestPermission(final Activity activity, String permission, String spKey, String message,
                                         int requestCode, final int settingsCode) {
        // The default "" means never asked. Any stored value counts as asked before.
        String stored = (String) SPUtils.get(activity, spKey, "");
        if (!TextUtils.isEmpty(stored) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity).setMessage(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            // settingsCode comes back through onActivityResult and does not say
                            // whether the permission was granted.
                            activity.startActivityForResult(intent, settingsCode);
                        }
                    }).create().show();
        } else {
            if (TextUtils.isEmpty(stored)) {
                // Marked before the first request, so a later call can tell a permanent denial
                // from a first request.
                SPUtils.put(activity, spKey, "1");
            }
            // The answer arrives in onRequestPermissionsResult with requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
