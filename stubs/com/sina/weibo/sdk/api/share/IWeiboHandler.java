// Stand-in for the Weibo share SDK (com.sina.weibo.sdk.api.share), which can't be had here.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
