package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The main screen's drawer (inflated from activity_main_fixup).
 */
public class DrawerLayoutFixup extends DrawerLayout {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public DrawerLayoutFixup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
