/*
 * Holds the Weibo share API in a static field, so separate classes reach one instance.
 */
package com.telvolio.webapp.manage;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public class ShareManage {
    // 微博分享接口，分享时创建，MainActivityFixup.onNewIntent 用它处理微博的回应
    public static IWeiboShareAPI mIWeiboShareAPI;
}
