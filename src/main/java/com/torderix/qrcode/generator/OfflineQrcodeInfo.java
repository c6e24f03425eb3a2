/*
 * Holds the fields of one offline code and serializes them to hex. The order is version,
 * generation type, certificate index, platform data, the user block, "15" and the signature.
 * buildUserBusiData yields the part that is signed, and encodeBase64 returns either the hex as it
 * is or its Base64 form.
 */
package com.torderix.qrcode.generator;

import android.util.Base64;

import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.sdk.core.util.Checks;

import java.util.Date;

class OfflineQrcodeInfo extends QrCodeEncoder {
    String qrcodeVersion = "01";
    String qrcodeGenerateType = "12";
    String certIndex;
    String appId;
    String orgId;
    Integer validTime;
    String serviceScope;
    String batchId;
    String platformPublicKeyFormat;
    String platformPublicKey;
    Date platformExpireTime;
    String platformSignature;

    String platformData;

    String qrcodeNo;
    Date qrcodeCreateTime;
    String userId;
    String userData;
    String userSignature;

    String userBusiDataForSign;

    @Override
    public String buildHex() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(qrcodeVersion);
        strBuffer.append(qrcodeGenerateType);
        strBuffer.append(certIndex);
        strBuffer.append(platformData);
        // Rebuilds the user block instead of reading userBusiDataForSign. The output therefore
        // matches the signed block only while qrcodeNo, time, userId and userData are unchanged
        // since signing.
        strBuffer.append(buildUserBusiData());
        strBuffer.append("15");
        strBuffer.append(userSignature);

        return strBuffer.toString();
    }

    @Override
    public String encodeBase64(String serviceScope) {
        String strHex = buildHex();
        // Scope "03" returns the hex string directly. Any other value converts the hex to bytes
        // and Base64-encodes them without line breaks.
        if (Checks.isEqual("03", serviceScope)) {
            return strHex;
        } else {
            byte[] bytes = ByteUtil.hexToBytes(strHex);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeNo);
        sb.append(toPaddedHex(toUnixSeconds(qrcodeCreateTime), 4));
        sb.append(userId);

        // The length prefix counts decoded bytes, not characters: the 48-character placeholder
        // decodes to 24 bytes, so 24 is written before it.
        int userDataLength = ByteUtil.hexToBytes(userData).length;
        sb.append(toPaddedHex(userDataLength, 1));
        sb.append(userData);
        userBusiDataForSign = sb.toString();
        return userBusiDataForSign;
    }

    /**
     * Returns 48 zero characters: 2 + 2 + 16 + 16 + 4 + 8.
     */
    public String buildPlaceholder() {
        StringBuffer sb = new StringBuffer();
        String ft = "00";
        sb.append(ft);

        String length = "00";
        sb.append(length);

        String pFlag = "0000000000000000";
        sb.append(pFlag);

        String qrCodeNo2 = "0000000000000000";
        sb.append(qrCodeNo2);

        String createTime2 = "0000";
        sb.append(createTime2);

        String qrCodeSign = "00000000";
        sb.append(qrCodeSign);

        return sb.toString();
    }

    @Override
    public String toString() {
        // Lists every declared field except platformData and userBusiDataForSign.
        return "OfflineQrcodeInfo{" +
                "qrcodeVersion='" + qrcodeVersion + '\'' +
                ", qrcdoeGenerateType='" + qrcodeGenerateType + '\'' +
                ", certIndex='" + certIndex + '\'' +
                ", appId='" + appId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", validTime=" + validTime +
                ", serviceScope='" + serviceScope + '\'' +
                ", batchId='" + batchId + '\'' +
                ", platformPublicKeyFormat='" + platformPublicKeyFormat + '\'' +
                ", platformPublicKey='" + platformPublicKey + '\'' +
                ", platformExpireTime=" + platformExpireTime +
                ", platformSignature='" + platformSignature + '\'' +
                ", qrcodeNo='" + qrcodeNo + '\'' +
                ", qrcodeCreateTime=" + qrcodeCreateTime +
                ", userId='" + userId + '\'' +
                ", userData='" + userData + '\'' +
                ", userSignature='" + userSignature + '\'' +
                '}';
    }
}
