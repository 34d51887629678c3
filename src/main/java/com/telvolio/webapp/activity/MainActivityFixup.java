package com.telvolio.webapp.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonParseException;
import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.fragment.MenuLeftFragment;
import com.telvolio.webapp.fragment.OnTabReselectListener;
import com.telvolio.webapp.fragment.SplashFragment;
import com.telvolio.webapp.fragment.WebFragmentFixup;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.modes.InitDataMode;
import com.telvolio.webapp.modes.MenuItem2;
import com.telvolio.webapp.modes.Menus2;
import com.telvolio.webapp.presenter.PageDataPresenter;
import com.telvolio.webapp.utils.ApplicationGenerateUtils;
import com.telvolio.webapp.utils.GsonUtils;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.SelectorUtils;
import com.telvolio.webapp.utils.SystemBarTintManager;
import com.telvolio.webapp.utils.UpDateControl;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;
import com.telvolio.webapp.views.DrawerLayoutFixup;
import com.telvolio.webapp.views.MainView;
import com.telvolio.webapp.views.MyFragmentTabHost;
import com.nineoldandroids.view.ViewHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

/**
 * Besides being the host, it is the MainView passed to PageDataPresenter, the listener for tab
 * changes, and the receiver of Weibo share responses delivered through onNewIntent.
 */
public class MainActivityFixup extends BaseActivity implements MainView,
        TabHost.OnTabChangeListener, IWeiboHandler.Response {
    private MyFragmentTabHost mTabHost;
    /**
     * Parsed from bottom.json in loadProperties. It supplies the default tab index, the colours,
     * the text size and the item list, and it is null until then.
     */
    private Menus2 menus2;
    /**
     * Assigned only in onActivityResult, just before the result is forwarded. Every other method
     * looks the fragment up again through getCurrentFragment.
     */
    private WebFragmentFixup currentFragment;

    private ActionMenuPopuWindow popuWindow;
    private CustomDialog customDialog;
    private CustomDialog qrDialog;
    /**
     * Set by the first back press in doubleClick and cleared by a Handler 2000 ms later. A second
     * press while it is true opens the quit dialog.
     */
    private boolean mIsExit;
    private UpDateControl upDateControl;
    private DrawerLayoutFixup mDrawerLayout;
    /**
     * Index 0 holds a colour string. When index 0 is empty, index 1 is read as a mipmap resource
     * name instead.
     */
    private String[] mBackgroudRes;
    private boolean isLeftMenu; //是否设计左侧菜单  默认否
    private boolean isBottomMenu;
    /**
     * Number of bottom items, counted only when the bottom menu is enabled, and passed to the
     * popup menu.
     */
    private int bottomSize;
    /**
     * Static so that code outside this activity can store the page's pay callback name.
     * onPayCallback clears it after one use.
     */
    public static String jsCallbackMethod; //pay callback
    public static final String JPUSH_ACTION = "com.telvolio.webapp.activity.MainActivityFixup.PUSH";
    public static final String PAY_ACTION = "com.telvolio.webapp.activity.MainActivityFixup.PAY";
    /**
     * Registered in initView and unregistered in onDestroy, so it only receives while this
     * activity exists.
     */
    private PayPushBroadcast wxPayBroadcast = new PayPushBroadcast();
    /**
     * Both flags start false, and each becomes true only through a CheckUpdate event. Once both
     * are true they stay true, so every later CheckUpdate event runs the update logic again.
     */
    private boolean ifSplashDismiss = false; //判断首页动画界面是否结束
    private boolean ifPageFinished = false; //判断网页是否加载完成

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        // The signing certificate digest is only logged, in lower case. A NameNotFoundException is
        // printed and startup continues.
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), PackageManager.GET_SIGNATURES);
            final String signature = ApplicationGenerateUtils.getSignatureDigest(info);
            if (!TextUtils.isEmpty(signature))
                L.e(signature.toLowerCase());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        IntentFilter wxPayFilter = new IntentFilter();
        wxPayFilter.addAction(PAY_ACTION);
        wxPayFilter.addAction(JPUSH_ACTION);
        // LocalBroadcastManager delivers only broadcasts sent through the same manager in this
        // process, so pay and push results have to be sent that way.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayBroadcast, wxPayFilter);
        final SplashFragment splashFragment = new SplashFragment();
        // The splash goes through the framework fragment manager, while the tabs and the left menu
        // use the support fragment manager.
        splashFragment.show(getFragmentManager(), "splashFragment");

        PageDataPresenter pageDataPresenter = new PageDataPresenter(this);
        // The presenter receives this activity. Its results appear to come back through
        // initMainDatas and error, which only log or ignore them.
        pageDataPresenter.initPageData(mcontext);
        //开启JPustSdk
        if (getResources().getBoolean(R.bool.is_push_message)) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }
        // Needed for onEventMainThread to receive CheckUpdate events. onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Must run before initLeftMenu and initBottom, because both read isLeftMenu and
        // isBottomMenu, and so does loadProperties.
        initConfig();
        // requestWindowFeature only takes effect before setContentView, which is why the chrome is
        // set up ahead of the layout choice below.
        if (Utils.isAlpha(getResources().getString(R.string.NavBarAlpha))) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = this.getWindow().getDecorView();
            // On Lollipop and later, the content is laid out under the status bar, which is then
            // coloured with stateBarColor.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            this.getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, R.color.stateBarColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the status bar is made translucent, and SystemBarTintManager paints both
            // system bars with the same colour.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(ContextCompat.getColor(this,
                    R.color.stateBarColor));
        }
        // When Utils.isAlpha accepts the inherited alpha string, the full-screen layout variant is
        // inflated.
        if (Utils.isAlpha(alpha)) {
            this.setContentView(R.layout.activity_main_fixup_full);
        } else {
            this.setContentView(R.layout.activity_main_fixup);
        }
        // These three look views up with findViewById, so they have to follow setContentView.
        // initBottom comes last because it builds the tabs.
        initCopyright();
        initLeftMenu();
        initBottom();
        // Created last. onEventMainThread and both permission callbacks call checkUpDate on it,
        // and onDestroy releases it.
        upDateControl = new UpDateControl(mcontext);
    }

    private void initConfig() {
        isLeftMenu = getResources().getBoolean(R.bool.is_left_menu);
        isBottomMenu = getResources().getBoolean(R.bool.is_bottom_menu);
    }

    private void initCopyright() {
        // The button stays hidden unless is_copyrightBtn is true.
        if (getResources().getBoolean(R.bool.is_copyrightBtn)) {
            TextView copyright = (TextView) findViewById(R.id.copyright);
            if (Utils.isAlpha(alpha)) {
                // The alpha string is parsed as an int and applied to the button background.
                // Drawable alpha runs from 0 (invisible) to 255 (opaque).
                copyright.getBackground().setAlpha(
                        Integer.parseInt(alpha)
                );
            }
            copyright.setVisibility(View.VISIBLE);
            copyright.setText(getResources().getString(R.string.copyrightTitle));
            copyright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((WebFragmentFixup) getCurrentFragment()).getBrowser().loadUrl(getResources().getString(R.string.copyrightUrl));
                }
            });
        }
    }

    private void initLeftMenu() {
        mDrawerLayout = (DrawerLayoutFixup) findViewById(R.id.id_drawerLayout);
        // A transparent scrim means the content is not dimmed while the drawer is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        // is_swipe "2" allows the drawer to be swiped open. Any other value locks it closed, so it
        // only opens through openLeftMenu.
        if (getResources().getString(R.string.is_swipe).equals("2")) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        if (isLeftMenu) {
            // The menu fragment is added only when a left menu is configured. Otherwise the drawer
            // stays empty.
            getSupportFragmentManager().beginTransaction().add(R.id.left_menu_content, new MenuLeftFragment()).commit();
            if (getResources().getBoolean(R.bool.is_left_menu_zoom) || getResources().getBoolean(R.bool.is_left_menu_move)) {
                // The drawer background comes from main_backgroud: a colour when entry 0 is set,
                // otherwise the mipmap named by entry 1.
                mBackgroudRes = getResources().getStringArray(R.array.main_backgroud);
                if (TextUtils.isEmpty(mBackgroudRes[0])) {
                    mDrawerLayout.setBackgroundResource(ResourcesUtil.getMipmapId(this, mBackgroudRes[1]));
                } else {
                    mDrawerLayout.setBackgroundColor(Color.parseColor(mBackgroudRes[0]));
                }
                if (getResources().getString(R.string.is_swipe).equals("2")) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                // The slide listener is installed only when the zoom or move animation is
                // configured. Without it, the drawer slides with the DrawerLayout default motion.
                initEvents();
            }
        }
    }

    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                L.d("newState:" + newState);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 of the drawer layout is the main content. The menu is the drawer view
                // passed in.
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;
                // slideOffset runs from 0 (closed) to 1 (open), so scale runs from 1 to 0. At
                // slideOffset 0.5: scale is 0.5, rightScale is 0.9, menu alpha is 0.8, and the
                // content moves right by half the menu width.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                //不可缩放，侧滑移动打开菜单
                if (!getResources().getBoolean(R.bool.is_left_menu_zoom)) {
                    //可移动
                    if (getResources().getBoolean(R.bool.is_left_menu_move)) {
                        Log.d("tag", "slideOffset:" + slideOffset
                                + "," + "scale:" + scale + ",rightScale:" + rightScale
                        );
                        // In move-only mode the menu fades from 0.6 to 1 alpha and the content
                        // slides right by the menu width times the open fraction, without scaling.
                        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                        ViewHelper
                                .setTranslationX(mContent, mMenu.getMeasuredWidth()
                                        * (1 - scale));
                        // A pivot at the left-middle edge keeps the content anchored on the left
                        // while it moves or shrinks.
                        ViewHelper.setPivotX(mContent, 0);
                        ViewHelper.setPivotY(mContent,
                                mContent.getMeasuredHeight() / 2);
                        mContent.invalidate();
                    }
                } else {
                    // The zoom animation applies only to a drawer whose tag is "LEFT".
                    if (drawerView.getTag().equals("LEFT")) {
                        //获取当前页面，主要想获取browser 回调
                        ((WebFragmentFixup) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_SOFTWARE);
                        // The menu grows from 0.7 to 1 while the content shrinks from 1 to 0.8. At
                        // slideOffset 0.5, the menu is at 0.85 and the content at 0.9.
                        float leftScale = 1 - 0.3f * scale;
                        ViewHelper.setScaleX(mMenu, leftScale);
                        ViewHelper.setScaleY(mMenu, leftScale);
                        ViewHelper.setScaleX(mContent, rightScale);
                        ViewHelper.setScaleY(mContent, rightScale);
                        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                        ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                        ViewHelper.setPivotX(mContent, 0);
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.postInvalidate();
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                L.d("closed");
                ((WebFragmentFixup) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_NONE);
            }
        });
    }

    /**
     * 初始化底部
     */
    private void initBottom() {
        // setup has to come before addTab, and loadProperties adds the tabs, so setup must run
        // first.
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // setShowDividers exists only on API 11 and above, hence the version check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        loadProperties();
        if (null != menus2) {
            // Starts on the tab chosen by defIndex from bottom.json. Tab 0 is used only when
            // menus2 is null.
            mTabHost.setCurrentTab(menus2.getDefIndex());
        } else {
            mTabHost.setCurrentTab(0);
        }
        // Tabs are still created when the bottom menu is off. The bar is only hidden, and the
        // default tab's fragment still fills realtabcontent.
        if (!isBottomMenu) {
            mTabHost.setVisibility(View.GONE);
        }
    }

    private void loadProperties() {
        // A missing or empty asset throws JsonParseException, and nothing here catches it, so it
        // escapes initView.
        String json = Utils.readJsonFileFromAsset(this, "bottom.json");
        if (TextUtils.isEmpty(json)) {
            throw new JsonParseException("json 解析异常");
        } else {
            menus2 = GsonUtils.jsonToBean(json, Menus2.class);
            //动态设置底部菜单高度
            if (!TextUtils.isEmpty(menus2.getViewHeight())) {
                FrameLayout.LayoutParams paramsAll = new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this,
                        Integer.parseInt(menus2.getViewHeight())));
                mTabHost.setLayoutParams(paramsAll);
            }
            // Item style codes, as handled below: 1 shows an icon and text, 2 shows an icon only,
            // 3 shows text only.
            boolean isAllTextOrIcon = false;
            if (isBottomMenu) {
                int textTabCount = 0;
                int iconTabCount = 0;
                //判断是否为纯图标或纯文字菜单
                for (MenuItem2 item : menus2.getItems()) {
                    if (item.getStyle() == 3) {
                        textTabCount++;
                    }
                    if (item.getStyle() == 2) {
                        iconTabCount++;
                    }
                }
                // Example: three items that are all style 3 give textTabCount 3, equal to the
                // size, so the flag is set; icons are then hidden and titles get a 45 dp height.
                if (textTabCount == menus2.getItems().size() || iconTabCount == menus2.getItems().size()) {
                    isAllTextOrIcon = true;
                }
                bottomSize = menus2.getItems().size();
            }
            int count = 0;
            for (MenuItem2 item : menus2.getItems()) {
                // Tags run "tab0", "tab1" and so on. getCurrentFragment looks fragments up by the
                // current tab's tag.
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec("tab" + count);
                View indicator = LayoutInflater.from(this).inflate(
                        R.layout.tab_indicator, null);
                if (isBottomMenu) {
                    // The colours are strings from the JSON. Color.parseColor throws
                    // IllegalArgumentException on a malformed value.
                    int norColor = Color.parseColor(menus2.getItemNormalColor());
                    int checkedColor = Color.parseColor(menus2.getItemPressColor());
                    //提前菜单文字大小
                    String size = menus2.getItemTextSize();
                    // The indicator background is a state selector that switches between the
                    // normal and pressed colours.
                    indicator.setBackgroundDrawable(SelectorUtils.generatorDrawableState(norColor, checkedColor));
                    if (Utils.isAlpha(alpha)) {
                        indicator.getBackground().setAlpha(
                                Integer.parseInt(alpha)
                        );
                    }
                    TextView title = (TextView) indicator.findViewById(R.id.tab_title);
                    ImageView tabIcon = (ImageView) indicator.findViewById(R.id.ivTabIcon);
                    if (!TextUtils.isEmpty(size)) {
                        // The text size string is parsed as an int and passed to setTextSize,
                        // which reads it as sp.
                        title.setTextSize(Integer.parseInt(size));
                    }
                    // Styles 1 and 3 show text. When every item is text-only, or every item is
                    // icon-only, the icon view is hidden and the title gets a fixed 45 dp height.
                    if (item.getStyle() == 1 || item.getStyle() == 3) {
                        if (isAllTextOrIcon) {
                            tabIcon.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    Utils.dip2px(this, 45));
                            title.setLayoutParams(params);
                        }
                        String textNormalColor = menus2.getTextNormalColor();
                        String textPressColor = menus2.getTextPressColor();
                        ColorStateList textStateColor = SelectorUtils.createColorStateList(
                                Color.parseColor(textNormalColor),
                                Color.parseColor(textPressColor)
                        );
                        title.setTextColor(textStateColor);
                        title.setText(item.getName());
                    }

                    // Styles 1 and 2 show an icon from a normal/pressed selector. Style 2 also
                    // hides the title and gives the icon a 45 dp height.
                    if (item.getStyle() == 1 || item.getStyle() == 2) {
                        StateListDrawable iconStateDrawable = SelectorUtils.generatorDrawableState(this, item.getIconNormal(), item.getIconPress());
                        tabIcon.setImageDrawable(iconStateDrawable);
                        if (item.getStyle() == 2) {
                            title.setVisibility(View.GONE);
                        }
                        if (item.getStyle() == 2) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 45));
                            tabIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            tabIcon.setLayoutParams(params);
                        }
                    }
                }
                tabSpec.setIndicator(indicator);
                // The factory returns an empty placeholder view, while the page itself comes from
                // the fragment class given to addTab.
                tabSpec.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        return new View(MainActivityFixup.this);
                    }
                });
                Bundle args = new Bundle();
                // isFirstLoad is true only for the default tab while the bar is shown; with the
                // bar hidden, every tab gets true. Example: defIndex 1 with the bar visible gives
                // true only to "tab1".
                args.putBoolean("isFirstLoad", count == menus2.getDefIndex() || !isBottomMenu);
                args.putString("titleText", item.getTitle());
                args.putString("url", item.getUrl());
                // A throwaway instance is made here only to obtain the class. The host creates the
                // real fragment with args.
                mTabHost.addTab(tabSpec, WebFragmentFixup.newInstance().getClass(), args);
                // 注意这里直接消费事件，不让事件传给Tab
                mTabHost.getTabWidget().getChildAt(count).setOnTouchListener(new OnTouchListener(count, item));
                count++;
            }
        }
    }

    public void openBrowser() {
        ((WebFragmentFixup) getCurrentFragment()).onAwakeOtherBrowser("");
    }

    /**
     * 上弹显示菜单
     *
     * @param view
     */
    private void popupMenu(final View view, MenuItem2 item) {
        // bottomSize is passed along with the item's sub-menu list. The popup is shown below the
        // tab, offset 5 pixels down, and a new one replaces the field on each call.
        popuWindow = new ActionMenuPopuWindow(this, item.getBottomMenu(), bottomSize);
        if (null != popuWindow)
            popuWindow.showAsDropDown(view, 0, 5);
    }

    /**
     * Returns null when no fragment carries the current tab's tag. Most callers cast the result
     * straight to WebFragmentFixup.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
    }

    @Override
    public void onBackPressed() {
        Log.d("tag", "onBackPressed");
        // With the exit dialog enabled, exit_mode "0" first walks back through web history when
        // the network is available. Other modes go straight to the double-press logic.
        if (getResources().getBoolean(R.bool.is_exit_dialog)) {
            if (getResources().getString(R.string.exit_mode).equals("0")) {
                //无网络，直接退出
                if (Utils.isNetworkAvailable(this) == 0) {
                    // A network status of 0 is handled as offline here, so the page history is
                    // skipped.
                    doubleClick();
                } else {//有网络！调用系统后退
                    if (((WebFragmentFixup) getCurrentFragment()).canGoback()) {
                        ((WebFragmentFixup) getCurrentFragment()).browser.goBack();
                    } else {
                        doubleClick();
                    }
                }
            } else {
                doubleClick();
            }
        } else { //无提示直接退出
            // Without the exit dialog, the app goes back in web history when it can. Otherwise it
            // ends the process at once, with no confirmation.
            if (Utils.isNetworkAvailable(this) != 0) { //有网络
                if (((WebFragmentFixup) getCurrentFragment()).canGoback()) {
                    ((WebFragmentFixup) getCurrentFragment()).browser.goBack();
                } else {
                    // The stored page orientation is removed, so the next launch does not reuse
                    // it.
                    SPUtils.remove(this, "js_orientation");
                    ScreenManager.getScreenManager().finishAllActivity();
                    // All activities tracked by ScreenManager are finished, and then the process
                    // is ended.
                    System.exit(0);
                }
            } else {
                //直接结束整个应用以及转屏
                SPUtils.remove(this, "js_orientation");
                ScreenManager.getScreenManager().finishAllActivity();
                System.exit(0);
            }
        }
    }

    /**
     * 双击事件
     */
    private void doubleClick() {
        // Example: presses at 0 s and 1.5 s open the quit dialog. A second press at 2.5 s finds
        // the flag already reset and counts as a new first press.
        if (mIsExit) {
            quit();
        } else {
            // The first press still steps the page back when it has history, and then arms the
            // exit flag.
            if (((WebFragmentFixup) getCurrentFragment()).canGoback()) {
                ((WebFragmentFixup) getCurrentFragment()).browser.goBack();
            }
            mIsExit = true;
            // The Handler is created on the main thread, so the reset also runs there, 2000 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsExit = false;
                }
            }, 2000);
        }
    }

    /**
     * 执行关闭APP
     */
    public void quit() {
        // The dialog is built once and reused. onDestroy dismisses it and clears the field.
        if (customDialog == null) {
            customDialog = new CustomDialog(mcontext, "确定退出吗？", "取消", "确定", null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //直接结束整个应用以及转屏
                            SPUtils.remove(MainActivityFixup.this, "js_orientation");
                            ScreenManager.getScreenManager().finishAllActivity();
                            System.exit(0);
                        }
                    });
        }
        customDialog.show();
    }

    @Override
    public void initMainDatas(InitDataMode response) {
        // The presenter's data is only logged.
        L.d(response.toString());
    }

    /**
     * Presenter errors are ignored.
     */
    @Override
    public void error(String msg, Object tag) {
    }

    /**
     * 显示二维码结果
     *
     * @param content
     */
    private void codeResult(final String content) {
        // Content starting with "http", which also covers "https", is opened in the current
        // browser. Any other text is shown in a dialog whose confirm button only closes it.
        if (content.startsWith("http")) {
            ((WebFragmentFixup) getCurrentFragment()).getBrowser().loadUrl(content);
        } else {
            qrDialog = new CustomDialog(this, content, "取消", "确定", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrDialog.dismiss();
                }
            });
            qrDialog.show();
        }
    }

    /**
     * 转义字符串，使其可安全放入 JS 单引号字符串中
     */
    private static String escapeJsString(String value) {
        // Null passes through unchanged. Backslashes are doubled first, so the backslashes added
        // for quotes and line breaks are not doubled again. Example: a'b\c becomes a\'b\\c.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 Intent data) {
        // Requests that are recognised as permission retries are handled first and stop here.
        // Request 1000 with data is a scan result. Everything else goes to the fragment, the QQ
        // SDK and the Weibo SSO handler.
        super.onActivityResult(requestCode, resultCode, data);
        //对对6.0权限处理回调做处理
        if (!onActivityResutlForPermission(requestCode)) {
            if (requestCode == 1000 && null != data) {
                final String jsCallback = data.getStringExtra("callback");
                final String content = data.getStringExtra("data");
                ((WebFragmentFixup) getCurrentFragment()).getBrowser().post(new Runnable() {
                    @Override
                    public void run() {
                        // QRCODE_TYPE 1 always uses codeResult. For other types,
                        // controlQRCodeResult "0" passes the text to the page callback, and
                        // afterwards the type is reset to 1, so the next scan uses codeResult
                        // unless the type is set again.
                        if (1 == Constants.QRCODE_TYPE) {
                            codeResult(content);
                        } else {
                            if (Constants.controlQRCodeResult.equals("0")) {
                                // Example: callback onScan with content it's produces
                                // javascript:onScan('it\'s').
                                String url = "javascript:" + jsCallback + "('" + escapeJsString(content) + "')";
                                ((WebFragmentFixup) getCurrentFragment()).getBrowser().loadUrl(url);
                            } else {
                                codeResult(content);
                            }
                            Constants.QRCODE_TYPE = 1;
                        }
                    }
                });
            } else {
                // The fragment receives the result too, so results for its own requests, such as
                // file choosers, reach it.
                currentFragment = (WebFragmentFixup) getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
                //QQ回调
                Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }

                });
                //微博授权回调
                if (LoginManage.mSsoHandler != null) {
                    // The Weibo SSO handler is static on LoginManage and only set after a Weibo
                    // login has started.
                    LoginManage.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * android6.0权限获取回调
     *
     * @param requestCode
     */
    public boolean onActivityResutlForPermission(int requestCode) {
        // Runs after returning from a settings screen or another request with one of these codes.
        // It returns true only when the code matches and the permission is now granted, and
        // onActivityResult skips its normal handling in that case. Otherwise it returns false.
        boolean result = false;
        switch (requestCode) {
            case 1100: //扫描二维码
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    ((WebFragmentFixup) getCurrentFragment()).getBrowser().post(new Runnable() {
                        @Override
                        public void run() {
                            // The scan is started from the browser's message queue, once camera
                            // permission is confirmed.
                            OverrideUrlUtils.qrcoderWithCallback(MainActivityFixup.this);
                        }
                    });
                    result = true;
                }
                break;
            case 1200://检测更新
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    upDateControl.checkUpDate();
                    result = true;
                }
                break;
            case 1300:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The location callback name was stored on the browser earlier and is handed
                    // to the fragment to answer.
                    String callbackLocation = ((WebFragmentFixup) getCurrentFragment()).getBrowser().callbackLocation;
                    ((WebFragmentFixup) getCurrentFragment()).getLocationResult(callbackLocation);
                    result = true;
                }
                break;
            case 1400://获取IMEI
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    final String phoneStateCallback = ((WebFragmentFixup) getCurrentFragment()).getBrowser().callbackPhoneState;
                    ((WebFragmentFixup) getCurrentFragment()).getBrowser().post(new Runnable() {
                        @Override
                        public void run() {
                            // The IMEI is inserted between single quotes into a call to the stored
                            // phone-state callback.
                            String javascript = "javascript:" + phoneStateCallback + "('" + Utils.getIMEI(MainActivityFixup.this) + "')";
                            ((WebFragmentFixup) getCurrentFragment())
                                    .getBrowser().loadUrl(javascript);
                        }
                    });
                    result = true;
                }
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // This undoes the EventBus and local receiver registrations made in initView and closes
        // the reusable quit dialog, so nothing is delivered to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (upDateControl != null)
            upDateControl.destory();
        if (null != customDialog) {
            customDialog.dismiss();
            customDialog = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayBroadcast);
    }

    /**
     * getDialogOrPage 1 marks the page as loaded and 0 marks the splash as dismissed. The update
     * logic runs only once both have been seen, in either order.
     */
    public void onEventMainThread(CheckUpdate checkUpdate) {
        if (checkUpdate.getDialogOrPage() == 1) {
            ifPageFinished = true;
        }
        if (checkUpdate.getDialogOrPage() == 0) {
            ifSplashDismiss = true;
        }
        if (ifSplashDismiss && ifPageFinished) {
            if (PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // permission_storage_key records that storage permission was requested before. If
                // it is set and the system will no longer show a rationale, the user is sent to
                // the app settings instead of a new request.
                String wStrage = (String) SPUtils.get(this, "permission_storage_key", "");
                // Example: the first time, the key is empty, so it is stored as "1" and the
                // permission is requested. After a permanent denial, the key is "1" and the
                // rationale is false, so the settings dialog appears.
                if (!TextUtils.isEmpty(wStrage) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this).setMessage("需要您开启存储权限!")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // Code 1200 brings the user back through
                                    // onActivityResutlForPermission, which runs the update check
                                    // if storage access is now granted.
                                    startActivityForResult(intent, 1200);
                                }
                            }).create().show();
                } else {
                    if (TextUtils.isEmpty(wStrage)) {
                        SPUtils.put(this, "permission_storage_key", "1");
                    }
                    // The answer arrives in onRequestPermissionsResult under code 120, which runs
                    // the update check when the permission is granted.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
                }
            } else {
                // With storage already granted, the update check runs straight away.
                upDateControl.checkUpDate();
            }
        }
    }

    public void openLeftMenu() {
        if (isLeftMenu) {
            // Opening is queued on the drawer view and does nothing unless a left menu is
            // configured. A drawer locked closed can still be opened from code.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }
    }

    public void closeLeftMenu() {
        if (isLeftMenu) {
            // Closing is queued only while the start drawer is actually open.
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawers();
                    }
                });
            }
        }
    }

    @Override
    public void controlBottomTabLayout(final String flag) {
        mTabHost.post(new Runnable() {
            @Override
            public void run() {
                // "0" hides the bottom bar and any other non-empty value shows it. A null or empty
                // flag toggles the current visibility. The change is queued on the tab host.
                if (!TextUtils.isEmpty(flag)) {
                    if (flag.equals("0")) {
                        mTabHost.setVisibility(View.GONE);
                    } else {
                        mTabHost.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mTabHost.getVisibility() == View.GONE) {
                        mTabHost.setVisibility(View.VISIBLE);
                    } else {
                        mTabHost.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onTabChanged(String tabId) {
        // After a switch, the newly selected fragment also gets onTabReselect when it implements
        // OnTabReselectListener.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
            OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
            listener.onTabReselect();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // An open quit dialog is resized before the superclass handles the new configuration.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.resetSize();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Catches touches on each tab view. A tab that has no URL but has a btnFunction runs a native
     * action instead of being selected. A touch on the tab already shown tells its fragment it was
     * reselected.
     */
    private class OnTouchListener implements View.OnTouchListener {
        private int index;
        private MenuItem2 item;

        private OnTouchListener(int index, MenuItem2 item) {
            this.index = index;
            this.item = item;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false passes the touch on to the tab widget, which then switches tabs as
            // usual. Only ACTION_DOWN is ever consumed.
            boolean consumed = true;
            // 这里需要处理触摸事件
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // A tab with a URL always takes the branch that switches or reselects, even when
                // it also has a btnFunction.
                if (TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getBtnFunction())) {
                    //"0": 第三方分享  "1": 二维码扫描   "2": 关于  "3": 清除缓存  "4": 系统浏览器打开  "5": 前进   "6": 后退   "7"：刷新  "8"：退出  "9"：打开系统左菜单  "10"： 弹出原生菜单
                    // An unrecognised btnFunction runs nothing, but the touch is still consumed.
                    switch (item.getBtnFunction()) {
                        case "0":
                            // Actions 0, 1, 3, 5, 6 and 7 are posted as EventBus strings for
                            // whichever subscriber handles them.
                            EventBus.getDefault().post("share");
                            break;
                        case "1":
                            EventBus.getDefault().post("qrzxing");
                            break;
                        case "2":
                            Intent intentAbout = new Intent(MainActivityFixup.this, AboutActivity.class);
                            startActivity(intentAbout);
                            break;
                        case "3": //清理缓存
                            EventBus.getDefault().post("clearCache");
                            break;
                        case "4": //呼起系统浏览器
                            // Opens the current page in the system browser.
                            openBrowser();
                            break;
                        case "5": //前进
                            EventBus.getDefault().post("goForward");
                            break;
                        case "6": //后退
                            EventBus.getDefault().post("goBack");
                            break;
                        case "7": //刷新
                            EventBus.getDefault().post("reload");
                            break;
                        case "8"://退出
                            quit();
                            break;
                        case "9": //打开左侧菜单
                            openLeftMenu();
                            break;
                        case "10": //弹出上侧原生菜单
                            // The popup appears only when the item has a non-empty sub-menu list.
                            if (item.getBottomMenu() != null && item.getBottomMenu().size() > 0) {
                                popupMenu(view, item);
                            }
                            break;
                    }

                } else {
                    // 点击了当前正在显示的Tab
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.equals(mTabHost.getCurrentTabView())) {
                        Fragment currentFragment = getCurrentFragment();
                        if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
                            OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
                            listener.onTabReselect();
                        } else {
                            consumed = false;
                        }
                    } else {
                        consumed = false;
                    }
                }
            } else {
                consumed = false;
            }
            return consumed;
        }
    }

    // ===========================================微博相关=======================================
    @Override
    protected void onNewIntent(Intent intent) {
        // Weibo hands its share result back through a new intent to this activity. The result is
        // read only when the share API has been created.
        super.onNewIntent(intent);
        if (ShareManage.mIWeiboShareAPI != null) {
            // 接收微客户端博请求的数据。
            // 当微博客户端唤起当前应用并进行分享时，该方法被调用。
            ShareManage.mIWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error codes 0, 1 and 2 show the success, cancel and failure toasts. Any other code shows
        // nothing.
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // These four codes mirror the cases in onActivityResutlForPermission, covering camera
        // (110), phone state (140), storage (120) and location (130). Code 120 is requested in
        // onEventMainThread.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case reads grantResults[0], the one permission that was requested. A cancelled
        // request delivers empty arrays and is ignored.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 110:
                // Once camera permission is granted, the scan is started from the browser's
                // message queue.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((WebFragmentFixup) getCurrentFragment()).getBrowser().post(new Runnable() {
                        @Override
                        public void run() {
                            OverrideUrlUtils.qrcoderWithCallback(MainActivityFixup.this);
                        }
                    });
                }
                break;
            case 140:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The stored phone-state callback is called with the IMEI, just as in code
                    // 1400.
                    final String phoneStateCallback = ((WebFragmentFixup) getCurrentFragment()).getBrowser().callbackPhoneState;
                    ((WebFragmentFixup) getCurrentFragment()).getBrowser().post(new Runnable() {
                        @Override
                        public void run() {
                            String javascript = "javascript:" + phoneStateCallback + "('" + Utils.getIMEI(MainActivityFixup.this) + "')";
                            ((WebFragmentFixup) getCurrentFragment())
                                    .getBrowser().loadUrl(javascript);
                        }
                    });
                }
                break;
            case 120:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once storage permission is granted, the update check from onEventMainThread
                    // goes ahead.
                    upDateControl.checkUpDate();
                }
                break;
            case 130: //定位请求
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The location callback name stored on the browser is handed to the fragment
                    // to answer.
                    String callbackLocation = ((WebFragmentFixup) getCurrentFragment()).getBrowser().callbackLocation;
                    ((WebFragmentFixup) getCurrentFragment()).getLocationResult(callbackLocation);
                }
                break;
        }
    }

    /**
     * Does nothing unless a pay callback name is stored. After one call the name is cleared, so a
     * repeated broadcast without a new name does nothing. Example: jsCallbackMethod payDone and
     * msg "0" load javascript:payDone('0').
     */
    private void onPayCallback(final String msg, final WebView view) {
        if (!TextUtils.isEmpty(jsCallbackMethod)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + jsCallbackMethod + "('" + msg + "')";
                    view.loadUrl(url);
                    jsCallbackMethod = null;
                }
            });
        }
    }

    /**
     * Handles the two local actions registered in initView. Each result goes to the browser of the
     * tab that is current when the broadcast arrives.
     */
    class PayPushBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PAY_ACTION.equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                L.d("pay code " + code);
                // code + "" turns a missing extra into the text "null" before it reaches the page.
                onPayCallback(code + "", ((WebFragmentFixup) getCurrentFragment()).getBrowser());
            } else if (JPUSH_ACTION.equals(intent.getAction())) {
                final Browser view = ((WebFragmentFixup) getCurrentFragment()).getBrowser();
                final String callback = intent.getStringExtra("callback");
                // A missing code extra defaults to 0. Example: callback onPush with code 3 loads
                // javascript:onPush('3') on the browser's message queue.
                final int code = intent.getIntExtra("code", 0);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + callback + "('" + code + "')";
                        view.loadUrl(url);
                    }
                });
            }
        }
    }
}
