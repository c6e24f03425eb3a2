package com.torderix.storage;

/**
 * Error codes the SDK reports to its callers (code, message).
 */
public enum ErrorCode {

    /**
     * Codes starting with 1 are raised by the SDK itself. Codes starting with 2 come from the
     * server or network.
     */
    PARAMETER_ERROR("1001", "参数错误"),
    REPEATREQUEST("1002", "重复请求"),
    CLOCK_FAIL("1003", "本地时钟与服务器时间相差过大"),
    SDK_CORE_CHECK_FAIL("1004", "SDK核心校验失败"),
    CREATE_OFFLINECODE_FAIL("1005", "生成二维码失败"),
    ONAPPAUTHCALLBACK_ISNULL("1006", "未注册应用授权回调"),
    APPSIGNFORSESSIONAUTH_FAIL("1007", "应用对会话授权签名失败"),
    SESSIONAUTH_FAIL("1008", "会话授权失败"),
    SERVER_ERROR("2001", "服务器错误"),
    SERVER_EXCEPTION("2002", "网络或服务异常"),
    PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL("2003", "平台返回的城市列表为空");

    private final String code;
    private final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The constant of that name; SERVER_EXCEPTION for an unknown name. */
    public static ErrorCode of(String name) {
        try {
            // valueOf matches the constant name, not its code: "PARAMETER_ERROR" resolves, while
            // "1001" falls back.
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            // A null name throws NullPointerException in valueOf, so null also gives
            // SERVER_EXCEPTION.
            return SERVER_EXCEPTION;
        }
    }
}
