// Stand-in for the Weibo share SDK (com.sina.weibo.sdk.api.share), which can't be had here.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

    boolean sendRequest(Activity activity, String title, String text, String imagePath, String url);
}
