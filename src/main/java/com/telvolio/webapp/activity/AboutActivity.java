/*
 * Sets up the about screen with the app name and the version name read from the package manager at
 * runtime. BaseActivity.onCreate calls it once.
 */
package com.telvolio.webapp.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        try {
            // If the package lookup fails, the version label keeps its layout text and only the
            // stack trace is printed.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
