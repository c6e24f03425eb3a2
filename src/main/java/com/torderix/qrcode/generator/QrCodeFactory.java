package com.torderix.qrcode.generator;

import com.torderix.qrcode.core.cert.CertInfo;
import com.torderix.qrcode.core.cert.QrCodeResult;

/**
 * 二维码生成器接口
 */
public interface QrCodeFactory {

    /**
     * Creates a QR result for the given auth type and code from the certificate data.
     */
    QrCodeResult create(String authType, String viplateCode, CertInfo certInfo);
}
