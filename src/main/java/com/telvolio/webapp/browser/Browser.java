/*
 * Configures an X5 WebView with JavaScript and DOM storage enabled. It turns the client callbacks
 * into calls on five public listener lists, so screens subscribe by adding to a list instead of
 * replacing the clients. Pages call back through two JS objects: Control and ImageListener.
 * Control's UI work is posted to the main thread and goes to the JsCallback, to EventBus, or to
 * permission requests. The host must call setJsCallback, setPermissionObject and setVideoFullView
 * before the page uses those features, and forward activity results to activityResult so file
 * chooser choices reach the page.
 */
package com.telvolio.webapp.browser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.telvolio.webapp.browser.listeners.PageErrorListeners;
import com.telvolio.webapp.browser.listeners.PageProgressListeners;
import com.telvolio.webapp.browser.listeners.PageReadyListeners;
import com.telvolio.webapp.browser.listeners.PageStartedListeners;
import com.telvolio.webapp.browser.listeners.ReceivedTitleListeners;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

/**
 * X5 WebView of a page: page events go to the listener containers, the page talks to the app
 * through the "control" and "imagelistner" JS interfaces.
 */
public class Browser extends WebView {
    // 文件选择的请求码，结果经 activity -> fragment -> activityResult 回来
    private static final int FILE_CHOOSER_CODE = 2000;

    /**
     * Public and final so callers add listeners directly; each list runs its listeners in the
     * order they were added.
     */
    public final PageStartedListeners pageStartedListeners = new PageStartedListeners();
    public final PageReadyListeners pageReadyListeners = new PageReadyListeners();
    public final PageErrorListeners pageErrorListeners = new PageErrorListeners();
    public final ReceivedTitleListeners receivedTitleListeners = new ReceivedTitleListeners();
    public final PageProgressListeners pageProgressListeners = new PageProgressListeners();

    /**
     * Set from the page's meta description after each finished load; it is written from the
     * JavaScript interface thread.
     */
    public String description;
    /**
     * Callback names saved when a location or phone state permission request had to be made first.
     */
    public String callbackLocation;
    public String callbackPhoneState;

    /**
     * The first non-javascript URL passed to loadUrl; it is never replaced afterwards.
     */
    private String mOriginalUrl;
    private JsCallback jsCallback;
    private LongClickCallBack longClickCallBack;
    private OnLongClickListener outerLongClickListener;
    private Fragment permissionObject;
    private FrameLayout videoFullView;
    /**
     * Received in onShowCustomView and told the custom view is gone in onHideCustomView.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Pending file chooser callback; null when no choice is outstanding.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * 把 <input type=file> 选中的文件交回页面，只交一次。
     */
    public final ActivityResult activityResult = new ActivityResult() {
        @Override
        public void run(int requestCode, int resultCode, Intent data) {
            // Other request codes, or a result with no pending chooser, are ignored, so one
            // activity result hook can be shared.
            if (requestCode == FILE_CHOOSER_CODE && filePathCallback != null) {
                // parseResult turns the result into URIs, or null if the pick was cancelled; the
                // page's input is answered either way.
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                // Cleared so a late or repeated result cannot answer the same input twice.
                filePathCallback = null;
            }
        }
    };

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor exists, so the view is created from XML or with
        // explicit attributes.
        initBrowser(context, attrs);
    }

    public void initBrowser(final Context context, AttributeSet attrs) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStartedListeners.run(context, Browser.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 读取 meta description，经 control.setDescription 交回
                loadUrl("javascript:(function(){var m=document.querySelector('meta[name=\"description\"]');"
                        + "window.control.setDescription(m?m.content:'');})()");
                // The description script is only queued by the line above, so these listeners
                // cannot count on description being updated yet.
                pageReadyListeners.run(context, Browser.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String desc, String failingUrl) {
                super.onReceivedError(view, errorCode, desc, failingUrl);
                pageErrorListeners.run(context, Browser.this, failingUrl);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                receivedTitleListeners.run(context, Browser.this, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                pageProgressListeners.run(context, Browser.this, progress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Stores the callback before starting the picker; returning true tells the WebView
                // that the app will answer it through activityResult.
                filePathCallback = callback;
                // The picker starts from the fragment's activity, so its result reaches that
                // activity's onActivityResult first.
                permissionObject.getActivity().startActivityForResult(params.createIntent(), FILE_CHOOSER_CODE);
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                customViewCallback = callback;
                // The page's full-screen view is placed in the container given to setVideoFullView
                // and made visible.
                videoFullView.addView(view);
                videoFullView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                videoFullView.removeAllViews();
                videoFullView.setVisibility(View.GONE);
                // Called after the view is removed, so the page knows it has left full screen.
                customViewCallback.onCustomViewHidden();
            }
        });

        // Exposed to pages as window.control and window.imagelistner; renaming either breaks every
        // script that calls it, including the meta description script above.
        addJavascriptInterface(new Control(), "control");
        addJavascriptInterface(new ImageListener(), "imagelistner");
    }

    @Override
    public void loadUrl(String url) {
        // 记录第一个非 javascript: 的地址
        if (mOriginalUrl == null && !TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            mOriginalUrl = url;
        }
        super.loadUrl(url);
    }

    public String getmOriginalUrl() {
        return mOriginalUrl;
    }

    /**
     * 长按图片时回调图片地址；其它长按交给 setOnLongClickListener 设置的监听。
     */
    public void setLongClickCallBack(LongClickCallBack callBack) {
        longClickCallBack = callBack;
        // Installs the framework listener itself; it sends image hits to the callback and
        // everything else to the listener saved by the override below.
        super.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                int type = result.getType();
                // IMAGE_TYPE is a plain image and SRC_IMAGE_ANCHOR_TYPE an image inside a link; in
                // both cases getExtra holds the image URL.
                if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    longClickCallBack.onLongClickCallBack(result.getExtra());
                    return true;
                }
                // Returns false when no outer listener was set, so default long-press handling
                // still runs.
                return outerLongClickListener != null && outerLongClickListener.onLongClick(v);
            }
        });
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Once a long-click callback is installed, the wrapper stays the framework listener and
        // this listener is only stored; either call order ends with both active.
        if (longClickCallBack == null) {
            super.setOnLongClickListener(listener);
        }
        outerLongClickListener = listener;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public void setPermissionObject(Fragment fragment) {
        permissionObject = fragment;
    }

    public void setVideoFullView(FrameLayout frameLayout) {
        videoFullView = frameLayout;
    }

    /**
     * Checks the permission against the view's own context.
     */
    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * window.control：@JavascriptInterface 方法在 JS 线程执行，涉及界面的都 post 到主线程。
     */
    public class Control {
        @JavascriptInterface
        public void gotopage(String url) {
            // Posted as a plain String, so every EventBus subscriber for String events receives
            // it, the same event type openImage posts.
            EventBus.getDefault().post(url);
        }

        @JavascriptInterface
        public void setDescription(String content) {
            // Assigned directly on the JavaScript thread, not posted; the onPageFinished script
            // passes an empty string when the page has no meta description.
            description = content;
        }

        @JavascriptInterface
        public void controlNavigatorLayout(String flag) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The flag is passed on unchanged; jsCallback decides what it means.
                    jsCallback.controlNavigatorLayout(flag);
                }
            });
        }

        @JavascriptInterface
        public void controlBottomTabLayout(String flag) {
            post(new Runnable() {
                @Override
                public void run() {
                    jsCallback.controlBottomTabLayout(flag);
                }
            });
        }

        @JavascriptInterface
        public void controlLeftMenuLayout(String state) {
            post(new Runnable() {
                @Override
                public void run() {
                    jsCallback.controlLeftMenuLayout(state);
                }
            });
        }

        @JavascriptInterface
        public void onCreenOrientation(String orientation) {
            post(new Runnable() {
                @Override
                public void run() {
                    jsCallback.onCreenOrientation(orientation);
                }
            });
        }

        @JavascriptInterface
        public void onAwakeOtherBrowser(String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    jsCallback.onAwakeOtherBrowser(url);
                }
            });
        }

        @JavascriptInterface
        public void getLocationResult(String callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    // With permission, the callback name goes straight to jsCallback; otherwise it
                    // is kept in callbackLocation and the permission request starts from the
                    // fragment's activity.
                    if (granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        jsCallback.getLocationResult(callback);
                    } else {
                        callbackLocation = callback;
                        PermissionUtils.requestPermission(permissionObject.getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION, "permission_location_key",
                                "需要您开启定位权限!", 130, 1300);
                    }
                }
            });
        }

        @JavascriptInterface
        public void getIMEI(String callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (granted(Manifest.permission.READ_PHONE_STATE)) {
                        // Example: callback "onImei" builds javascript:onImei('<imei>'), which
                        // calls the page function with the IMEI as a quoted string.
                        loadUrl("javascript:" + callback + "('" + Utils.getIMEI(getContext()) + "')");
                    } else {
                        // Same pattern as location: the name waits in callbackPhoneState while the
                        // permission is requested.
                        callbackPhoneState = callback;
                        PermissionUtils.requestPermission(permissionObject.getActivity(),
                                Manifest.permission.READ_PHONE_STATE, "permission_phone_key",
                                "需要您开启电话权限!", 140, 1400);
                    }
                }
            });
        }

        @JavascriptInterface
        public void qrcoderWithCallback(String callback) {
            // 页面发起的扫描：结果回调给页面的 callback
            Constants.QRCODE_TYPE = 2;
            // Both values are set before the post, so the scan started on the main thread already
            // sees the mode and the callback name.
            Constants.qrCodeCallback = callback;
            post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread through post and starts the scan from the fragment's
                    // activity.
                    OverrideUrlUtils.qrcoderWithCallback(permissionObject.getActivity());
                }
            });
        }
    }

    /**
     * window.imagelistner：页面加载完成后注入的脚本调用。
     */
    public class ImageListener {
        @JavascriptInterface
        public void readImageUrl(String src) {
            // Only logs the URL.
            L.d(src);
        }

        @JavascriptInterface
        public void openImage(String src) {
            // Posts the image URL as a String event, the same type gotopage uses.
            EventBus.getDefault().post(src);
        }
    }

    /**
     * Implemented by BaseFragment; Control calls every method through post, so implementations run
     * on the main thread.
     */
    public interface JsCallback {
        void controlNavigatorLayout(String flag);

        void controlBottomTabLayout(String flag);

        void controlLeftMenuLayout(String state);

        void getLocationResult(String callback);

        void onCreenOrientation(String orientation);

        void onAwakeOtherBrowser(String url);
    }

    /**
     * Receives the image URL from a long press on an image or a linked image.
     */
    public interface LongClickCallBack {
        void onLongClickCallBack(String imgUrl);
    }

    /**
     * Has the same parameters as onActivityResult, so a host can forward its arguments unchanged.
     */
    public interface ActivityResult {
        void run(int requestCode, int resultCode, Intent data);
    }
}
