/*
 * Shared base for the web fragments. onCreate reads the navigation bar, visibility and progress
 * settings from resources. onViewCreated runs initTitle and then initData once the view exists.
 * The class declares View.OnClickListener and Browser.JsCallback but leaves the JsCallback methods
 * to subclasses, so a subclass can be passed to Browser.setJsCallback.
 */
package com.telvolio.webapp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.modes.NavMenuConfig;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, Browser.JsCallback {
    protected View mRootView;
    protected String alpha; //导航栏透明度
    protected boolean isNav; //是否显示导航栏
    protected String controlHidenNavBar; //"0" 隐藏导航栏
    protected String progressType; //"0" 进度条  "1" 加载框
    protected TextView title;
    protected ProgressDialog loadingView;
    protected Context context;
    protected NavMenuConfig mNavMenuConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is set in onCreate because the fragment is already attached; it is kept as
        // context for later calls.
        context = getActivity();
        alpha = getResources().getString(R.string.NavBarAlpha);
        isNav = getResources().getBoolean(R.bool.is_nav);
        controlHidenNavBar = getResources().getString(R.string.controlHidenNavBar);
        progressType = getResources().getString(R.string.progressType);
        // loadingView exists only when progressType is "1"; for any other value it stays null, so
        // users check progressType or null first.
        if ("1".equals(progressType)) {
            loadingView = new ProgressDialog(context);
            loadingView.setMessage("加载中...");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        // Runs on every view creation, including when the view is recreated from the back stack,
        // and always after initTitle.
        initData();
    }

    /**
     * Hook for the navigation title; subclasses call super first.
     */
    protected void initTitle() {
    }

    /**
     * Hook for clicks; subclasses call super first.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Both initView overloads are abstract, so every subclass implements both even if it uses only
     * one.
     */
    protected abstract void initView();

    protected abstract void initView(View v);

    protected abstract void initData();
}
