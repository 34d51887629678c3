// Stand-in for the Weibo share SDK (com.sina.weibo.sdk.api.share), which can't be had here: the answer
// the Weibo client sends back, read from the intent extras below.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    public int errCode;
    public String errMsg;
}
