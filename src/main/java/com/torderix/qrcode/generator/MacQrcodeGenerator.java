/*
 * Produces a MAC-protected code from a certificate. It takes the card number and authorization
 * start time, fills MacQrCodeData and reads two MAC keys from the certificate's JSON key store. It
 * then computes an account MAC and a terminal MAC that includes it, and encodes the result by
 * service scope. A missing certificate, time or key returns null.
 */
package com.torderix.qrcode.generator;

import android.text.TextUtils;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.util.crypto.MacUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MacQrcodeGenerator extends AbstractQrCodeGenerator {

    @Override
    protected String buildQrCodeData(String userData, String cityCode, CertInfo certInfo) {

        if (Checks.isEmpty(certInfo)) {
            return null;
        }

        CertAuthChecker authContainer = new CertAuthChecker(certInfo);

        certInfo.getCertIndex();
        String cardNo = certInfo.getPlatformCert();

        certInfo.getEncryptType();
        String keyStore = certInfo.getKeyStore();
        certInfo.getSignType();
        String serviceScope = certInfo.getServiceScope();

        Date createTime = authContainer.getAuthStartTime();
        LogUtils.formatDate(createTime, "yyyyMMddHHmmss");

        if (Checks.isEmpty(createTime)) {
            return null;
        }

        MacQrCodeData macQrCodeData = new MacQrCodeData();
        macQrCodeData.certNo = cardNo;

        // The creation time is stored already converted, so both MAC calls below receive the same
        // value.
        macQrCodeData.createTime = toSecondsHex(createTime);
        macQrCodeData.macPadding = blankResult("", "");

        String accountMacKey = "";
        String terminalMacKey = "";

        try {
            JSONObject keys = new JSONObject(keyStore);
            // Both keys are required; getString throws for an absent key, which leads to null.
            accountMacKey = keys.getString("account_mac_key");
            terminalMacKey = keys.getString("terminal_mac_key");

        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }

        if (TextUtils.isEmpty(accountMacKey) || TextUtils.isEmpty(terminalMacKey)) {
            return null;
        }


        // The account MAC must be computed first because the terminal MAC takes it as an input,
        // along with the same card segment, time and business data.
        String accountMac =  MacUtil.calcAccountMac(accountMacKey, extractSegment(cardNo), macQrCodeData.createTime, macQrCodeData.busiData);
        String terminalMac = MacUtil.calcTerminalMac(terminalMacKey, extractSegment(cardNo), macQrCodeData.createTime, macQrCodeData.busiData, accountMac, macQrCodeData.macPadding);

        Logger.debug("-->accountMac: " + accountMac);
        Logger.debug("-->terminalMac:" + terminalMac);

        macQrCodeData.accountMac = accountMac;
        macQrCodeData.terminalMac = terminalMac;

        return macQrCodeData.encodeBase64(serviceScope);
    }
}
