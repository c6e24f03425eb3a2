/*
 * Builds the hex payload for the CRC-checked code. buildUserBusiData makes the length-prefixed
 * user block, then the caller signs it and sets userSignature and signedPayload. The caller then
 * computes crc over buildSignData, and buildHex frames certNo, signedPayload and crc between the
 * fixed header and trailer tags.
 */
package com.torderix.qrcode.generator;

import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.qrcode.core.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

class CertQrcodeBuilder extends QrCodeEncoder {
    String headerTag = "4E4A";
    String versionTag = "01";
    String typeTag = "01";

    String certNo;
    Date createTime;
    String userBusiData;

    String qrcodeLength;
    String userSignature;

    String signedPayload;
    String signedData;

    String crc;

    String trailerTag = "4454";

    private String formatTime(Date date) {
        // Two-digit year through seconds, twelve digits, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        return sdf.format(date);
    }

    @Override
    public String buildHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(headerTag);
        sb.append(versionTag);
        sb.append(typeTag);

        sb.append(certNo);
        sb.append(signedPayload);
        sb.append(crc);

        sb.append(trailerTag);
        Logger.debug("-->toQrcodeHex:" + sb.toString());

        return sb.toString();
    }


    public String buildLength() {
        // Halves the signature's character count, so userSignature must be set first; a
        // 128-character signature passes 64.
        qrcodeLength = toPaddedHex(userSignature.length() / 2, 1);

        return qrcodeLength;
    }

    public String buildUserBusiData (String userData) {
        String time = formatTime(createTime);
        String data = ByteUtil.asciiToHex(userData);
        Logger.debug("parseAscii-->" + userData + " >> " + data);

        // Counts the characters after the length prefix. The time is always 12 characters, so an
        // 8-character hex user string gives len = 2 + 12 + 4 + 8 = 26 and a prefix built from 13.
        // The trailing "00" is not counted.
        int len = "00".length() + time.length() + "0000".length() + data.length();
        String lengthhhh = toPaddedHex(len / 2, 1);
        Logger.debug("-->len: " + len + " " + lengthhhh);

        StringBuilder sb = new StringBuilder();
        sb.append(lengthhhh);

        String startFlag = "00";
        sb.append(startFlag);
        sb.append(time);

        String crcLength = "0000";
        sb.append(crcLength);
        sb.append(data);

        String userId = "00";
        sb.append(userId);

        userBusiData = sb.toString();

        return userBusiData;
    }

    public String buildSignData() {
        return certNo + signedPayload;
    }
}
