/*
 * Builds a hash-style code layout. buildUserBusiData concatenates certIndex, qrcodeIndex,
 * qrcodeBizData and the creation time into the block to sign. buildHex repeats those same four
 * parts and then appends "15" and userSignature, so the signed block is the leading part of the
 * output.
 */
package com.torderix.qrcode.generator;

import com.torderix.qrcode.core.util.Logger;
import com.torderix.qrcode.core.util.log.date.DateFormatter;

import java.util.Date;
import java.util.Locale;

class HashQrCodeData extends QrCodeEncoder {
    String certIndex;
    String qrcodeIndex = "0000";
    String qrcodeBizData = "000000000000";
    Date qrcodeCreateTime;

    String userBusiDataForSign;

    String userSignature;

    @Override
    public String buildHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(certIndex);
        sb.append(qrcodeIndex);
        sb.append(qrcodeBizData);
        // Must match the time encoding in buildUserBusiData, or the output no longer begins with
        // the signed block.
        sb.append(toPaddedHex(toEpochSeconds(qrcodeCreateTime), 4));
        sb.append("15");
        sb.append(userSignature);

        Logger.debug("qrcodeCertInfo-->" + certIndex);
        Logger.debug("qrcodeIndex-->" + qrcodeIndex);
        Logger.debug("qrcodeBizData-->" + qrcodeBizData);
        Logger.debug("qrcodeCreateTime-->" + DateFormatter.format(qrcodeCreateTime));
        Logger.debug("userSignature-->15 " + userSignature);
        Logger.debug("sb.toString() length-->" + sb.toString().length());

        return sb.toString();
    }

    public String formatSerial(int serial) {
        // Pads the decimal number with zeros to four digits: 7 gives "0007", while 12345 stays
        // five digits and widens the field.
        String string = String.format(Locale.CHINA, "%04d", serial);

        Logger.debug("自增序号-->" + string);

        return string;
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer();
        sb.append(certIndex);
        sb.append(qrcodeIndex);
        sb.append(qrcodeBizData);
        sb.append(toPaddedHex(toEpochSeconds(qrcodeCreateTime), 4));

        userBusiDataForSign = sb.toString();

        return userBusiDataForSign;
    }
}
