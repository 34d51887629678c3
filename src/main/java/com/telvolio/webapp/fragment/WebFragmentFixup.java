/*
 * Hosts one web page in a Browser view and connects its loading, errors, titles and progress to
 * this fragment's navigation bar, pull-to-refresh layout, loading dialog and error layer. initView
 * reads resource-driven settings, loads the url from the arguments and registers page listeners.
 * Commands come in three ways: Browser callbacks to this fragment, nav-bar buttons dispatched
 * through getFunction, and EventBus string messages (registered in onCreate, unregistered in
 * onDestroy). A LoadThread watchdog shares loadProgress, timer and thread with the progress
 * listener and start/TimingStop under the fragment's lock. On timeout it sends message 1 to
 * LoadHandler, which shows a retry dialog on the handler's thread.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.MainThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.browser.listeners.PageErrorListeners;
import com.telvolio.webapp.browser.listeners.PageProgressListeners;
import com.telvolio.webapp.browser.listeners.PageReadyListeners;
import com.telvolio.webapp.browser.listeners.PageStartedListeners;
import com.telvolio.webapp.browser.listeners.ReceivedTitleListeners;
import com.telvolio.webapp.dialog.BrowserListDialog;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;
import com.momo.zxing.utils.LongClickImage;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebFragmentFixup extends BaseFragment implements AdapterView.OnItemClickListener, OnTabReselectListener,
        PtrHandler, View.OnLongClickListener, Browser.LongClickCallBack, LongClickImage.LongClickResult {
    /**
     * Built anew by each showWindow call, so every long press gets a fresh sheet with listeners
     * bound to that image URL.
     */
    private BottomSheetDialog bottomSheetDialog;
    public Browser browser;
    /**
     * Stays true until the first page-ready, page-error or timeout; each of those posts
     * CheckUpdate only while it is true, so the update check goes out once. While it is true, page
     * start does not show the loading dialog; the splash and guide messages show it instead.
     */
    private boolean isFirstLoad = true;
    private PtrClassicFrameLayout mSwipeLayout;
    private String titleText = "";
    private RelativeLayout mNavigateLayout;
    private ImageView mLeftMenu;
    private View layoutError;
    private ImageView imgReload;
    private ProgressBar webProgress;
    /**
     * Becomes false when the arguments carry no title; the received-title listener then copies
     * page titles into the nav title.
     */
    private boolean isTitle = true;
    /**
     * Watchdog limits in ticks, about one per second: a load still below 70% after loadingTime_70
     * ticks, or below 100% after loadingTime_100 ticks, counts as timed out.
     */
    private int loadingTime_70;
    private int loadingTime_100;
    private ActionMenuPopuWindow popuWindow;
    private String url;

    /**
     * Watchdog tick counter; start and TimingStop reset it, and the loop bumps it once per pass
     * while holding the fragment's lock.
     */
    private int timer = 0;
    /**
     * Latest value from the page-progress listener; the watchdog reads it, and a value of 100 ends
     * the watchdog without a timeout.
     */
    private int loadProgress = 0;
    private CustomDialog qrDialog;
    private int defautl_time = 20;
    /**
     * Dotted JavaScript function path that getLocationResult stores and the location listener
     * later calls with the coordinates.
     */
    private String callbackLocation;
    private TencentLocationManager mLocationManager;
    /**
     * Progress drawn on the bar; once it has reached 100, the next progress callback hides the bar
     * and resets it to 0.
     */
    private int webProgressPer = 0;
    private MainActivityFixup mMainActivity;
    private CustomDialog customDialog = null;
    private List<ResolveInfo> browserList;
    private boolean is_Refresh;
    private String LeftBtnFunction;
    private String RightBtnFunction;
    /**
     * Set by pull-to-refresh and tab reselect so that page start skips the loading dialog; the
     * page-ready listener clears it.
     */
    private boolean isPullRefreshAction;
    private boolean showDialogFlag;
    private static final String TAG = "tag";


    private ImageView share;
    /**
     * Identity of the live watchdog; a LoadThread keeps looping only while this field refers to
     * it.
     */
    private LoadThread thread;
    /**
     * Created with the no-argument Handler constructor during field setup, so it posts to the
     * looper of the thread that constructs the fragment.
     */
    private LoadHandler mLoadhandler = new LoadHandler();

    /**
     * Reports the first successful fix to the page, then unregisters itself, so each
     * getLocationResult call yields at most one callback. Fixes with any other error code are
     * ignored and updates keep coming.
     */
    private TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            if (error == TencentLocation.ERROR_OK) {
                Map<String, String> map = new HashMap<>();
                map.put("Latitude", "" + tencentLocation.getLatitude());
                map.put("Longitude", "" + tencentLocation.getLongitude());
                Gson gson = new Gson();
                final String json = gson.toJson(map);
                // Gson encodes the name as a quoted JavaScript string literal, so it can be placed
                // straight into the script's argument list.
                final String callbackName = gson.toJson(callbackLocation);
                // Posted to the browser view so loadUrl runs from that view's message queue.
                browser.post(new Runnable() {
                    @Override
                    public void run() {
                        // The script walks the dotted path from window. For "app.onLoc", p becomes
                        // ["app","onLoc"]: the first pass sets o=window and f=window.app, the
                        // second sets o=window.app and f=app.onLoc. If f is a function it is
                        // called with o as this and the JSON text as its argument; a missing
                        // segment stops the walk and nothing runs.
                        String javascript = "javascript:(function(n,d){"
                                + "var o=window,f=window,p=String(n).split('.');"
                                + "for(var i=0;i<p.length&&f!=null;i++){o=f;f=f[p[i]];}"
                                + "if(typeof f==='function'){f.call(o,d);}"
                                + "})(" + callbackName + ",'" + json + "')";
                        browser.loadUrl(javascript);
                    }
                });
                mLocationManager.removeUpdates(listener);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    };

    public static WebFragmentFixup newInstance() {
        return new WebFragmentFixup();
    }

    /**
     * Does nothing until initView has assigned browser.
     */
    public void setBrowserLayerType(int layerType) {
        if (browser != null) {
            browser.setLayerType(layerType, null);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a MainActivityFixup, or this cast throws; the navigation and
        // menu commands below call into it.
        mMainActivity = (MainActivityFixup) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is needed for onEventMainThread to receive the string commands; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is absent, so arguments without
            // "isFirstLoad" turn the first-load handling off.
            isFirstLoad = bundle.getBoolean("isFirstLoad");
            titleText = bundle.getString("titleText");
            if (TextUtils.isEmpty(titleText)) {
                isTitle = false;
            }
            url = bundle.getString("url");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat onCreateView, the cached root is detached from its old parent so it can be
        // returned again; initView runs only for a new root.
        if (mRootView != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                if (parent != null) {
                    parent.removeView(mRootView);
                }
        } else {
            //解决透明问题
            if (Utils.isAlpha(alpha)) {
                // The full layout is used only when the alpha setting passes Utils.isAlpha and
                // is_nav is true; every other case inflates fragment_web.
                if (getResources().getBoolean(R.bool.is_nav)) {
                    mRootView = inflater.inflate(R.layout.fragment_web_full, container, false);
                } else {
                    mRootView = inflater.inflate(R.layout.fragment_web, container, false);
                }
            } else {
                mRootView = inflater.inflate(R.layout.fragment_web, container, false);
            }
            initView(mRootView);
        }
        return mRootView;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // getView() must already return the root here, so this can only run after onCreateView.
        title = (TextView) (getView().findViewById(R.id.navTitle));
        if (alpha.equals("0")) {
            title.setVisibility(View.GONE);
        } else {
            // The title size resource is parsed as a float, so a non-numeric value throws
            // NumberFormatException.
            float txtSize = Float.parseFloat(getResources().getString(R.string.title_text_size));
            //修改字体大小
            title.setTextSize(txtSize);
            title.setText(titleText);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initView(View v) {

        // When isNav is false, mNavigateLayout stays null; controlNavigatorLayout and the
        // page-start listener check isNav before they touch it.
        if (!isNav) {
            v.findViewById(R.id.navLayout).setVisibility(View.GONE);
        } else {
            // A value of "0" hides the bar here, and the page-start listener hides it again on
            // each new page.
            if (controlHidenNavBar.equals("0")) {
                v.findViewById(R.id.navLayout).setVisibility(View.GONE);
            }

            mNavigateLayout = (RelativeLayout) v.findViewById(R.id.navLayout);
            mNavigateLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nav_color));
            //导航栏背景透明度
            if (Utils.isAlpha(alpha)) {
                // alpha has passed Utils.isAlpha and is parsed as an integer for the drawable's
                // 0–255 alpha.
                mNavigateLayout.getBackground().setAlpha(Integer.parseInt(alpha));
            }

            //右侧按钮
            RightBtnFunction = getResources().getString(R.string.NavBarRightBtnFunction);
            // The right button appears only when a function code is configured; a click sends that
            // code through getFunction.
            if (!TextUtils.isEmpty(RightBtnFunction)) {
                share = (ImageView) v.findViewById(R.id.share);
                share.setOnClickListener(this);
                share.setVisibility(View.VISIBLE);
                share.setImageResource(ResourcesUtil.getMipmapId(getContext(), getString(R.string.RightBtn)));
            }

            //左侧按钮
            LeftBtnFunction = getResources().getString(R.string.NavBarLeftBtnFunction);
            // The left button always gets the click listener. With an empty code it keeps no icon
            // and is not made visible here, and getFunction("") matches no case.
            mLeftMenu = (ImageView) v.findViewById(R.id.ivOpenLeft);
            mLeftMenu.setOnClickListener(this);
            if (!TextUtils.isEmpty(LeftBtnFunction)) {
                mLeftMenu.setImageResource(ResourcesUtil.getMipmapId(getContext(), getString(R.string.LeftBtn)));
                mLeftMenu.setVisibility(View.VISIBLE);
            }


        }

        // An empty resource falls back to defautl_time (20 ticks); a non-numeric value throws
        // NumberFormatException.
        if (TextUtils.isEmpty(getResources().getString(R.string.loadingTime_70))) {
            loadingTime_70 = defautl_time;
        } else {
            loadingTime_70 = Integer.parseInt(getResources().getString(R.string.loadingTime_70));
        }

        if (TextUtils.isEmpty(getResources().getString(R.string.loadingTime_100))) {
            loadingTime_100 = defautl_time;
        } else {
            loadingTime_100 = Integer.parseInt(getResources().getString(R.string.loadingTime_100));
        }

        // The long-click, JS and permission callbacks are all pointed at this fragment before the
        // first loadUrl, so the first page can already use them.
        browser = (Browser) v.findViewById(R.id.browser);
        browser.getView().setVerticalScrollBarEnabled(false);
        //设置长按控制器
        browser.setLongClickCallBack(this);

        //设置js回调
        browser.setJsCallback(this);
        browser.setPermissionObject(this);

        //设置视频全屏Layout
        browser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));


        layoutError = v.findViewById(R.id.layoutError);
        imgReload = (ImageView) v.findViewById(R.id.imgReload);
        imgReload.setOnClickListener(this);
        webProgress = (ProgressBar) v.findViewById(R.id.webProgress);
        webProgress.setMax(100);
        //加载网页
        browser.loadUrl(url);


        mSwipeLayout = (PtrClassicFrameLayout) v.findViewById(R.id.id_swipe_ly);
        is_Refresh = getResources().getBoolean(R.bool.is_Refresh);
        // The resource switches pull-to-refresh on or off; checkCanDoRefresh also requires the
        // page to be scrolled to the top.
        mSwipeLayout.setEnabled(is_Refresh);
        mSwipeLayout.setPtrHandler(this);
        mSwipeLayout.setBackgroundColor(Color.WHITE);
        browser.pageReadyListeners.add(new PageReadyListeners.PageReadyListener() {
            @Override
            public void run(Context context, final Browser browser, String url) {
                // Page ready is one of three places that can send the single update check, along
                // with page error and the timeout handler.
                if (isFirstLoad) {
                    //首页检查更新
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }

                //刷新成功
                mSwipeLayout.refreshComplete();
                isPullRefreshAction = false;

                // The dialog is dismissed only while resumed; onResume and onPause dismiss it
                // anyway.
                if (loadingView != null) {

                    if (isResumed()) {
                        loadingView.dismiss();
                    }
                }


                // The error layer is hidden only when the browser is visible; the reload button
                // makes it visible again before reloading.
                if (browser.isShown()) {
                    layoutError.setVisibility(View.GONE);
                }
                // Posted, so the page's appFinishiLoad function is called after this listener
                // returns; the page has to define it.
                browser.post(new Runnable() {
                    @Override public void run() {
                        //通知页面加载完成
                        browser.loadUrl("javascript:appFinishiLoad()");
                    }
                });



                //获取页面所有图片的url
                browser.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{" +
                        "window.imagelistner.readImageUrl(objs[i].src);   " +
                        "objs[i].onclick=function()   " +
                        "{   " +
                        "window.imagelistner.openImage(this.src);    " +
                        "}  " +
                        "}" +
                        "})()");

            }
        });


        browser.pageStartedListeners.add(new PageStartedListeners.PageStartedListener() {
            @Override
            public void run(Context context, Browser browser, String url, Bitmap favicon) {
                //网络加载前判断网络状况
                if (Utils.isNetworkAvailable(context) == 0) {
                    Utils.showToast(context, "暂无网络");
                    //取消下拉刷新
                    mSwipeLayout.refreshComplete();
                } else {
                    //在index.html中的nav隐藏
                    if (isNav && controlHidenNavBar.equals("0")) {
                        mNavigateLayout.setVisibility(View.GONE);
                    }

                    //在index.html comtrolHiddenAppBar可以隐藏底部tab
                    if (getResources().getBoolean(R.bool.is_bottom_menu) && getResources().getString(R.string.controlHidenTabBar).equals("0")) {
                        mMainActivity.controlBottomTabLayout("0");
                    }


                    //不在首页且非下拉刷新时显示加载框
                    if (loadingView != null && !isPullRefreshAction && !isFirstLoad && !TextUtils.isEmpty(progressType) && progressType.equals("1")) {
                        loadingView.show();
                    }

                    // Each page start calls start(), which replaces any earlier watchdog, so only
                    // the newest load is timed.
                    if (getResources().getBoolean(R.bool.is_timeout)) {
                        start();
                    }
                }
                showDialogFlag = true;
            }
        });


        //加载出错时显示错误页
        browser.pageErrorListeners.add(new PageErrorListeners.PageErrorListener() {
            @Override
            public void run(Context context, Browser browser, String url) {
                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                if (loadingView != null) {
                    loadingView.dismiss();
                }

                mSwipeLayout.refreshComplete();
                // The browser's visibility is left unchanged here; only the error layer is shown
                // over it.
                if (!layoutError.isShown()) {
                    layoutError.setVisibility(View.VISIBLE);
                }
            }
        });


        browser.receivedTitleListeners.add(new ReceivedTitleListeners.ReceivedTitleListener() {
            @Override
            public void run(Context context, Browser browser, String titleStr) {
                // Page titles are used only when no title came in the arguments.
                if (!isTitle) {
                    titleText = titleStr;
                    title.setText(titleText);
                }

            }
        });

        browser.pageProgressListeners.add(new PageProgressListeners.PageProgressListener() {
            @Override
            public void run(Context context, Browser browser, int progress) {
                // Written here without the fragment's lock; the watchdog reads it on its next
                // pass, within about a second.
                loadProgress = progress;
                // Only applies with progressType "0". Callbacks 40 then 100 draw 40 and then 100;
                // the next callback after that schedules the bar to hide 800 ms later and resets
                // webProgressPer to 0 without drawing its value.
                if (webProgressPer == 100 && !TextUtils.isEmpty(progressType) && progressType.equals("0")) {
                    browser.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    }, 800);
                } else {
                    webProgressPer = progress;
                    if (!TextUtils.isEmpty(progressType) && progressType.equals("0")) {
                        webProgress.setVisibility(View.VISIBLE);
                        webProgress.setProgress(webProgressPer);
                    }
                }

            }
        });

        // onLongClick returns false, so the view's own long-press handling still runs after this
        // listener.
        browser.setOnLongClickListener(this);

        // The location manager exists only when is_location is true; getLocationResult uses it
        // without a null check.
        if (getResources().getBoolean(R.bool.is_location)) {
            mLocationManager = TencentLocationManager.getInstance(getActivity());
        }


    }

    /**
     * Setting a new thread object makes any older watchdog see thread != itself on its next check
     * and exit.
     */
    private synchronized void start() {
        // The new page counts from tick 0, and the last page's progress (often 100) is not its own.
        timer = 0;
        loadProgress = 0;
        thread = new LoadThread();
        thread.start();
    }

    /**
     * Clearing the field stops the watchdog without interrupting it; it leaves the loop after its
     * current sleep.
     */
    private synchronized void TimingStop() {

        timer = 0;
        thread = null;
    }

    /*
     * 图片长按回调
     */
    @Override
    public void onLongClickCallBack(String imgUrl) {

        // imgUrl is the long-pressed image's address; every option in the sheet acts on it.
        showWindow(imgUrl);

    }

    /**
     * Any text starting with "http", https included, is opened in the browser; any other text is
     * shown in a dialog whose confirm button closes it.
     */
    private void codeResult(String content) {

        if (content.startsWith("http")) {
            browser.loadUrl(content);
        } else {
            qrDialog = new CustomDialog(getContext(), content, "取消", "确定", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrDialog.dismiss();
                }
            });

            qrDialog.show();
        }
    }


    /*
     * 显示弹窗
     * */
    private void showWindow(final String imgUrl) {

        bottomSheetDialog = new BottomSheetDialog(context);
        View bottomView = LayoutInflater.from(context).inflate(R.layout.longclick_dialog, null);
        bottomSheetDialog.setContentView(bottomView);
        bottomView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomSheetDialog.dismiss();

            }
        });
        bottomView.findViewById(R.id.saveImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download finishes asynchronously; the saved path goes through handler, which
                // adds the file to the gallery.
                DownPicUtil.downPic(context, imgUrl, new DownPicUtil.DownFinishListener() {
                    @Override
                    public void getDownPath(String path) {
                        Utils.showToast(context, "图片路径：" + path);
                        Message msg = Message.obtain();
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                });
                bottomSheetDialog.dismiss();
            }
        });

        // The resource can hide the QR option, but its click listener is still attached below.
        if (!context.getResources().getBoolean(R.bool.is_qcode)) {
            bottomView.findViewById(R.id.qrCode).setVisibility(View.GONE);
        }

        bottomView.findViewById(R.id.qrCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This fragment is passed as the LongClickResult; its getResult hands the result
                // text to codeResult.
                new LongClickImage(getActivity(), imgUrl, WebFragmentFixup.this);
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // The sheet is forced to fully expanded when shown, so every option is visible
                // without dragging.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.show();
        }
    }

    @Override
    public void getResult(String result) {
        codeResult(result);
    }

    @Override
    protected void initData() {

    }


    public Browser getBrowser() {
        return browser;
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the browser's activityResult handler; browser has to be set by
        // then.
        browser.activityResult.run(requestCode, resultCode, data);

    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        boolean result = false;
        // Pull-to-refresh may start only when the page's scroll offset is 0, so pulling down
        // mid-page scrolls the page instead.
        if (browser.getView().getScrollY() == 0) {
            result = true;
        }

        return result;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the platform "status_bar_height" dimension; 0 is returned when the identifier is
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /*
     * 下拉刷新监听
     * */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {


        // With a 0 network result, the refresh is ended at once and nothing reloads.
        if (Utils.isNetworkAvailable(context) == 0) {
            Utils.showToast(context, "暂无网络");
            mSwipeLayout.refreshComplete();
        } else {
            //标记为下拉刷新，加载时不显示加载框
            isPullRefreshAction = true;
            if (browser != null) {
                Log.d(TAG, "onRefreshBegin: browser.reload()--------------");
                browser.reload();
            }
        }
    }

    @Override
    public void onTabReselect() {
        //底部 tab 第二次点击重新加载
        if (browser != null) {
            // A second tab tap reloads the fragment's argument url, and only when the current page
            // differs from the browser's original URL; on that page, or with no current URL,
            // nothing happens.
            String currentUrl = browser.getUrl();
            if (!TextUtils.isEmpty(currentUrl)) {
                if (!browser.getmOriginalUrl().equals(currentUrl)) {

                    isPullRefreshAction = true;
                    Log.d(TAG, "onTabReselect: mSwipeLayout.autoRefresh------------");
                    browser.loadUrl(url);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgReload:
                // Shows the browser again, calls initBrowser and reloads; a successful page-ready
                // then hides the error layer.
                browser.setVisibility(View.VISIBLE);
                browser.initBrowser(context, null);
                browser.reload();
                break;
            case R.id.ivOpenLeft:
                getFunction(LeftBtnFunction);
                break;
            case R.id.share:
                getFunction(RightBtnFunction);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Menu id 100 shares the page and 200 starts a QR scan with callback; other ids only close
        // the popup.
        NavMenuConfig.NavigtionMenu itemData = mNavMenuConfig.getNavigtionMenu().get(position);
        switch (itemData.getId()) {
            case 100:
                getShare();
                break;
            case 200:
                OverrideUrlUtils.qrcoderWithCallback(getContext());
                break;
            default:
                break;
        }
        popuWindow.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loading dialog is dismissed on both resume and pause, so one shown just before a
        // lifecycle change does not linger.
        if (loadingView != null) {
            loadingView.dismiss();
        }
        if (browser != null) {
            browser.onResume();
        }

    }

    @Override
    public void onPause() {


        if (loadingView != null) {
            loadingView.dismiss();
        }

        if (browser != null) {
            browser.onPause();
        }
        super.onPause();
    }


    public boolean canGoback() {
        return browser != null ? browser.canGoBack() : false;
    }


    @Override
    public void onDestroyView() {

        if (loadingView != null) {
            loadingView.dismiss();
        }
        super.onDestroyView();
    }


    @Override
    public void onCreenOrientation(String orientation) {
        // "2" requests landscape and "1" portrait; any other value leaves orientation alone but is
        // still saved under "js_orientation".
        if ("2".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if ("1".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        SPUtils.put(context, "js_orientation", orientation);
    }

    /*
     * 唤醒第三方浏览器*/
    @Override
    public void onAwakeOtherBrowser(final String url) {
        //0:系统默认  1:UC浏览器  2: QQ浏览器  3:谷歌浏览器
        String browswer = getResources().getString(R.string.appoint_browser);
        // With no preferred browser configured, a chooser dialog is shown. setUrl is posted, so it
        // runs after show() below; an empty url falls back to the page's current URL.
        if (TextUtils.isEmpty(browswer)) {
            final BrowserListDialog browserListDialog = new BrowserListDialog();
            browser.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        browserListDialog.setUrl(browser.getUrl());
                    } else {
                        browserListDialog.setUrl(url);
                    }
                }
            });
            browserListDialog.show(getFragmentManager(), "browserListDialog");
        } else {
            // "0" uses the first entry of Utils.allBrowser, and "1" to "3" use fixed package
            // names. An installed match returns right after opening; otherwise a toast is shown.
            // Any other code does nothing.
            switch (browswer) {
                case "0":
                    browserList = Utils.allBrowser(context);
                    if (browserList.size() > 0) {
                        if (Utils.isAvilible(context, browserList.get(0).activityInfo.packageName)) {
                            openUrl(browserList.get(0).activityInfo.packageName);
                            return;
                        }
                    }
                    Utils.showToast(context, "您的手机没有安装浏览器");
                    break;
                case "1":
                    if (Utils.isAvilible(context, "com.UCMobile")) {
                        openUrl("com.UCMobile");
                        return;
                    }
                    Utils.showToast(context, "您没有安装UC浏览器");
                    break;
                case "2":
                    if (Utils.isAvilible(context, "com.tencent.mtt")) {
                        openUrl("com.tencent.mtt");
                        return;
                    }
                    Utils.showToast(context, "您没有安装QQ浏览器");
                    break;
                case "3":
                    if (Utils.isAvilible(context, "com.android.chrome")) {
                        openUrl("com.android.chrome");
                        return;
                    }
                    Utils.showToast(context, "您没有安装谷歌浏览器");
                    break;
            }

        }
    }

    /**
     * Builds an ACTION_VIEW intent for the browser's current URL, not a passed-in URL, and aims it
     * at the launcher activity class of the given package.
     */
    private void openUrl(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(browser.getUrl()));
        Intent launchActivity = pm.getLaunchIntentForPackage(packageName);
        ComponentName componentName = launchActivity.resolveActivity(pm);
        String className = componentName.getClassName();
        intent.setClassName(packageName, className);
        startActivity(intent);
    }

    /**
     * 在js中调用window.control.controlNavigatorLayout("1")方法
     *
     * @param flag
     */
    @Override
    public void controlNavigatorLayout(final String flag) {
        // A null or empty flag toggles the bar, "0" hides it and any other value shows it. The
        // change is posted to the layout's queue, and nothing happens when isNav is false or the
        // layout was never found.
        if (!isNav) {
            return;
        }
        if (mNavigateLayout != null) {

            mNavigateLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(flag)) {
                        if (flag.equals("0")) {
                            mNavigateLayout.setVisibility(View.GONE);
                        } else {
                            mNavigateLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mNavigateLayout.getVisibility() == View.GONE) {
                            mNavigateLayout.setVisibility(View.VISIBLE);
                        } else {
                            mNavigateLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }
    }

    /**
     * 在js中调用window.control.controlBottomTabLayout("1")方法
     *
     * @param flag
     */
    @Override
    public void controlBottomTabLayout(String flag) {
        // Forwarded to the activity only when the bottom menu is enabled by resource.
        if (getResources().getBoolean(R.bool.is_bottom_menu)) {
            mMainActivity.controlBottomTabLayout(flag);
        }
    }


    /**
     * 控制左侧滑菜单
     */
    @Override
    public void controlLeftMenuLayout(String state) {
        // "1" opens and "0" closes the left menu; other values, or a disabled left menu, do
        // nothing.
        if (getResources().getBoolean(R.bool.is_left_menu)) {
            if ("1".equals(state)) {
                mMainActivity.openLeftMenu();
            }
            if ("0".equals(state)) {
                mMainActivity.closeLeftMenu();
            }
        }
    }

    @Override
    public void getLocationResult(String callback) {

        // The callback name is kept for the location listener, which calls it with the first
        // successful fix and then stops updates.
        callbackLocation = callback;

        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(5000)
                .setRequestLevel(3);

        mLocationManager.requestLocationUpdates(request, listener);
    }

    @Override
    public boolean onLongClick(View v) {

        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Returns false in every case, so the key event still propagates after the browser steps back.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //表示按返回键 时运行返回上一个页面代码
                    if (canGoback()) {
                        browser.goBack();
                    }
                    Log.d(TAG, "onKey");
                    return false;
                }
            }
            return false;
        }
    };


    /**
     * 执行来自Js的方法
     *
     * @param message
     */
    @MainThread
    public void onEventMainThread(String message) {
        // Each message is checked against every case in turn; any string starting with "http"
        // closes the left menu and opens that URL.
        if (message.equals("clearCache")) {
            OverrideUrlUtils.cleanCache(context, browser);
        }

        //调用扫描二维码
        if (message.equals("qrzxing") && !Utils.filter()) {
            OverrideUrlUtils.qrcoderWithCallback(context);
        }

        //分享
        if (message.equals("share") && !Utils.filter()) {
            getShare();
        }

        if (message.equals("goForward")) {
            if (browser.canGoForward()) {
                browser.goForward();

            }
        }

        if (message.equals("goBack")) {
            if (browser.canGoBack()) {
                browser.goBack();
            }
        }

        if (message.equals("reload")) {

            browser.reload();


        }
        //响应js中的window.control.gotopage
        if (message.startsWith("http")) {
            mMainActivity.closeLeftMenu();
            browser.loadUrl(message);
        }

        // Reports the share outcome to the page's global shareCallback: '0' for failure, '1' for
        // success.
        if (message.equals("shareLose")) {
            //  分享失败   注意js中的  window.shareCallback的名称必须一致
            browser.loadUrl("javascript:shareCallback('0')");
        }
        if (message.equals("shareSuccess")) {
            //  分享成功 注意js中的  window.shareCallback的名称必须一致
            browser.loadUrl("javascript:shareCallback('1')");
        }

        //引导页结束回调
        if (message.equals("splashOk1")) {

            // These two messages show the loading dialog for the first page, which the page-start
            // listener skips while isFirstLoad is true.
            if (isFirstLoad) {

                if (loadingView != null && !TextUtils.isEmpty(progressType) && progressType.equals("1")) {
                    loadingView.show();
                }
            }
        }

        //启动页结束回调
        if (message.equals("guideOk1")) {

            if (isFirstLoad) {
                if (loadingView != null && !TextUtils.isEmpty(progressType) && progressType.equals("1")) {
                    //首页加载进度自定义
                    loadingView.show();
                }
            }
        }


    }


    /**
     * Maps the nav-button codes "0" to "9" to share, QR scan, about screen, cache clearing,
     * external browser, forward, back, reload, quit and open left menu; any other code does
     * nothing.
     */
    private void getFunction(String function) {
        switch (function) {
            case "0":
                getShare();
                break;
            case "1":
                OverrideUrlUtils.qrcoderWithCallback(getContext());
                break;
            case "2":
                //关于我们
                Intent intentAbout = new Intent(context, AboutActivity.class);
                startActivity(intentAbout);
                break;
            case "3":
                OverrideUrlUtils.cleanCache(context, browser);
                //清除缓存
                break;
            case "4":
                //唤醒
                onAwakeOtherBrowser(browser.getUrl());

                break;
            case "5":
                if (browser.canGoForward()) {
                    browser.goForward();
                }
                break;
            case "6":
                if (browser.canGoBack()) {
                    browser.goBack();
                }
                break;
            case "7":
                browser.reload();// 刷新
                break;
            case "8":
                //退出应用
                mMainActivity.quit();
                break;
            case "9":
                //左侧滑菜单
                mMainActivity.openLeftMenu();
                break;
        }
    }

    private void getShare() {
        String browserTitle = browser.getTitle();
        // The page description is used as the share text, falling back to the page title when it
        // is empty; Utils.saveCurrentImage supplies the image.
        String content = browser.description;
        if (TextUtils.isEmpty(content)) {
            content = browserTitle;
        }
        String targetUrl = browser.getUrl();
        ShareItem shareItem = new ShareItem(
                browserTitle,
                content,
                Utils.saveCurrentImage(browser, context),
                targetUrl);
        OverrideUrlUtils.share(context, shareItem, 0);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();

        // The guard avoids unregistering a fragment that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Location updates are stopped in case a request never got a successful fix.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(listener);
        }
        // Ends the load-timeout watchdog and drops a timeout it has already sent, so no dialog
        // shows on the destroyed activity.
        TimingStop();
        mLoadhandler.removeMessages(1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only passes the result to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Load-timeout watchdog. It loops while the fragment's thread field still points at this
     * thread, so start() replacing the field or TimingStop() clearing it ends the loop after the
     * current sleep. The timer counts roughly one tick per second and is reset by start() and
     * TimingStop(). Each pass holds the fragment's lock, so a watchdog that start() or TimingStop()
     * has replaced touches neither the timer nor the field again.
     */
    public class LoadThread extends Thread {
        @Override
        public void run() {
            // Captured once so each pass can tell whether start() or TimingStop() has replaced or
            // cleared this watchdog.
            final Thread thisThread = Thread.currentThread(); //当前线程

            super.run();

            // The unlocked check ends the loop cheaply; the check under the lock decides for sure,
            // because start and TimingStop take the same lock.
            while (thread == thisThread) {
                synchronized (WebFragmentFixup.this) {
                    if (thread != thisThread) {
                        break;
                    } else if (loadProgress == 100) {
                        TimingStop();
                    } else if (loadProgress < 70 && timer >= loadingTime_70) {
                        TimingStop();
                        // TimingStop clears the thread field first, so this watchdog exits before
                        // it could send a second timeout.
                        mLoadhandler.sendEmptyMessage(1);
                    } else if (loadProgress < 100 && timer >= loadingTime_100) {
                        TimingStop();
                        mLoadhandler.sendEmptyMessage(1);
                    }
                    timer++;
                }

                try {
                    // Sleeps outside the lock so start and TimingStop are never held up; an
                    // interrupt is only logged and the loop goes on.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Message 1 shows a retry dialog whose confirm button hides it and reloads the page, and it
     * also sends the pending first-load update check.
     */
    class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    //加载超时提示
                    customDialog = new CustomDialog(context, "title", null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.hide();
                                    browser.reload();
                                }
                            });
                    customDialog.show("数据加载失败", "取消", "重新加载");

                    if (isFirstLoad) {
                        EventBus.getDefault().post(new CheckUpdate(1));
                        isFirstLoad = false;
                    }

                    break;
            }
        }
    }


    //保存图片
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The file name is the last path segment, so "/a/b/pic.jpg" gives "pic.jpg". The image
            // is inserted into MediaStore, and a missing file is only logged.
            String picFile = (String) msg.obj;
            String[] split = picFile.split("/");
            String fileName = split[split.length - 1];
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), picFile, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picFile)));
        }
    };

}
