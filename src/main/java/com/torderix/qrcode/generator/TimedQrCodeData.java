/*
 * Lays out a timed code: fixed version, computed length, generation type and city code, platform
 * data, the user block and the signature. Callers set userId, the time and userData;
 * buildPlaceholder gives an 18-character zero default. They then call buildUserBusiData, set
 * qrcodeLength from buildLength and set userSignature before calling buildHex.
 */
package com.torderix.qrcode.generator;

import com.torderix.qrcode.core.util.Logger;
import com.torderix.qrcode.core.util.log.date.DateFormatter;

import java.util.Date;

class TimedQrCodeData extends QrCodeEncoder {
    String qrcodeVersion = "01";
    String qrcodeGenerateType = "12";
    String qrcodeCityCode = "360100";

    String qrcodeLength;
    String platformData;
    String userId;
    Date qrcodeCreateTime;

    String userData;
    String userSignature;
    String userBusiDataForSign;

    @Override
    public String buildHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);
        sb.append(qrcodeLength);
        sb.append(qrcodeGenerateType);
        sb.append(qrcodeCityCode);
        sb.append(platformData);
        sb.append(userBusiDataForSign);
        sb.append(userSignature);

        Logger.debug("qrcodeVersion-->" + qrcodeVersion);
        Logger.debug("qrcodeLength-->" + qrcodeLength);
        Logger.debug("qrcodeCreateTime-->" + DateFormatter.format(qrcodeCreateTime));
        Logger.debug("qrcodeGenerateType-->" + qrcodeGenerateType);
        Logger.debug("qrcodeCityCode-->" + qrcodeCityCode);
        Logger.debug("platformData-->" + platformData);
        Logger.debug("userBusiDataForSign-->" + userBusiDataForSign);
        Logger.debug("userSignature-->" + userSignature);
        Logger.debug("sb.toString() length-->" + sb.toString().length());

        return sb.toString();
    }


    public String buildLength() {
        // Depends on userBusiDataForSign already being built. With 100 characters of platform data
        // and a 40-character block, (2 + 6 + 100 + 40 + 128) / 2 = 138.
        int len = (qrcodeGenerateType.length() + qrcodeCityCode.length() + platformData.length() + userBusiDataForSign.length() + 128) / 2;
        String length = toPaddedHex(len, 2);
        Logger.debug("-->length " + length);
        return length;
    }

    public String buildPlaceholder() {
        StringBuffer sb = new StringBuffer();
        String ft = "00";
        sb.append(ft);

        String pFlag = "0000000000000000";
        sb.append(pFlag);

        return sb.toString();
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer();
        sb.append(userId);

        long createTimes = toUnixSeconds(qrcodeCreateTime) ;
        String createTimeStr = toPaddedHex(createTimes, 4);

        sb.append(createTimeStr);

        // The length is userData's character count halved, so an odd-length string rounds down: 17
        // characters give 8.
        sb.append(toPaddedHex(userData.length()/2, 1));
        sb.append(userData);
        // A constant 64 follows the user data inside the signed block.
        sb.append(toPaddedHex(64, 1));

        userBusiDataForSign = sb.toString();
        return userBusiDataForSign;
    }
}
