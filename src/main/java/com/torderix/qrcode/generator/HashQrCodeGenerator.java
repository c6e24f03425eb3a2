/*
 * Builds a HashQrCodeData payload whose certificate index is the user key passed through
 * Base64Util.codec. Its QR index comes from a per-app, per-user generation count kept in
 * DataStore, and its creation time is the auth start time. The payload from buildUserBusiData is
 * signed through ruleApplier and signByAlgorithm using keys from the secret JSON, and the signed
 * data object is encoded for the QR format. Any missing time, key or signature returns null.
 */
package com.torderix.qrcode.generator;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.sdk.qrcode.util.Base64Util;
import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;
import com.torderix.storage.DataStore;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 哈希码二维码生成器
 */
public class HashQrCodeGenerator extends AbstractQrCodeGenerator {

    @Override
    protected String buildQrCodeData(String appId, String userId, CertInfo certInfo) {
        if (Checks.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getCertType();

        String rid = certInfo.getCertId();    // 认证 ID
        String userKey = certInfo.getUserKey();    // 用户身份关键信息，非明文
        String algorithm = certInfo.getAlgorithm();
        String secretJson = certInfo.getSecretJson();
        String extraInfo = certInfo.getExtraInfo();
        String qrcodeModel = certInfo.getQrcodeFormat();
        Date authTime = checker.getAuthStartTime();
        LogUtils.logDate(authTime, "");
        if (Checks.isNull(authTime)) {
            return null;
        }

        HashQrCodeData qr = new HashQrCodeData();
        String secretHex = ByteUtil.bytesToString(Base64Util.codec(userKey, Base64.NO_WRAP));
        qr.certIndex = secretHex;
        qr.qrcodeCreateTime = authTime;
        // This generator uses appId and userId to look up the stored count, and formatSerial turns
        // it into the index. Nothing here increments the count, so repeated calls with the same
        // stored count reuse it.
        int counter = DataStore.getQrGenCount(appId, userId);
        String hash = qr.formatSerial(counter);
        qr.qrcodeIndex = hash;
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

        // The signed content is the payload captured above; sm2_userid, or an empty id, is passed
        // as the signer's user id.
        qrcode = signByAlgorithm(algorithm, userIdHex, qrcode,
                (String) result.second, (String) result.first);
        if (TextUtils.isEmpty(qrcode)) {
            return null;
        }
        qr.userSignature = qrcode;
        return qr.encodeBase64(qrcodeModel);
    }
}
