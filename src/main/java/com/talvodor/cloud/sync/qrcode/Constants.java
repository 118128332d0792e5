/*
 * Holds the intent extra key and request codes shared by the QR scan and camera permission flow.
 */
package com.talvodor.cloud.sync.qrcode;

public class Constants {
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    /**
     * 请求CAMERA权限码
     */
    public static final int REQ_PERM_CAMERA = 11003;
    /**
     * 请求扫码
     */
    public static final int REQ_QR_CODE = 11002;

}
