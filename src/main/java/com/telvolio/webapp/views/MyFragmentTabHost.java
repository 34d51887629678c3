package com.telvolio.webapp.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments shown in a container of the activity that lies outside
 * the tab host. A tab's fragment is made with the tab's args when the tab is first shown, added
 * under the tab's tag, detached when left and attached again when shown. Nothing is made before
 * the host is attached to its window, so only the current tab's fragment is built at start.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Kept in addTab order, and tags are looked up by a linear scan.
     */
    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;

    private static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost.setup() must run before any tab is added, because it finds the tab widget and
        // content view.
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Registered on super, because the override below only stores the caller's listener.
        super.setOnTabChangedListener(this);
    }

    /**
     * The caller's listener runs after the host has switched the fragments.
     */
    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        // Stored before the spec is added: adding the first tab makes it current and calls
        // onTabChanged.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before doTabChanged, so later tab changes commit their transactions directly.
        mAttached = true;
        FragmentTransaction ft = doTabChanged(getCurrentTabTag());
        if (ft != null) {
            ft.commit();
            // Runs the first transaction now, so the current tab's fragment exists once attachment
            // returns.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While detached, tab changes only notify the caller. The switch for the current tab runs
        // on reattach, since mLastTab was not updated.
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId);
            if (ft != null) {
                ft.commit();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tag) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            // No break, so with duplicate tags the last registered tab wins.
            if (tab.tag.equals(tag)) {
                newTab = tab;
            }
        }
        // An unknown tag or the tab already shown gives no transaction.
        if (newTab == null || newTab == mLastTab) {
            return null;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            // Detaching keeps the fragment and its state in the manager but destroys its view.
            ft.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // Args are used only at first creation; later visits reattach the same fragment.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        // Updated before the caller commits; a null return leaves it unchanged.
        mLastTab = newTab;
        return ft;
    }
}
