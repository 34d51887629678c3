// Stand-in for the Weibo SSO sign-in SDK (com.sina.weibo.sdk.auth.sso), which can't be had here: no
// sign-in is ever started, so there is nothing to deliver.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
