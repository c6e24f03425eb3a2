/*
 * Decides whether one certificate allows use for a requested service scope. The answer is a
 * four-part AuthResult: a success flag, a message, a recent-authentication flag, and the value
 * that buildFailResult takes as refreshLocal. Checks run in a fixed order: certificate present,
 * scope contained, rule type, expiry with clock-skew handling, then remaining count. The count
 * limit comes either from a voucher list inside the certificate's JSON data or from DataStore's
 * per-qrCode/cardNo generation counter. The public time methods derive start, end and total
 * validity from the certificate's second fields and its time offset.
 */
package com.torderix.auth.helper;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.StringUtils;
import com.torderix.qrcode.sdk.util.tuple.AuthResult;
import com.torderix.qrcode.function.FunctionalTypes.BooleanSupplier;
import com.torderix.storage.DataStore;
import com.torderix.storage.ErrorCode;

import java.util.Date;

/**
 * 单次电子证书认证校验帮助类
 */
public class CertAuthChecker {

    /**
     * Methods check this before reading certInfo, so a null certificate yields false, 0, "" or
     * null instead of throwing.
     */
    private final BooleanSupplier hasCertInfo = () -> isCertInfoPresent();
    private CertInfo certInfo;

    public CertAuthChecker(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    /**
     * 校验电子证书授权结果
     */
    public synchronized AuthResult<Boolean, String, Boolean, Boolean> checkCertAuth(String qrCode, String cardNo, String order, boolean authTimeVarid, boolean recentlyAuthed) {
        if (!hasCertInfo.getAsBoolean()) {
            logInfo("CertInfo  is null! " + "证书为空!");
            return buildFailResult("证书为空!", true);
        }

        // order is the requested service scope and must be contained in the certificate's scope
        // string.
        if (!checkServiceScope(order)) {
            logInfo("CertInfo unSupport serviceScope!" + "证书不支持该行业范围!");
            return buildFailResult("证书不支持该行业范围!", true);
        }

        // For any rule type other than "01", the expiry and count checks are skipped. The outcome
        // is just authTimeVarid, the caller's own expiry check, with recentlyAuthed as the third
        // field. The message is the clock-failure message whatever the outcome.
        if (!Checks.isEqual("01", certInfo.getRuleType())) {
            if (!authTimeVarid) {
                logInfo(String.format("userId:%s, cardId:%s isAuthRefreshTimeValid false ruletype is online!", qrCode, cardNo));
            }
            return new AuthResult<>(authTimeVarid, ErrorCode.CLOCK_FAIL.getMessage(), recentlyAuthed, true);
        }

        // An expired certificate is reported as expired only when the clock offset is under ten
        // minutes. With a larger offset, the same failure carries the clock-failure message
        // instead.
        if (!isAuthTimeValid()) {
            if (isClockSkewAcceptable()) {
                logInfo("CertInfo AuthExpireTime inValid! " + "证书失效!");
                return buildFailResult("证书失效!", true);
            } else {
                return buildFailResult(ErrorCode.CLOCK_FAIL.getMessage(), true);
            }
        }

        // When the count is used up, the third field tells whether this user authenticated within
        // the last 5 s and has not generated any code yet.
        if (!checkCount(qrCode, cardNo)) {
            return new AuthResult<>(false, "count is zero!", isSameUserRecent(qrCode, cardNo), true);
        }
        // On success, the fourth field is true only when the caller's own expiry check failed.
        return new AuthResult<>(true, "success", false, !authTimeVarid);
    }

    /**
     * 证书是否支持该行业范围
     */
    private boolean checkServiceScope(String serviceScope) {
        if (!hasCertInfo.getAsBoolean()) {
            return false;
        }
        // Passes when the certificate's scope contains the requested scope.
        return StringUtils.contains(certInfo.getServiceScope(), serviceScope);
    }

    private static void logInfo(String str) {
        LogUtils.i("CertInfoHelpr: "  + str);
    }


    // ------------------------------------------------ 证书状态检测 -------------------------------------------------------

    private boolean checkCount(String qrCode, String cardNo) {
        if (!hasCertInfo.getAsBoolean()) {
            return false;
        }
        //含有voucher_no_list的证书直接按voucher列表判断
        VoucherCertInfo vCertInfo = null;
        // Empty cert data gives a VoucherCertInfo whose flag is false, so such certificates fall
        // through to the counter.
        VoucherCertInfo tmpCertInfo =  VoucherCertInfo.parseCertInfo(certInfo.getCertDataJson());
        if (tmpCertInfo.isVoucherFlag()) {
            vCertInfo = tmpCertInfo;
        }

        // Voucher certificates are limited by the presence of voucher numbers, not by the count.
        if (vCertInfo != null) {
            return vCertInfo.hasVoucherNoList();
        }

        // Example: with count 3, two generated codes pass and three fail.
        int qrCodeGenCount = DataStore.getQrGenCount(qrCode, cardNo);
        return qrCodeGenCount < certInfo.getCount();
    }

    private boolean isAuthTimeValid() {
        if (!hasCertInfo.getAsBoolean()) {
            return false;
        }
        // Strict comparison: at the exact expiry millisecond the certificate is already invalid.
        long times = LogUtils.parseTimeMillis(certInfo.getAuthExpireTime());
        return System.currentTimeMillis() < times;
    }

    /**
     * 是否刚刚认证过，在5s内
     */
    private boolean isRecentlyUpdated() {
        if (!hasCertInfo.getAsBoolean()) {
            return false;
        }
        // The window is (0, 5000] ms after authTime; a future authTime gives a negative diff and
        // counts as not recent.
        long diff = System.currentTimeMillis() - certInfo.getAuthTime();
        return (0L < diff && diff <= 5000L);
    }

    public Date getAuthStartTime() {
        if (!hasCertInfo.getAsBoolean()) {
            return null;
        }
        // Example: remainSeconds 120 puts the start 120000 ms before server time.
        long startTime = getServerTimeMillis() - certInfo.getRemainSeconds() * 1000L;
        return new Date(startTime);
    }

    public Date getAuthEndTime(Date startTime) {
        if (!hasCertInfo.getAsBoolean()) {
            return null;
        }
        // startTime must be non-null. Example: validSeconds 3600, remainSeconds 120 and
        // extraSeconds 60 give 3780 s, so the end is start plus 3780000 ms.
        long endTime = startTime.getTime() + getTotalValiditySeconds() * 1000L;
        return new Date(endTime);
    }

    public boolean isSameUserRecent(String qrCode, String cardNo) {
        //生成次数为0且刚刚认证过
        int qrCodeGenCount = DataStore.getQrGenCount(qrCode, cardNo);
        // Both conditions are needed: a zero counter alone is not enough, and a recent
        // authentication after codes were generated does not count.
        return (qrCodeGenCount == 0 && isRecentlyUpdated());
    }

    //获取证书总有效期,单位s
    public long getTotalValiditySeconds() {
        if (!hasCertInfo.getAsBoolean()) {
            return 0;
        }
        return certInfo.getValidSeconds() + certInfo.getRemainSeconds() + certInfo.getExtraSeconds();
    }

    public String getCertTag() {
        if (!hasCertInfo.getAsBoolean()) {
            return "";
        }
        return LogUtils.normalize(certInfo.getTag());
    }

    public long getServerTimeMillis() {
        if (Checks.isNull(certInfo)) {
            return System.currentTimeMillis();
        }
        // timeOffset is subtracted from local time. With no certificate, local time is returned
        // unchanged.
        return System.currentTimeMillis() - certInfo.getTimeOffset();
    }

    public boolean isClockSkewAcceptable() {
        if (!hasCertInfo.getAsBoolean()) {
            return false;
        }
        // Skew is acceptable when |timeOffset| is under 600000 ms, that is 10 minutes, in either
        // direction.
        return Math.abs(certInfo.getTimeOffset()) < 600000L;
    }

    private boolean isCertInfoPresent() {
        return !Checks.isNull(certInfo);
    }

    private AuthResult<Boolean, String, Boolean, Boolean> buildFailResult(String s, boolean refreshLocal) {
        // The third field carries whether the certificate's authTime falls within the last 5 s.
        if (isRecentlyUpdated()) {
            return new AuthResult<>(false, s, true, refreshLocal);
        } else {
            return new AuthResult<>(false, s, false, refreshLocal);
        }
    }
}
