/*
 * Builds an SmQrCodeData payload from the cert id, the auth start time and its derived length,
 * with no serial number. The keys are loaded from the secret JSON and remapped by ruleApplier, and
 * signByAlgorithm signs the buildUserBusiData output. The signature is stored on the data object,
 * which is then encoded for the QR format. A missing time, key or signature returns null.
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

/**
 * 认证二维码实现，按算法签名
 */
public class SmQrCodeGenerator extends AbstractQrCodeGenerator {

    public SmQrCodeGenerator() {
    }

    @Override
    protected String buildQrCodeData(String appId, String userId, CertInfo certInfo) {
        if (Checks.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getCertType();
        String rid = certInfo.getCertId();    // 认证 ID
        String userKey = certInfo.getUserKey();    // 用户身份关键信息，非明文
        String algorithm = certInfo.getAlgorithm();    // 签名算法
        String secretJson = certInfo.getSecretJson();
        String extraInfo = certInfo.getExtraInfo();
        String qrcodeModel = certInfo.getQrcodeFormat();    // 二维码版本
        Date authTime = checker.getAuthStartTime();

        LogUtils.logDate(authTime, "");
        if (Checks.isNull(authTime)) {
            return null;
        }

        SmQrCodeData qr = new SmQrCodeData();
        qr.platformData = rid;
        qr.qrcodeCreateTime = authTime;
        // The length is assigned before the payload is rendered, so the signed string comes after
        // every field except the signature.
        qr.qrcodeLength = qr.buildLength();
        String qrcode = qr.buildUserBusiData();

        String userPublicKey = "";
        String userPrivateKey = "";
        String userIdHex = "";

        // Both keys are required here and sm2_userid is optional; other algorithms read only the
        // private key. A missing key makes getString throw, ending in null.
        if ("".equals(algorithm)) {
            try {
                JSONObject json = new JSONObject(secretJson);
                userPrivateKey = json.getString("private_secret");
                userPublicKey = json.getString("public_secret");
                if (json.has("sm2_userid")) {
                    userIdHex = json.getString("sm2_userid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            if (TextUtils.isEmpty(userPublicKey) || TextUtils.isEmpty(userPrivateKey)) {
                return null;
            }
        } else {
            try {
                JSONObject json = new JSONObject(secretJson);
                userPrivateKey = json.getString("private_secret");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            if (TextUtils.isEmpty(userPrivateKey)) {
                return null;
            }
        }

        QrRuleResult result = LogUtils.ruleApplier
                .apply(algorithm, userPublicKey, userPrivateKey);

        // result.second is passed as the private key and result.first as the public key; an empty
        // key or signature gives null.
        qrcode = signByAlgorithm(algorithm, userIdHex, qrcode,
                (String) result.second, (String) result.first);
        if (TextUtils.isEmpty(qrcode)) {
            return null;
        }
        qr.userSignature = qrcode;
        qrcode = qr.encodeBase64(qrcodeModel);

        return qrcode;
    }
}
