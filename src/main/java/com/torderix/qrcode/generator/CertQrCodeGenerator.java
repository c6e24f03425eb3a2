/*
 * Builds a CertQrCodeData payload from the certificate: the cert id as platform data, a serial
 * from buildQrcodeNo(8), the auth start time and the derived length, rendered by buildFromCert
 * with the user key. Keys come from the secret JSON and are remapped by LogUtils.ruleApplier
 * before signByAlgorithm signs the payload. The signature is stored on the data object, which is
 * then encoded for the QR format. A missing time, key or signature returns null, which makes
 * createQrCode return null.
 */
package com.torderix.qrcode.generator;

import android.text.TextUtils;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.sdk.core.util.Checks;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证二维码实现
 */
public class CertQrCodeGenerator extends AbstractQrCodeGenerator {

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

        CertQrCodeData qr = new CertQrCodeData();

        qr.platformData = rid;

        String qrcodeNo = buildQrcodeNo(8);
        qr.terminalIndex = qrcodeNo;
        qr.qrcodeCreateTime = authTime;
        qr.buildUserBusiData();

        qr.qrcodeLength = qr.buildLength();

        // This string is what gets signed; the variable is reused below to hold the signature.
        String qrcode = qr.buildFromCert(userKey);//构建payload

        String userPublicKey = "";
        String userPrivateKey = "";
        String sm2UserId = "";
        // This branch requires both private_secret and public_secret and reads sm2_userid only if
        // present. getString throws for a missing key, which ends in null. Other algorithms read
        // only private_secret, so the public key stays empty here.
        if ("".equals(algorithm)) {
            try {
                JSONObject json = new JSONObject(secretJson);
                userPrivateKey = json.getString("private_secret");
                userPublicKey = json.getString("public_secret");
                if (json.has("sm2_userid")) {
                    sm2UserId = json.getString("sm2_userid");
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

        Logger.debug("-->userPublicKey: " + userPublicKey);
        Logger.debug("-->userPrivateKey:" + (TextUtils.isEmpty(userPrivateKey) ? userPrivateKey : "***"));

        // result.second goes in as the private key and result.first as the public key, following
        // signByAlgorithm's parameter order. If either is empty, the signature is null and so is
        // this method's result.
        QrRuleResult result = LogUtils.ruleApplier
                .apply(algorithm, userPublicKey, userPrivateKey);

        qrcode = signByAlgorithm(algorithm, sm2UserId, qrcode,
                (String) result.second, (String) result.first);
        if (TextUtils.isEmpty(qrcode)) {
            return null;
        }
        qr.userSignature = qrcode;
        qrcode = qr.encodeBase64(qrcodeModel);

        return qrcode;
    }
}
