/*
 * Implements native actions for the web pages: QR scanning behind the camera permission, clearing
 * the browser's cache, storage and cookies, and sharing a ShareItem through the QQ or Weibo SDK.
 * Both qrcoderWithCallback and share cast the context to Activity, so callers must pass one.
 * Results come back asynchronously: the scan through onActivityResult with request code 1000, a QQ
 * share as a String event on the default EventBus, and a Weibo share through the API object kept
 * in ShareManage.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.momo.zxing.activity.CaptureActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.ShareItem;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

/**
 * The native functions the pages and the menus call. The context is the activity.
 */
public class OverrideUrlUtils {

    /**
     * Starts the scanner for result 1000; its answer carries the page's callback name back.
     */
    public static void qrcoderWithCallback(Context context) {
        Activity activity = (Activity) context;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            intent.putExtra("callback", Constants.qrCodeCallback);
            activity.startActivityForResult(intent, 1000);
        } else {
            // Without the camera permission nothing is scanned now. PermissionUtils either asks
            // with request code 110 or, after an earlier ask, offers the settings screen, which
            // returns as 1100. The scan has to be started again once the permission is granted.
            PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA,
                    "permission_camera_key", "需要您开启相机权限!", 110, 1100);
        }
    }

    public static void cleanCache(Context context, Browser browser) {
        browser.clearCache(true);
        // Web storage and every cookie are removed as well; null means no callback is wanted for
        // the cookie removal.
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
        Utils.showToast(context, "清除缓存成功");
    }

    /**
     * type 0: 用户选择分享平台 (QQ 或 微博). QQ's answer is posted on EventBus as "shareSuccess" or
     * "shareLose"; Weibo's comes back through MainActivityFixup.onNewIntent.
     */
    public static void share(final Context context, final ShareItem item, int type) {
        final Activity activity = (Activity) context;
        new AlertDialog.Builder(context).setTitle("分享到")
                .setItems(new String[]{"QQ", "微博"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Index 0 of the dialog's items is QQ; any other choice goes to Weibo.
                        if (which == 0) {
                            Bundle params = new Bundle();
                            params.putString(Tencent.SHARE_TITLE, item.getTitle());
                            params.putString(Tencent.SHARE_SUMMARY, item.getContent());
                            params.putString(Tencent.SHARE_TARGET_URL, item.getUrl());
                            params.putString(Tencent.SHARE_IMAGE_URL, item.getImagePath());
                            // A Tencent instance is created on every share from the qq_app_id
                            // string. The listener maps completion and error to the two EventBus
                            // strings; a cancel posts nothing, so subscribers hear of no outcome.
                            Tencent.createInstance(context.getString(R.string.qq_app_id), context)
                                    .shareToQQ(activity, params, new IUiListener() {
                                        @Override
                                        public void onComplete(Object o) {
                                            EventBus.getDefault().post("shareSuccess");
                                        }

                                        @Override
                                        public void onError(UiError uiError) {
                                            EventBus.getDefault().post("shareLose");
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        } else {
                            // The API object is stored in ShareManage's static field before the
                            // request, so it is still reachable when the answer returns to the
                            // activity.
                            ShareManage.mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                                    context.getString(R.string.weibo_app_key));
                            ShareManage.mIWeiboShareAPI.sendRequest(activity, item.getTitle(),
                                    item.getContent(), item.getImagePath(), item.getUrl());
                        }
                    }
                }).show();
    }
}
