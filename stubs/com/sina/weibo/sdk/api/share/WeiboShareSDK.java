// Stand-in for the Weibo share SDK (com.sina.weibo.sdk.api.share), which can't be had here: there is no
// Weibo client to send to, but an answer arriving in an intent is read and handed to the Response.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (!intent.hasExtra(BaseResponse.EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse baseResponse = new BaseResponse();
                baseResponse.errCode = intent.getIntExtra(BaseResponse.EXTRA_ERR_CODE, 0);
                baseResponse.errMsg = intent.getStringExtra(BaseResponse.EXTRA_ERR_MSG);
                response.onResponse(baseResponse);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, String title, String text, String imagePath, String url) {
                return false;
            }
        };
    }
}
