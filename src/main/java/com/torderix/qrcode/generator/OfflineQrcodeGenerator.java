/*
 * Generates a signed offline code from a certificate with OfflineQrcodeInfo. It copies the
 * certificate index and platform data, creates a code number with length argument 16, and sets the
 * authorization start time and user id. It uses the certificate's user data, or a zero placeholder
 * when that is empty. The user block is built and signed with keys from the JSON key store, then
 * the info object encodes the full layout by service scope. A missing input, key or signature
 * returns null.
 */
package com.torderix.qrcode.generator;

import android.text.TextUtils;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineQrcodeGenerator extends AbstractQrCodeGenerator {

    @Override
    protected String buildQrCodeData(String userId, String cityCode, CertInfo certInfo) {
        if (Checks.isEmpty(certInfo)) {
            return null;
        }

        CertAuthChecker authContainer = new CertAuthChecker(certInfo);

        String platformIndex = certInfo.getCertIndex();
        String platformData = certInfo.getPlatformCert();

        String userData = certInfo.getUserData();

        String encryptType = certInfo.getEncryptType();
        String keyStore = certInfo.getKeyStore();
        certInfo.getSignType();
        String serviceScope = certInfo.getServiceScope();

        Date createTime = authContainer.getAuthStartTime();
        LogUtils.formatDate(createTime, "yyyyMMddHHmmss");

        if (Checks.isEmpty(createTime)) {
            return null;
        }

        OfflineQrcodeInfo data = new OfflineQrcodeInfo();

        data.certIndex = platformIndex;
        data.platformData = platformData;

        data.qrcodeNo = buildQrcodeNo(16);

        data.qrcodeCreateTime = createTime;

        data.userId = userId;
        // Null or empty user data falls back to buildPlaceholder, a 48-character zero block.
        data.userData = TextUtils.isEmpty(userData) ? data.buildPlaceholder() : userData;

        // The block is built before signing. encodeBase64 rebuilds it from the same fields, so
        // those fields must not change after this point.
        String busiData = data.buildUserBusiData();

        String privateStr = "";
        String plubicStr = "";
        String userIdStr = "";

        if ("SM2".equals(encryptType)) {

            try {
                JSONObject keys = new JSONObject(keyStore);
                privateStr = keys.getString("private_secret");
                plubicStr = keys.getString("public_secret");

                if (keys.has("sm2_userid")) {
                    userIdStr = keys.getString("sm2_userid");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            if (TextUtils.isEmpty(plubicStr) || TextUtils.isEmpty(privateStr)) {
                return null;
            }
        } else {
            // Unlike the SM2 branch there is no optional user id, but both keys are still required
            // here.
            try {
                JSONObject keys = new JSONObject(keyStore);
                privateStr = keys.getString("private_secret");
                plubicStr = keys.getString("public_secret");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            if (TextUtils.isEmpty(plubicStr) || TextUtils.isEmpty(privateStr)) {
                return null;
            }
        }

        QrRuleResult pData = LogUtils.keyResolver.apply(encryptType, plubicStr, privateStr);
        // userIdStr stays empty unless the SM2 key store supplies sm2_userid.
        String signResult = signByAlgorithm(encryptType, userIdStr, busiData, (String) pData.second, (String) pData.first);

        data.userSignature = signResult;

        if (TextUtils.isEmpty(data.userSignature)) {
            return null;
        }

        return data.encodeBase64(serviceScope);
    }
}
