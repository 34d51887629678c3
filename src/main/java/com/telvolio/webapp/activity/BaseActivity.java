/*
 * Common base for the app's activities. onCreate loads the navigation bar alpha string and
 * registers the activity with the ScreenManager singleton. It then applies any orientation the
 * page stored in SharedPreferences, and only after that calls the subclass's initView. onDestroy
 * unregisters the activity, so the manager's list holds an activity only between those two
 * callbacks.
 */
package com.telvolio.webapp.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.utils.SPUtils;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mcontext;
    protected String alpha; //导航栏透明度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        alpha = getResources().getString(R.string.NavBarAlpha);
        ScreenManager.getScreenManager().pushActivity(this);
        // The page may have fixed the orientation through the JS bridge (js_orientation).
        String orientation = (String) SPUtils.get(this, "js_orientation", "");
        // Any other stored value, including the empty default, leaves the requested orientation
        // unchanged.
        if ("1".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("2".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Called last, so subclasses can already use mcontext, alpha and the requested orientation
        // while building their view.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
    }

    /**
     * Builds the screen; it calls setContentView itself.
     */
    protected abstract void initView();

    /**
     * Adds the translucent status bar window flag when on is true and clears it otherwise;
     * subclasses choose when to call it.
     */
    protected void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
