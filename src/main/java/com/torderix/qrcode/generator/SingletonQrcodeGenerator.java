/*
 * A generator whose buildQrCodeData always returns null, shared as a single instance.
 */
package com.torderix.qrcode.generator;

import com.torderix.sdk.qrcode.model.CertInfo;

/**
 * 啥也不干
 */
public class SingletonQrcodeGenerator extends AbstractQrCodeGenerator {

    private SingletonQrcodeGenerator() {
    }

    public static final SingletonQrcodeGenerator getInstance() {
        return SingletonQrcodeGenerator.InstanceHolder.INSTANCE;
    }

    @Override
    protected String buildQrCodeData(String userId, String cityCode, CertInfo certInfo) {
        return null;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and only once, without locking.
     */
    private static final class InstanceHolder {
        private static final SingletonQrcodeGenerator INSTANCE = new SingletonQrcodeGenerator();
    }

}
