/*
 * Builds a TimedQrCodeData payload from the user key, a city code padded with two zeros, a serial
 * from buildQrcodeNo(16), the auth start time and a placeholder used as user data. The rendered
 * payload is signed through ruleApplier and signByAlgorithm with an empty user id, and the signed
 * data object is encoded for the QR format. A missing time, key or signature returns null.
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
 * 定时二维码生成实现
 */
public class TimedQrCodeGenerator extends AbstractQrCodeGenerator {

    public TimedQrCodeGenerator() {
    }

    @Override
    protected String buildQrCodeData(String appId, String userId, CertInfo certInfo) {
        if (Checks.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getCertType();

        String userKey = certInfo.getUserKey();    // 用户身份关键信息，非明文
        String algorithm = certInfo.getAlgorithm();
        String secretJson = certInfo.getSecretJson();
        String extraInfo = certInfo.getExtraInfo();
        String qrcodeModel = certInfo.getQrcodeFormat();
        String cityCode = certInfo.getCityCode();    // 城市编码
        Date authTime = checker.getAuthStartTime();

        LogUtils.logDate(authTime, "");
        if (Checks.isNull(authTime)) {
            return null;
        }

        // A null or empty city code defaults to 0000; appending 00 then turns 3301 into 330100 and
        // the default into 000000.
        if (!Checks.isNotEmpty(cityCode)) {
            cityCode = "0000";
        }

        String userPublicKey = "";
        String userPrivateKey = "";
        String qrcode;
        TimedQrCodeData qr = new TimedQrCodeData();
        qr.platformData = userKey;
        qr.qrcodeCityCode = cityCode + "00";
        // 16 matches neither special case in buildQrcodeNo, so the serial is the date plus 6
        // random digits. It is stored as the data object's userId, not the userId argument.
        String qrcodeNo = buildQrcodeNo(16);
        qr.userId = qrcodeNo;

        {
            Date now = authTime;
            qr.qrcodeCreateTime = now;
        }

        String timestamp = qr.buildPlaceholder();
        qr.userData = timestamp;
        // The string to sign is captured here; qrcodeLength and the signature are assigned
        // afterwards, so they are not part of this string.
        qrcode = qr.buildUserBusiData();
        qr.qrcodeLength = qr.buildLength();

        // Unlike the other generators, no sm2_userid is read; the signing call below passes an
        // empty user id.
        if ("".equals(algorithm)) {
            try {
                JSONObject json = new JSONObject(secretJson);
                userPrivateKey = json.getString("private_secret");
                userPublicKey = json.getString("public_secret");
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
        qrcode = signByAlgorithm(algorithm, "", qrcode,
                (String) result.second, (String) result.first);

        if (TextUtils.isEmpty(qrcode)) {
            return null;
        }
        qr.userSignature = qrcode;
        qrcode = qr.encodeBase64(qrcodeModel);

        return qrcode;
    }
}
