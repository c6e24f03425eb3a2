/*
 * Checks a session authorization for complete access credentials and an unexpired lifetime. On
 * success it passes the three credential strings to AuthHelper.saveCertInfo before returning them.
 * The four-part AuthResult holds true followed by access id, key and secret on success, or false,
 * a message and two nulls on failure.
 */
package com.torderix.auth.helper;

import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.qrcode.sdk.util.tuple.AuthResult;
import com.torderix.a.a.session.AuthHelper;

public class SessionAuthHelper {

    private SdkAuth sessionAuth;

    public SessionAuthHelper(SdkAuth sessionAuth) {
        this.sessionAuth = sessionAuth;
        logInfo("new SessionAuthResult load! " + (this.sessionAuth == null ? "null" : "loaded"));
    }

    private static void logInfo(String str) {
        LogUtils.i("SessionAuthHelper: " + str);
    }

    private boolean isSessionMissing() {
        return (sessionAuth == null);
    }

    public AuthResult<Boolean, String, String, String> checkSession() {
        if (isSessionMissing()) {
            return new AuthResult<>(false, "SessionAuthResult is null!", null, null);
        }

        if (!hasAccessInfo()) {
            return new AuthResult<>(false, "SessionAuthResult Access is null!", null, null);
        }

        if (!isSessionValid()) {
            return new AuthResult<>(false, "SessionAuthResult is not Validity!", null, null);
        }

        // Saving happens only after all three checks pass, so a failed session leaves previously
        // saved credentials as they were.
        saveSessionAuth(sessionAuth);
        return new AuthResult<>(true, sessionAuth.getAccessId(), sessionAuth.getAccessKey(), sessionAuth.getAccessSecret());
    }

    /**
     * 校验会话授权是否有效
     *
     * @return true: 有效, false: 无效
     */
    private boolean isSessionValid() {
        if (!hasAccessInfo()) {return false;}
        boolean isValidity = false;
        //有效时长
        int validityPeriod = sessionAuth.getValidSeconds();

        //计算当前时间和createTime的时间差，绝对值(毫秒)
        long currentTime = System.currentTimeMillis();
        long createTime = sessionAuth.getCreateTime();
        // The absolute difference lets a createTime lying in the future by less than the lifetime
        // also pass. Example: validSeconds 3600 and a session created 10 minutes ago give 600000 ≤
        // 3600000, so it is valid.
        long timeOffset = Math.abs(currentTime - createTime);
        long secondOffset = validityPeriod * 1000;

        if (timeOffset <= secondOffset) {
            isValidity = true;
        }

        return isValidity;
    }

    private boolean hasAccessInfo() {
        // All three credential strings must be non-empty.
        return !isSessionMissing() && Checks.allNotEmpty(new String[]{sessionAuth.getAccessId(), sessionAuth.getAccessKey(), sessionAuth.getAccessSecret()});
    }

    public static void saveSessionAuth(SdkAuth sessionAuth) {
        // A null session saves null for all three fields.
        if (Checks.isNull(sessionAuth)) {
            AuthHelper.saveCertInfo(null, null, null);
        } else {
            AuthHelper.saveCertInfo(sessionAuth.getAccessId(), sessionAuth.getAccessKey(), sessionAuth.getAccessSecret());
        }
    }
}
