/*
 * Stand-in for com.alipay.mobile.common.logging.api.LoggerFactory of Alipay mPaaS logging, which
 * the proprietary Shanghai Metro Bluetooth library needs and which is not obtainable. Only init,
 * as the SDK's DaDuHuiActivityHelper calls it; the stand-in keeps no log of its own (Android's log
 * is used by the SDK itself).
 */
package com.alipay.mobile.common.logging.api;

import android.content.Context;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static void init(Context context) {
    }
}
