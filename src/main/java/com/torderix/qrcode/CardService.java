package com.torderix.qrcode;

import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.qrcode.sdk.util.tuple.AuthResult;
import com.torderix.sdk.core.callback.QrCallback;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.ThreadUtils;
import com.torderix.sdk.qrcode.dispatch.QrCodeDispatcher;
import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.storage.DataStore;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.TempValueCache;

/**
 * Ride codes from a certificate a page holds (the page's own ride-code authorization): the certificate must pass its
 * checks (scope, validity on the server's clock, code count) before its generator builds the code.
 */
public final class CardService {

    private static final CardService INSTANCE = new CardService();

    private CardService() {
    }

    public static CardService getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the code on a worker thread and answers on the main thread.
     *
     * @param cardId       the card, the code's voucher number
     * @param serviceScope the service the code is for
     * @param scene        scene of the page, written to the log with the request
     * @param vectorTag    tag of the page, written to the log with the request
     * @param extParams    more of the page, written to the log with the request
     * @param tag          tag of the request in the log
     */
    public void generateQrCode(final String userId, final String cardId, final String serviceScope, String scene, String vectorTag,
                               final CertInfo certInfo, String extParams, final QrCallback callback, String tag) {
        LogUtils.i(String.format("CardService <TAG:%s> userId:%s cardId:%s scope:%s scene:%s vectorTag:%s ext:%s", tag, userId,
                cardId, serviceScope, scene, vectorTag, extParams));
        // The check and the code building run on a worker thread. Every answer to the callback is
        // posted back to the main thread.
        ThreadUtils.execute(() -> {
            String cityId = DataStore.getCityId();
            // The fourth argument is false when the certificate is missing or its authorization
            // expire time has passed.
            AuthResult<Boolean, String, Boolean, Boolean> check = new CertAuthChecker(certInfo).checkCertAuth(userId, cityId,
                    serviceScope, certInfo != null && !LogUtils.isExpired(certInfo.getAuthExpireTime()), false);
            // A null or false first value is a failure, and the second value carries the message
            // passed to onFail.
            if (!Boolean.TRUE.equals(check.first)) {
                ThreadUtils.runOnMainThread(() -> callback.onFail(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), check.second));
                return;
            }
            QrCodeDispatcher.getInstance().dispatch(TempValueCache.getSlot3(), userId, cityId, certInfo, result -> {
                // The count rises only after a code is built, per user and city, so failed
                // attempts are not counted.
                DataStore.incrementQrGenCount(userId, cityId);
                // The card id is set on the result as its voucher number.
                result.setVoucherNo(cardId);
                ThreadUtils.runOnMainThread(() -> callback.onSuccess(result));
            }, (code, msg) -> ThreadUtils.runOnMainThread(() -> callback.onFail(code, msg)));
        });
    }
}
