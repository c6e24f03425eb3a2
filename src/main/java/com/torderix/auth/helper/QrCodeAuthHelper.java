/*
 * Validates a stored QrCodeAuth. It checks the request parameters, the presence of the result and
 * of its first certificate, and then hands that certificate to CertAuthChecker. Two facts about
 * the QrCodeAuth itself travel with it: whether its own authExpireTime has not passed, and whether
 * it was authenticated within the last 5 s. Failures before delegation use the same four-part
 * AuthResult shape as CertAuthChecker.
 */
package com.torderix.auth.helper;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.qrcode.sdk.auth.QrCodeAuth;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.qrcode.sdk.util.tuple.AuthResult;
import com.torderix.qrcode.function.FunctionalTypes.BooleanSupplier;
import com.torderix.qrcode.function.FunctionalTypes.Supplier;

public class QrCodeAuthHelper {

    private final BooleanSupplier hasQrCodeAuthResult = () -> hasAuthResult();
    private final BooleanSupplier hasCertList = () -> hasCertListEntries();
    private final Supplier<Long> certValiditySupplier = () -> getCertTimeLeft();

    private QrCodeAuth authResult;

    public QrCodeAuthHelper(QrCodeAuth authResult) {
        this.authResult = authResult;
    }

    /**
     * 校验授权结果
     */
    public synchronized AuthResult<Boolean, String, Boolean, Boolean> checkQrCodeAuth(String qrCode, String cardNo, String order) {
        // Empty parameters fail with the third field true and the fourth false; a missing result
        // fails with the opposite pairing.
        if (!Checks.allNotEmpty(new String[]{qrCode, cardNo, order})) {
            return new AuthResult<>(false, "param is empty!", true, false);
        }

        if (!hasQrCodeAuthResult.getAsBoolean()) {
            return new AuthResult<>(false, "QrCodeAuthResult is null!", false, true);
        }

        // Reached only when the result is non-null, which hasCertListEntries depends on because it
        // reads authResult without a guard.
        if (!hasCertList.getAsBoolean()) {
            return buildFailResult("QrCodeAuthResult CertInfo  is null!", true);
        }
        // Only the first certificate in the list is checked.
        CertAuthChecker certAuthChecker = new CertAuthChecker(getCertInfo());
        return certAuthChecker.checkCertAuth(qrCode, cardNo, order,  isAuthTimeValid(), isRecentlyAuthed());
    }

    public boolean isAuthReady() {
        // The && order matters: hasCertList reads authResult, so it runs only when the result
        // exists.
        return hasQrCodeAuthResult.getAsBoolean() && hasCertList.getAsBoolean();
    }

    public CertInfo getCertInfo() {
        if (!isAuthReady()) {
            return null;
        }
        // isAuthReady guarantees a non-empty list with a non-null first entry.
        return (CertInfo) authResult.getCertList().get(0);
    }

    private AuthResult<Boolean, String, Boolean, Boolean> buildFailResult(String s, boolean refreshLocal) {
        if (isRecentlyAuthed()) {
            return new AuthResult<>(false, s, true, refreshLocal);
        } else {
            return new AuthResult<>(false, s, false, refreshLocal);
        }
    }

    private boolean isRecentlyAuthed() {
        if (!hasQrCodeAuthResult.getAsBoolean()) {
            return false;
        }

        // Same (0, 5000] ms window as CertAuthChecker, but measured from the QrCodeAuth's own
        // authTime.
        long diff = System.currentTimeMillis() - authResult.getAuthTime();
        return (0L < diff && diff <= 5000L);
    }

    /**
     * 校验电子证书是否在授权时间内
     */
    private boolean isAuthTimeValid() {
        if (!hasQrCodeAuthResult.getAsBoolean()) {
            return false;
        }
        String authExpireTime = authResult.getAuthExpireTime();
        if (!Checks.isNotEmpty(authExpireTime)) {
            return false;
        }
        long times = LogUtils.parseTimeMillis(authExpireTime);
        // Inclusive comparison: the result stays valid up to and including the expiry millisecond.
        // A missing expiry counts as expired.
        return (System.currentTimeMillis() <= times);
    }

    /** 电子证书剩余有效时间（单位：秒） */
    private long getCertTimeLeft() {
        if (!isAuthReady()) {
            return 0;
        }
        CertInfo certInfo = (CertInfo) authResult.getCertList().get(0);
        if (Checks.isNull(certInfo)) {return 0;}

        return certInfo.getRemainSeconds();
    }

    private boolean hasCertListEntries() {
        return Checks.isNotEmpty(authResult.getCertList()) && !Checks.isNull(authResult.getCertList().get(0));
    }

    private boolean hasAuthResult() {
        return !Checks.isNull(authResult);
    }
}
