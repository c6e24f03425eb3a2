package com.torderix.qrcode.generator;

import com.torderix.qrcode.core.util.Logger;

/**
 * Layout of a MAC-protected code: the card number, the time (4 bytes, hex seconds), the business data, the account
 * MAC, the terminal MAC, then the MAC padding.
 */
class MacQrCodeData extends QrCodeEncoder {

    String certNo;
    /**
     * Four bytes as eight hex characters.
     */
    String createTime;
    /** No business data of its own: four zero bytes. */
    String busiData = "00000000";
    String accountMac;
    String terminalMac;
    String macPadding;

    @Override
    public String buildHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(certNo);
        sb.append(createTime);
        sb.append(busiData);
        sb.append(accountMac);
        sb.append(terminalMac);
        if (macPadding != null) {
            sb.append(macPadding);
        }
        Logger.debug("-->macQrcodeHex:" + sb);
        return sb.toString();
    }
}
