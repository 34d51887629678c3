/*
 * Adds a full-width view at the top of the decor view for the status bar and one at the bottom for
 * the navigation bar, each only when the window has the matching translucent flag. The views start
 * hidden. The enable methods show them, and setTintColor paints whichever of them exist.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * KitKat status-bar tint: with a translucent status (or navigation) bar, a coloured view of the
 * bar's height is laid over the window behind it.
 */
public class SystemBarTintManager {
    private View mStatusBarTintView;
    private View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Flags are read once here, so translucency must be set on the window before this object
        // is built; setting it later adds no view.
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            mStatusBarTintView = addTintView(activity, decorView, "status_bar_height", Gravity.TOP);
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            mNavBarTintView = addTintView(activity, decorView, "navigation_bar_height", Gravity.BOTTOM);
        }
    }

    private View addTintView(Activity activity, ViewGroup decorView, String heightName, int gravity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(heightName, "dimen", "android");
        // The height comes from the system's own dimen; if the platform lacks it, the view is zero
        // pixels high.
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height, gravity);
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        // Added last to the decor view, so the view is drawn over the content beneath the bar.
        decorView.addView(view);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (mNavBarTintView != null) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setTintColor(int color) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
        if (mNavBarTintView != null) {
            mNavBarTintView.setBackgroundColor(color);
        }
    }
}
