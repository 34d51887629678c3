/*
 * Static, mutable scan settings shared app-wide; Browser.Control writes the mode and the callback
 * name before a page-started scan.
 */
package com.telvolio.webapp.commons;

public class Constants {
    // 1: 扫描结果直接显示  2: 页面请求的扫描
    public static int QRCODE_TYPE = 1;
    // "0": 页面请求的扫描结果交给页面的回调
    public static String controlQRCodeResult = "0";
    // 页面请求扫描时的回调方法名
    public static String qrCodeCallback;
}
