package com.torderix.sdk.qrcode.dispatch;

import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.qrcode.generator.AbstractQrCodeGenerator;
import com.torderix.qrcode.generator.OfflineQrcodeGenerator;
import com.torderix.qrcode.generator.Sm2QrcodeGenerator;
import com.torderix.sdk.core.model.QrCodeResult;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.storage.ErrorCode;

/**
 * Picks the generator of a certificate and builds its ride code: certificates of the "SM2"
 * algorithm are signed with SM2 (Sm2QrcodeGenerator), all others with the RSA key store of the
 * certificate (OfflineQrcodeGenerator).
 */
public final class QrCodeDispatcher {

    /**
     * One instance, so both generators are shared by all calls.
     */
    private static final QrCodeDispatcher INSTANCE = new QrCodeDispatcher();

    private final AbstractQrCodeGenerator sm2Generator = new Sm2QrcodeGenerator();
    private final AbstractQrCodeGenerator rsaGenerator = new OfflineQrcodeGenerator();

    private QrCodeDispatcher() {
    }

    public static QrCodeDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * @param appId    the host app's id (the generators take the user and content)
     * @param userId   the user
     * @param content  the business content of the code (the city)
     * @param certInfo the user's certificate
     */
    public void dispatch(String appId, String userId, String content, CertInfo certInfo,
                         FunctionalTypes.Consumer<QrCodeResult> consumer,
                         FunctionalTypes.BiConsumer<String, String> errorConsumer) {
        if (Checks.isNull(certInfo)) {
            errorConsumer.accept(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), "证书为空");
            return;
        }
        // The comparison ignores case, so null, empty or "RSA" all go to the RSA generator.
        AbstractQrCodeGenerator generator = "SM2".equalsIgnoreCase(certInfo.getAlgorithm()) ? sm2Generator : rsaGenerator;
        QrCodeResult result;
        // A generator that throws is reported like one that returns null. errorConsumer then gets
        // the generic failure code and consumer is not called.
        try {
            result = generator.createQrCode(userId, content, certInfo);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            errorConsumer.accept(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), ErrorCode.CREATE_OFFLINECODE_FAIL.getMessage());
        } else {
            consumer.accept(result);
        }
    }
}
