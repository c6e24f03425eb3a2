/*
 * Builds a version-81 signed layout. Callers set qrcodeLength, for example from buildLength.
 * buildUserBusiData then joins version, length, platform data and creation time into the block to
 * sign, and buildHex appends "15" and userSignature to that stored block.
 */
package com.torderix.qrcode.generator;

import com.torderix.qrcode.core.util.Logger;

import java.util.Date;

class PlainQrCodeData extends QrCodeEncoder {
    String qrcodeVersion = "81";

    String qrcodeLength;
    String platformData;
    Date qrcodeCreateTime;

    String userBusiDataForSign;
    String userSignature;

    @Override
    public String buildHex() {
        StringBuffer sb = new StringBuffer();
        // Reads the stored block, so buildUserBusiData must run first or "null" is emitted.
        sb.append(userBusiDataForSign);
        sb.append("15");
        sb.append(userSignature);

        Logger.debug("-->toQrcodeHex:" + sb.toString());
        return sb.toString();
    }

    public String buildLength() {
        // Adds 138 fixed characters and halves: 200 characters of platformData give (200 + 8 +
        // 130) / 2 = 169.
        int len = (platformData.length() + 8 + 130) / 2;
        String length = toPaddedHex(len, 2);
        Logger.debug("-->length " + length);
        return length;
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);
        sb.append(qrcodeLength);
        sb.append(platformData);

        long createTimes = toEpochSeconds(qrcodeCreateTime) ;
        String createTimeStr = toPaddedHex(createTimes, 4);

        sb.append(createTimeStr);

        userBusiDataForSign = sb.toString();

        Logger.debug("-->qrcodeVersion " + qrcodeVersion);
        Logger.debug("-->qrcodeLength " + qrcodeLength);
        Logger.debug("-->platformData " + platformData);
        Logger.debug("-->qrcodeCreateTime " + toEpochSeconds(qrcodeCreateTime) + " " + createTimeStr);
        Logger.debug("-->userBusiDataForSign " + userBusiDataForSign);

        return userBusiDataForSign;
    }

}
