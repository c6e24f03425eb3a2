/*
 * Base for the QR code generators. The final createQrCode checks the CertInfo, asks the subclass's
 * buildQrCodeData for the encoded payload, stamps common fields through fillQrCode, then lets
 * onFilled adjust the result. generateAsync instead hands the work to the QrCodeDispatcher
 * singleton on a ThreadUtils task and routes its outcome to the caller's callbacks. The static
 * helpers build serials, pad hex and decimal text, and sign payloads; subclasses call
 * signByAlgorithm after loading keys from the CertInfo secret JSON.
 */
package com.torderix.qrcode.generator;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torderix.yisdk.SdkConfig;
import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.sdk.core.model.QrCodeResult;
import com.torderix.sdk.qrcode.dispatch.QrCodeDispatcher;
import com.torderix.sdk.qrcode.util.Base64Util;
import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.sdk.core.util.Checks;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.util.RsaUtil;
import com.torderix.sdk.core.util.ThreadUtils;
import com.torderix.sdk.qrcode.util.sign.HexSigner;
import com.torderix.qrcode.function.FunctionalTypes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 二维码生成器基类<br>
 * 封装公共逻辑
 */
public abstract class AbstractQrCodeGenerator implements QrCodeFactory {

    /**
     * Written into every result by fillQrCode unless a subclass overrides fillQrCode.
     */
    private static final String MODE = "1";
    private static final String DIRECTION = "00";

    public AbstractQrCodeGenerator() {
    }

    /**
     * 生成二维码内容
     *
     * @param appId 应用标识
     * @param userId 用户标识
     * @param certInfo 认证信息
     * @return 二维码内容，失败时为null
     */
    abstract protected String buildQrCodeData(String appId, String userId,
            CertInfo certInfo);

    /**
     * Called first by createQrCode; a subclass may override it to supply its own QrCodeResult
     * instance, which then receives all the fields set later.
     */
    protected QrCodeResult newResult() {
        return new QrCodeResult();
    }

    /**
     * Final so the order stays fixed: the format is set before buildQrCodeData runs, and
     * fillQrCode and onFilled run only for a non-empty payload. A null CertInfo or an empty
     * payload gives null, never a partly filled result.
     */
    @Override
    public final QrCodeResult createQrCode(String appId, String userId,
            CertInfo certInfo) {

        if (Checks.isNull(certInfo)) {
            return null;
        }

        QrCodeResult qrcode = newResult();
        qrcode.setQrcodeFormat(certInfo.getQrcodeFormat());// 二维码版本
        String qrCodeData = buildQrCodeData(appId, userId, certInfo);
        if (Checks.isNotEmpty(qrCodeData)) {
            fillQrCode(qrcode, certInfo, qrCodeData);
            onFilled(qrcode, certInfo, qrCodeData);
            return qrcode;
        }
        return null;
    }

    protected void fillQrCode(QrCodeResult result, CertInfo certInfo,
            String qrCodeData) {
        result.setQrcodeMode(MODE);// 二维码模式
        result.setDirection(DIRECTION); // 检票方向
        // Creation time comes from Clock at fill time, separately from the auth start time the
        // subclasses place inside the payload; expiry is copied from CertInfo in seconds.
        result.setCreateTime(Clock.currentTimeString());// 二维码生成时间
        result.setExpiresIn(certInfo.getExpiresIn());// 二维码失效时间（秒）
        result.setQrcodeData(qrCodeData);
    }

    /**
     * 钩子方法，二次填充生成的二维码
     */
    protected void onFilled(QrCodeResult result, CertInfo certInfo, String qrCodeData) {

    }

    /**
     * Returns without waiting; dispatchGenerate runs inside the task given to ThreadUtils.execute,
     * so the callbacks fire from that task. No instance state is used.
     */
    public final void generateAsync(String appId, String userId, String content,
            CertInfo certInfo, FunctionalTypes.Consumer<QrCodeResult> consumer,
            FunctionalTypes.BiConsumer<String, String> errorConsumer) {
        ThreadUtils.execute(() -> dispatchGenerate(appId, userId, content, certInfo,
                errorConsumer, consumer));
    }

    /**
     * Takes errorConsumer before consumer, the reverse of generateAsync's order. A null dispatcher
     * result becomes an error call with two empty strings, so consumer only receives non-null
     * results; dispatcher errors are forwarded unchanged.
     */
    private static void dispatchGenerate(String appId, String userId,
            String content, CertInfo certInfo,
            FunctionalTypes.BiConsumer<String, String> errorConsumer,
            FunctionalTypes.Consumer<QrCodeResult> consumer) {
        QrCodeDispatcher.getInstance().dispatch(appId, userId, content, certInfo,
                qrCodeResult -> {
                    if (Checks.isNull(qrCodeResult)) {
                        errorConsumer.accept("", "");
                    } else {
                        consumer.accept(qrCodeResult);
                    }
                },
                errorConsumer::accept
        );
    }

    /**
     * 生成二维码编号
     */
    public static String buildQrcodeNo(int version) {
        // Every branch starts from the current time formatted by a SimpleDateFormat. Version 8
        // uses that alone, 32 appends 18 random digits, and any other value, such as the 16 passed
        // by TimedQrCodeGenerator, appends 6.
        String qrcodeNo;
        if (version == 8) {
            SimpleDateFormat format = new SimpleDateFormat("");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            String date = format.format(cal.getTime());

            qrcodeNo = date;
        } else if (version == 32) {
            SimpleDateFormat format = new SimpleDateFormat("");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            String date = format.format(cal.getTime());
            String rand = randomDigits(18);
            qrcodeNo = date + rand;
        } else {
            SimpleDateFormat format = new SimpleDateFormat("");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            String date = format.format(cal.getTime());

            String rand = randomDigits(6);
            qrcodeNo = date + rand;
        }

        Logger.debug("qrcodeNo: " + qrcodeNo);
        return qrcodeNo;
    }

    /**
     * @param date 日期
     * @return 秒数的16进制（4字节），无0X前缀
     */
    static String toSecondsHex(Date date) {
        // Integer division drops milliseconds: 1,000,500 ms gives 1000 seconds, padded to eight
        // hex digits as 000003E8.
        long second = (date.getTime()) / 1000;
        String h16 = toPaddedHex(second, 4);
        return h16;
    }

    /**
     * Returns null for len below 1; otherwise the text comes from String.format with a pattern
     * built from len. padLeft uses it as its prefix.
     */
    public static String zeroString(int len) {
        String str = null;
        if (len < 1) {
            return null;
        }
        str = String.format("%0" + len + "", 0);
        return str;
    }

    /**
     * Left-pads the uppercase hex to bytes*2 characters, so 255 with 2 bytes gives 00FF. A longer
     * value is returned whole, and a negative long gives its 16-digit two's-complement form.
     */
    public static String toPaddedHex(Long i, int bytes) {
        String hex = Long.toHexString(i).toUpperCase();
        int delta = (bytes * 2) - hex.length();
        if (delta > 0) {
            StringBuilder sb = new StringBuilder();
            while (delta > 0) {
                sb.append("0");
                delta--;
            }
            sb.append(hex);
            hex = sb.toString();
        }
        return hex;
    }

    /**
     * 生成指定长度的随机数字字符串
     */
    static String randomDigits(int nums) {
        // Each character is Math.random() scaled to [0,10) and truncated, so it is a digit from 0
        // to 9. A nums of 0 or less gives an empty string.
        int max = 10;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < nums; i++) {
            String s = String.valueOf((int) (Math.random() * max));
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * 字符串左补零 if str = ABC,width=5 result is 00ABC
     */
    public static String padLeft(String str, int width) {
        // Width below 1 gives null, and a null or empty str gives only the zero prefix. A str at
        // least width long is returned uncut, so ABCDEF with width 5 stays ABCDEF.
        if (width < 1) {
            return null;
        }
        if (TextUtils.isEmpty(str)) {
            return zeroString(width);
        }

        int strWidth = str.length();
        if (width <= strWidth) {
            return str;
        }
        int delta = width - strWidth;

        StringBuffer sb = new StringBuffer(zeroString(delta));
        sb.append(str);
        return sb.toString();
    }


    /**
     * 截取qrcodeData中第28至36位
     */
    static String extractSegment(String qrCodeData) {
        // Null, empty or shorter input gives an empty string instead of an exception. The start
        // index works out to 28, so eight characters are returned, zero-based positions 28 to 35.
        if (TextUtils.isEmpty(qrCodeData) || qrCodeData.length() < 36) {
            return "";
        }

        int startIndex = (44 - 16);
        String ts = qrCodeData.substring(startIndex, 36);
        return ts;
    }

    /**
     * 总是返回空字符串
     */
    static String blankResult(String userPublicKey, String userPrivateKey) {
        if (TextUtils.isEmpty(userPublicKey) || TextUtils.isEmpty(userPrivateKey)) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * 不进行base64纯Hex返回，出错时返回空字符串
     */
    static String signWithHex(String checkCode, String userId,
            String userPublicKey, String userPrivateKey) {
        // A null or empty userId becomes an empty id for the signer. Any exception ends as an
        // empty string, which callers treat as failure. The debug verify only logs and never
        // changes the returned value.
        String signData = "";
        try {
            String userIdHex = "";

            if (!TextUtils.isEmpty(userId)) {
                userIdHex = userId;
            }
            Logger.debug(
                    "before signHex-->" + userPublicKey.length() + " " + userPublicKey);
            Logger
                    .debug("before signHex content-->" + checkCode);
            signData = HexSigner.getInstance()
                    .sign(checkCode, userIdHex, userPublicKey, userPrivateKey);

            if (SdkConfig.instance().isDebug()) {// 调试输出，校验是否正确
                Logger.debug("-->verifyHex:" + HexSigner.getInstance()
                        .verify(checkCode, userIdHex, userPublicKey, signData));
            }
        } catch (Exception e) {
            e.printStackTrace();
            signData = "";
        }

        return signData;
    }

    /**
     * 按算法签名，RSA 走 RSA 签名，其余走 Hex 签名
     *
     * @param algorithm 算法
     * @param userId 用户标识
     * @param checkCode 待签名内容
     * @param userPrivateKey 用户私钥
     * @param userPublicKey 用户公钥
     * @return 签名，公钥或私钥为空时为null
     */
    public static String signByAlgorithm(String algorithm, String userId, String checkCode,
            String userPrivateKey,
            String userPublicKey) {
        String signData;
        // Both keys must be non-empty even for RSA, which signs with the private key only;
        // otherwise the method returns null. The log shows the private key only when it is empty.
        if (!Checks.allNotEmpty(new String[]{userPublicKey, userPrivateKey})) {
            Log.e("CreateQrcode", String
                    .format("[userPublicKey:%s,  userPrivateKey:%s]    userPublicKey or userPrivateKey is null",
                            userPublicKey,
                            TextUtils.isEmpty(userPrivateKey) ? userPrivateKey : "***"));
            return null;
        }
        // The match is case-sensitive, so only exactly RSA signs the checkCode bytes with RsaUtil
        // and turns the signature into text through Base64Util.codec with NO_WRAP. Every other
        // value, null included, goes to signWithHex.
        if ("RSA".equals(algorithm)) {
            byte[] data = RsaUtil.sign(ByteUtil.stringToBytes(checkCode),
                    userPrivateKey);
            signData = ByteUtil.bytesToString(Base64Util.codec(data, Base64.NO_WRAP));
        } else {
            signData = signWithHex(checkCode, userId, userPublicKey, userPrivateKey);
        }

        return signData;
    }
}
