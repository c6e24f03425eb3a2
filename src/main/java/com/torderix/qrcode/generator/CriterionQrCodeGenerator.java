/*
 * Builds a CriterionQrCodeData payload in which the cert id supplies the version, the user key is
 * the platform data, the serial is buildQrcodeNo(32), the level sets the price limit, and a
 * validity window runs from the auth start time to the end time given by CertAuthChecker. After
 * the keys are loaded and remapped by ruleApplier, the content from buildUserBusiDataForSign is
 * signed and the data object is encoded for the QR format. An empty cert id, an empty user key,
 * missing keys or an empty signature each return null.
 */
package com.torderix.qrcode.generator;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.sdk.qrcode.util.Base64Util;
import com.torderix.sdk.core.util.Checks;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.log.LogPrinter;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准认证二维码实现
 */
public class CriterionQrCodeGenerator extends AbstractQrCodeGenerator {

    @Override
    protected String buildQrCodeData(String appId, String userId, CertInfo certInfo) {
        if (Checks.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getCertType();
        String userKey = certInfo.getUserKey();    // 用户身份关键信息，非明文
        String version = certInfo.getVersion();
        String algorithm = certInfo.getAlgorithm();
        String secretJson = certInfo.getSecretJson();
        String extraInfo = certInfo.getExtraInfo();
        String qrcodeModel = certInfo.getQrcodeFormat();
        String criterionVersion = certInfo.getCertId();
        int expiresIn = certInfo.getExpiresIn();
        int level = certInfo.getLevel();
        Date authTime = checker.getAuthStartTime();
        LogUtils.logDate(authTime, "");
        if (Checks.isNull(authTime)) {
            return null;
        }

        String qrcode;
        CriterionQrCodeData qrGenerator = new CriterionQrCodeData();

        // Both the version and the user key are checked before any key parsing, so a missing one
        // fails early with a logged error.
        if (TextUtils.isEmpty(criterionVersion)) {
            LogPrinter
                    .logError("", "QrCodeGenerator", "generateOfflineQrCodeFZ", "criterionVersion为空");
            return null;
        }
        qrGenerator.qrcodeVersion = criterionVersion;

        if (TextUtils.isEmpty(userKey)) {
            LogPrinter
                    .logError("", "QrCodeGenerator", "generateOfflineQrCodeFZ", "certInfo为空");
            return null;
        }

        // Only extraInfo exactly equal to 0100 changes the user data version; other values leave
        // the field as CriterionQrCodeData sets it.
        if (Checks.isEqual("0100", extraInfo)) {
            qrGenerator.userDataVersion = "0002";
        }

        qrGenerator.platformData = userKey;

        String qrcodeNo = buildQrcodeNo(32);
        qrGenerator.qrcodeNo = qrcodeNo;

        qrGenerator.priceLimit = level;

        Date beginTime = authTime;
        qrGenerator.qrcodeCreateTime = beginTime;
        // Both ends of the window derive from authTime, so the expiry shifts with the start time.
        Date endTime = checker.getAuthEndTime(beginTime);
        qrGenerator.qrcodeOverDueTime = endTime;

        String userPublicKey = "";
        String userPrivateKey = "";

        // Same key rules as the other generators, with one addition: an optional extra entry in
        // the JSON, when present and non-empty, goes through Base64Util.codec and is stored as
        // userData before signing. JSON errors here return null without a stack trace.
        if ("".equals(algorithm)) {
            try {
                JSONObject json = new JSONObject(secretJson);
                userPrivateKey = json.getString("private_secret");
                userPublicKey = json.getString("public_secret");
                if (json.has("")) {
                    String extraValue = json.getString("");
                    if (!TextUtils.isEmpty(extraValue)) {
                        qrGenerator.userData = ByteUtil.bytesToString(
                                Base64Util.codec(extraValue, Base64.NO_WRAP));
                    }

                }
            } catch (JSONException e) {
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
                return null;
            }

            if (TextUtils.isEmpty(userPrivateKey)) {
                return null;
            }
        }
        Logger.debug("-->userPublicKey: " + userPublicKey);
        Logger.debug("-->userPrivateKey:" + (TextUtils.isEmpty(userPrivateKey) ? userPrivateKey : "***"));

        // The signed content comes from buildUserBusiDataForSign with the user key, called after
        // all fields are assigned. Signing below always passes an empty user id.
        qrcode = qrGenerator.buildUserBusiDataForSign(userKey);
        QrRuleResult result = LogUtils.ruleApplier
                .apply(algorithm, userPublicKey, userPrivateKey);

        qrcode = signByAlgorithm(algorithm, "", qrcode,
                (String) result.second, (String) result.first);
        if (TextUtils.isEmpty(qrcode)) {
            return null;
        }
        qrGenerator.userSignature = qrcode;
        return qrGenerator.encodeBase64(qrcodeModel);
    }
}
