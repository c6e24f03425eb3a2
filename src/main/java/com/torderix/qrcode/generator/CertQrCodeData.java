/*
 * Assembles a hex-string layout for a certificate-based code from fixed and caller-set fields.
 * Callers set the fields and call buildUserBusiData to fill userBusiDataForSign. They also set
 * qrcodeLength, for example from buildLength, before calling buildHex or buildFromCert, since both
 * read these fields as they stand. An unset String field is appended as the literal text "null".
 */
package com.torderix.qrcode.generator;

import com.torderix.qrcode.core.util.Logger;

import java.util.Date;

class CertQrCodeData extends QrCodeEncoder {

    String qrcodeVersion = "4A01";

    String qrcodeLength;
    String platformData;

    String terminalIndex;

    Date qrcodeCreateTime;

    String userSignature;
    String userBusiDataForSign;

    @Override
    public String buildHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);
        sb.append(qrcodeLength);
        sb.append(platformData);
        sb.append(userBusiDataForSign);
        sb.append(userSignature);

        Logger.debug("qrcodeVersion-->" + qrcodeVersion);
        Logger.debug("qrcodeLength-->" + qrcodeLength);
        Logger.debug("platformData-->" + platformData);
        Logger.debug("userBusiDataForSign-->" + userBusiDataForSign);
        Logger.debug("userSignature-->" + userSignature);

        return sb.toString();
    }

    public String buildLength() {
        // Adds 148 fixed characters to platformData's length and halves the sum: 100 characters
        // give (100 + 16 + 4 + 128) / 2 = 124.
        int len = (platformData.length() + 16 + 4 + 128) / 2;
        String length = toPaddedHex(len, 2);
        Logger.debug("-->getQrcodeLength " + length);
        return length;
    }

    public String buildFromCert(String certInfo) {
        Logger.debug("-->certinfo " + certInfo);

        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);
        sb.append(qrcodeLength);

        // Characters 18 and 19 of certInfo are read as a hex count. For "10" that gives 16, so
        // start = 20 + 32 + 16 = 68 and the copied segment ends at 196. A certInfo too short for
        // these indexes, or non-hex characters here, makes this method throw.
        String len = certInfo.substring(18, 20);
        int len1 = Integer.parseInt(len, 16);

        int start = 20 + (len1 * 2) + 16;
        int end =  start + 128;

        sb.append(certInfo.substring(start, end));
        sb.append(certInfo.substring(certInfo.length() - 128, certInfo.length()));
        sb.append(userBusiDataForSign);

        Logger.debug("-->len1 " + len + " " + len1);
        Logger.debug("-->12 " + certInfo.substring(start, end));
        Logger.debug("-->20 " + certInfo.substring(certInfo.length() - 128, certInfo.length()));

        return sb.toString();
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer();
        sb.append(terminalIndex);
        sb.append(toPaddedHex(qrcodeCreateTime.getTime() / 1000 , 4));
        sb.append(toPaddedHex(0, 1));
        sb.append(toPaddedHex(0, 1));

        userBusiDataForSign = sb.toString();
        return userBusiDataForSign;
    }
}
