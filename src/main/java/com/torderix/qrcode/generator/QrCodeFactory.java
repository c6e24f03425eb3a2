package com.torderix.qrcode.generator;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.sdk.core.model.QrCodeResult;

/**
 * 二维码生成器接口
 */
public interface QrCodeFactory {

    /**
     * Creates a QR result for the user from the certificate data; null when it cannot be built.
     */
    QrCodeResult createQrCode(String appId, String userId, CertInfo certInfo);
}
