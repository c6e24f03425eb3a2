/*
 * Wraps the parsed JSON data of a certificate together with a flag saying whether the raw text
 * mentions voucher_no_list. parseCertInfo is the only way to build an instance. hasVoucherNoList
 * is true only when the data parsed, the flag is set and the parsed voucher array is non-empty.
 */
package com.torderix.auth.helper;

import com.torderix.qrcode.sdk.auth.CertData;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.qrcode.function.FunctionalTypes.BooleanSupplier;

public class VoucherCertInfo {
    private boolean voucherFlag;
    private CertData certData;


    private VoucherCertInfo(CertData certData) {
        this.certData = certData;
    }

    public static final boolean containsVoucherList(String certInfo) {
        return Checks.isNotEmpty(certInfo) && certInfo.indexOf("voucher_no_list") > 0;
    }

    //解析证书数据并标记是否含有voucher_no_list
    public static final VoucherCertInfo parseCertInfo(String certInfo) {
        // Empty input gives null data with the flag left false, so every check on the result
        // reports false.
        if (Checks.isEmpty(certInfo)) {
            return new VoucherCertInfo(null);
        }
        CertData certData =  JsonUtil.fromJson(certInfo, CertData.class);
        VoucherCertInfo res = new VoucherCertInfo(certData);
        // The flag comes from a text search of the raw JSON, separate from what the parse
        // produced.
        res.setVoucherFlag(containsVoucherList(certInfo));
        return res;
    }
    private final BooleanSupplier certDataPresent = () -> hasCertData();
    private boolean hasCertData() {
        return !Checks.isNull(certData);
    }

    public CertData getCertData() {
        return certData;
    }


    public void setVoucherFlag(boolean voucherFlag) {
        this.voucherFlag = voucherFlag;
    }

    public boolean isVoucherFlag() {
        return voucherFlag;
    }

    public final boolean isValidCertData() {
        // Valid means parsed data with a non-empty certId and signature.
        return certDataPresent.getAsBoolean() && Checks.isNotEmpty(certData.getCertId()) && Checks.isNotEmpty(certData.getSignature());
    }

    public boolean hasVoucherNoList() {
        if (!certDataPresent.getAsBoolean()) {
            return false;
        }
        if (!isVoucherFlag()) {
            return false;
        }
        String[] vouchers = certData.getVoucherNoList();
        // Requires at least one voucher number; a present but empty array counts as none.
        return (Checks.isNotNull((Object) vouchers) && vouchers.length > 0);
    }
}
