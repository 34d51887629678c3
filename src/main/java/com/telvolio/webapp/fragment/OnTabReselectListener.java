package com.telvolio.webapp.fragment;

/**
 * A tab's fragment that reacts when its already selected tab is pressed again.
 */
public interface OnTabReselectListener {
    /**
     * Only called on a reselect. The first selection of the tab does not call it.
     */
    void onTabReselect();
}
