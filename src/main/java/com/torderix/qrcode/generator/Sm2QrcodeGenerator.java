/*
 * Creates an SM2-signed hash code from a certificate via HashQrCodeData. The certificate index is
 * the hex of the Base64-decoded platform certificate, and the serial comes from the stored
 * generation count for this user and city. The time is the authorization start. Keys come from the
 * parsed voucher key store; only SM2 is accepted, and any missing piece returns null.
 */
package com.torderix.qrcode.generator;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.auth.helper.VoucherCertInfo;
import com.torderix.storage.DataStore;
import com.torderix.sdk.qrcode.util.Base64Util;
import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;

import java.util.Date;

public class Sm2QrcodeGenerator extends AbstractQrCodeGenerator{

    @Override
    protected String buildQrCodeData(String userId, String cityCode, CertInfo certInfo) {

        if (Checks.isEmpty(certInfo)) {
            return null;
        }

        CertAuthChecker authContainer = new CertAuthChecker(certInfo);

        String platformCert = certInfo.getPlatformCert();
        String encryptType = certInfo.getEncryptType();
        String serviceScope = certInfo.getServiceScope();

        Date createTime = authContainer.getAuthStartTime();

        if (Checks.isEmpty(createTime)) {
            return null;
        }

        HashQrCodeData hashQrCodeData = new HashQrCodeData();

        // The certificate is Base64-decoded with NO_WRAP and the bytes are re-encoded as hex, so
        // they fit the hex layout.
        hashQrCodeData.certIndex = ByteUtil.bytesToHex(Base64Util.decode(platformCert, Base64.NO_WRAP));
        hashQrCodeData.qrcodeCreateTime = createTime;
        // The count is formatted as four decimal digits, so a count above 9999 lengthens the
        // output.
        hashQrCodeData.qrcodeIndex = hashQrCodeData.formatSerial(DataStore.getQrGenCount(userId, cityCode));
        String userBusiData = hashQrCodeData.buildUserBusiData();

        VoucherCertInfo vci = VoucherCertInfo.parseCertInfo(certInfo.getKeyStore());
        if (!vci.isValidCertData()) {
            return null;
        }

        String privateStr = vci.getCertData().getPrivateKey();
        String plubicStr = vci.getCertData().getPublicKey();

        String userIdStr = "";
        if ("SM2".equals(encryptType)) {
            if (Checks.isNotEmpty(vci.getCertData().getSm2UserId())) {
                userIdStr = vci.getCertData().getSm2UserId();
            }

            if (TextUtils.isEmpty(plubicStr) || TextUtils.isEmpty(privateStr)) {
                return null;
            }
        } else {
            // Any encryption type other than SM2 returns null before the keys are used.
            return null;
        }

        QrRuleResult pData = LogUtils.keyResolver.apply(encryptType, plubicStr, privateStr);
        // Signs only the user block; the output adds "15" and the signature after it.
        String signResult = signByAlgorithm(encryptType, userIdStr, userBusiData, (String) pData.second, (String) pData.first);

        hashQrCodeData.userSignature = signResult;

        if (TextUtils.isEmpty(hashQrCodeData.userSignature)) {
            return null;
        }

        return hashQrCodeData.encodeBase64(serviceScope);
    }
}
