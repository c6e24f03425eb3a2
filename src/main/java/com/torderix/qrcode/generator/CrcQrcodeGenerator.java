/*
 * Turns a certificate into a CRC-checked offline code string using CertQrcodeBuilder. It takes the
 * certificate number and authorization start time, builds the user block from userId and reads
 * signing keys from the certificate's JSON key store. After signing the block, it forms
 * signedPayload, computes a CRC over certNo plus that payload and encodes the builder's output by
 * service scope. A missing certificate, time, card number, key or signature yields null.
 */
package com.torderix.qrcode.generator;

import android.text.TextUtils;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.Crc16Util;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.util.log.LogPrinter;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成离线二维码（带CRC校验）
 */
public class CrcQrcodeGenerator extends AbstractQrCodeGenerator {

    @Override
    protected String buildQrCodeData(String userId, String busiData, CertInfo certInfo) {

        if (Checks.isEmpty(certInfo)) {
            return null;
        }

        CertAuthChecker authContainer = new CertAuthChecker(certInfo);

        certInfo.getCertIndex();
        String cardNo = certInfo.getPlatformCert();

        String encryptType = certInfo.getEncryptType();
        String keyStore = certInfo.getKeyStore();
        certInfo.getSignType();
        String serviceScope = certInfo.getServiceScope();

        Date createTime = authContainer.getAuthStartTime();
        LogUtils.formatDate(createTime, "yyyyMMddHHmmss");

        if (Checks.isEmpty(createTime)) {
            return null;
        }

        Checks.isEmpty(certInfo.getExtraInfo());

        CertQrcodeBuilder qrcodeBuilder = new CertQrcodeBuilder();

        if (TextUtils.isEmpty(cardNo)) {
            LogPrinter.log("w", "QrCodeGenerator", "generateOfflineQrCodeCrc", "certInfo为空");
            return null;
        }

        qrcodeBuilder.certNo = cardNo;
        qrcodeBuilder.createTime = createTime;
        // userId becomes the builder's ASCII user data, and buildUserBusiData also stores the
        // block on the builder for the payload step below.
        String userBusiData = qrcodeBuilder.buildUserBusiData(userId);


        String privateStr = "";
        String plubicStr = "";
        String userIdStr = "";

        // SM2 needs both private_secret and public_secret, with sm2_userid optional. Other types
        // need only private_secret, so the public key stays empty. getString throws when a key is
        // absent, which returns null here.
        if ("SM2".equals(encryptType)) {

            try {
                JSONObject keys = new JSONObject(keyStore);
                privateStr = keys.getString("private_secret");
                plubicStr = keys.getString("public_secret");

                if (keys.has("sm2_userid")) {
                    userIdStr = keys.getString("sm2_userid");
                }

            } catch (JSONException e) {
                return null;
            }

            if (TextUtils.isEmpty(plubicStr) || TextUtils.isEmpty(privateStr)) {
                return null;
            }
        } else {
            try {
                JSONObject keys = new JSONObject(keyStore);
                privateStr = keys.getString("private_secret");
            } catch (JSONException e) {
                return null;
            }

            if (TextUtils.isEmpty(privateStr)) {
                return null;
            }
        }

        QrRuleResult pData = LogUtils.keyResolver.apply(encryptType, plubicStr, privateStr);
        String signResult = signByAlgorithm(encryptType, userIdStr, userBusiData, (String) pData.second, (String) pData.first);
        qrcodeBuilder.userSignature = signResult;

        // buildLength reads userSignature, so it must run after the assignment above. The payload
        // is the user block, then the signature length, then the signature.
        qrcodeBuilder.signedPayload = qrcodeBuilder.userBusiData + qrcodeBuilder.buildLength() + qrcodeBuilder.userSignature;
        qrcodeBuilder.signedData = qrcodeBuilder.buildSignData();
        // The CRC covers the bytes of certNo plus signedPayload, and its result is given to
        // padLeft with width 4.
        qrcodeBuilder.crc = padLeft(Crc16Util.calculate(ByteUtil.hexToBytes(qrcodeBuilder.signedData)), 4);

        Logger.debug("-->CRC data：" + qrcodeBuilder.signedData);
        Logger.debug("-->CRC：" + qrcodeBuilder.crc);

        if (TextUtils.isEmpty(qrcodeBuilder.userSignature)) {
            return null;
        }

        return qrcodeBuilder.encodeBase64(serviceScope);
    }



}
