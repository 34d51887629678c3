/*
 * Builds state lists in which the selected or pressed state uses the second colour or icon, and
 * every other state uses the first.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/**
 * Selected or pressed state against the normal state, for the bottom tabs.
 */
public class SelectorUtils {
    /**
     * Order matters: the empty set matches every state, so it must stay last or it would hide the
     * selected and pressed entries.
     */
    private static final int[][] STATES = {
            {android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}};

    public static StateListDrawable generatorDrawableState(int normalColor, int checkedColor) {
        return stateDrawable(new ColorDrawable(normalColor), new ColorDrawable(checkedColor));
    }

    public static StateListDrawable generatorDrawableState(Context context, String iconNormal, String iconPress) {
        // Icons are looked up by mipmap name; an unknown name gives id 0, which names no resource.
        return stateDrawable(
                ContextCompat.getDrawable(context, ResourcesUtil.getMipmapId(context, iconNormal)),
                ContextCompat.getDrawable(context, ResourcesUtil.getMipmapId(context, iconPress)));
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // Selected and pressed both map to the pressed colour; e.g. createColorStateList(gray,
        // red) paints a selected tab red.
        return new ColorStateList(STATES, new int[]{pressed, pressed, normal});
    }

    private static StateListDrawable stateDrawable(Drawable normal, Drawable checked) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATES[0], checked);
        drawable.addState(STATES[1], checked);
        drawable.addState(STATES[2], normal);
        return drawable;
    }
}
