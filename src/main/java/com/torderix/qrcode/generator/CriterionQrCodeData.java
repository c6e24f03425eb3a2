/*
 * Lays out a fixed-version code with platform data, code number, creation and expiry times, user
 * id, price limit and a fixed all-zero user data block. buildUserBusiDataForSign produces the
 * block to sign, and buildHex emits the full layout with userSignature, so the signature must be
 * set in between.
 */
package com.torderix.qrcode.generator;

import com.torderix.qrcode.core.util.Logger;

import java.util.Date;

class CriterionQrCodeData extends QrCodeEncoder {
    String qrcodeVersion = "01";
    String platformData;
    String qrcodeNo;
    Date qrcodeCreateTime;
    Date qrcodeOverDueTime;
    String userId;

    int priceLimit;

    String userDataVersion = "0001";
    /**
     * Sixty zero characters used as the default user data.
     */
    String userData = "000000000000000000000000000000000000000000000000000000000000";

    String userSignature;
    String userBusiDataForSign;

    @Override
    public String buildHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);
        sb.append(platformData);
        sb.append(qrcodeNo);
        // Creation and expiry times are written in the same order and widths as in
        // buildUserBusiDataForSign, so the two methods must stay in step.
        sb.append(toPaddedHex(toUnixSeconds(qrcodeCreateTime), 4));
        sb.append(toPaddedHex(toUnixSeconds(qrcodeOverDueTime), 4));
        sb.append(userId);

        sb.append(toPaddedHex(priceLimit, 2));
        sb.append(userDataVersion);
        sb.append(userData);
        sb.append(userSignature);

        Logger.debug("-->qrcodeVersion " + qrcodeVersion);
        Logger.debug("-->platformData " + platformData);
        Logger.debug("-->qrcodeNo " + qrcodeNo);
        Logger.debug("-->qrcodeCreateTime " + toPaddedHex(toUnixSeconds(qrcodeCreateTime), 4));
        Logger.debug("-->qrcodeOverDueTime " + toPaddedHex(toUnixSeconds(qrcodeOverDueTime), 4));
        Logger.debug("-->userId " + userId);
        Logger.debug("-->priceLimit " + toPaddedHex(priceLimit, 2));
        Logger.debug("-->userDataVersion " + userDataVersion);
        Logger.debug("-->userData " + userData);
        Logger.debug("-->userSignature " + userSignature);
        Logger.debug("-->len " + sb.toString().length());

        return sb.toString();
    }

    public String buildUserBusiDataForSign(String pub) {
        StringBuffer sb = new StringBuffer();
        // Starts with the last 128 characters of pub where buildHex has qrcodeVersion and
        // platformData. A pub shorter than 128 characters throws.
        sb.append(pub.substring(pub.length() - 128, pub.length()));

        sb.append(qrcodeNo);
        sb.append(toPaddedHex(toUnixSeconds(qrcodeCreateTime), 4));
        sb.append(toPaddedHex(toUnixSeconds(qrcodeOverDueTime), 4));
        sb.append(userId);

        sb.append(toPaddedHex(priceLimit, 2));
        sb.append(userDataVersion);
        sb.append(userData);

        userBusiDataForSign = sb.toString();
        return userBusiDataForSign;
    }
}
