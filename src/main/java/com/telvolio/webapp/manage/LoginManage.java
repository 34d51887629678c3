/*
 * Holds the Weibo SsoHandler in a static field, so separate classes reach one instance.
 */
package com.telvolio.webapp.manage;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class LoginManage {
    // 微博授权，MainActivityFixup.onActivityResult 把结果转给它
    public static SsoHandler mSsoHandler;
}
