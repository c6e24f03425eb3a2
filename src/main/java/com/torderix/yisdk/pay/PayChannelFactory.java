/*
 * Maps a sign type string to a new payment channel instance.
 */
package com.torderix.yisdk.pay;

import com.torderix.yisdk.pay.alipay.AliPayChannel;
import com.torderix.yisdk.pay.wechat.WeChatPayChannel;

public class PayChannelFactory {
    private static final String SIGN_ALL = "AliSign";
    private static final String SIGN_WX = "WechatSign";

    public static final PayChannel createChannel(String signType) {
        // Only "AliSign" and "WechatSign" match and any other value returns null, while a null
        // signType throws NullPointerException in this String switch.
        switch (signType) {
            case SIGN_ALL: return new AliPayChannel();
            case SIGN_WX: return new WeChatPayChannel();
            default:return null;
        }
    }
}
