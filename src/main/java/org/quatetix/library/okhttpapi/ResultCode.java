/*
 * Lists result codes with their messages. Non-negative codes come from the server, and codes -2 to
 * -7 are local client errors. getEnum turns a numeric code back into its constant.
 */
package org.quatetix.library.okhttpapi;

public enum ResultCode {
    // *********************** Protocol Error Code ***********************
    OK(0, "成功。"),
    INVALID_ACTION(1, "无效的接口"),
    SESSION_EXPREE(2, "停用的接口"),
    INVALID_SDK(3, "无效的SDK版本"),
    INVALID_SDK_LOW(4, "SDK版本号过低"),
    INVALID_POST_PARAM(5, "POST参数错误，参数缺少或不合法"),
    POST_IO_ERROR(6, "数据流或者通信失败，POST数据不存在"),
    NOMORE_DATA(7, "没有更多数据了"),
    INVALID_PUBLIC_KEY(8, "无效的公钥"),
    INVALID_PLATFORM(9, "无效的平台编号。"),
    INVALID_APP_ID(10, "SESSION（用户会话标识）无效"),
    INVALID_SESSION_VERSION(11, "SESSION（用户会话标识）过期"),
    INVALID_RSA(12, "无效的RSA公钥"),
    INVALID_AES(13, "无效的AES加密"),
    DATA_DECODE_FAIL(14, "数据解密失败"),
    DATA_ENCRYPT_FAIL(15, "数据加密失败"),
    INVALID_PROTOCOL_VERSION(16, "数据校验码校验失败，验证包的完整性失效"),

    // Unknown Error Code.
    UNKNOWN_SERVER_ERROR(997, "未知的服务器错误。"),
    SERVER_MAINTENANCE(998, "服务器维护。"),
    INTERNAL_SERVER_ERROR(999, "服务器内部错误。"),
    UNKNOW(-1, "未知异常。"),

    // *********************** Local Error Code ***********************
    NET_DISCONNECTED(-2, "网络未打开，请检查网络连接。"),
    SERVER_ERROR(-3, "获取不到数据，请稍后重试。"),
    DATA_PARSE_ERROR(-4, "数据解析异常。"),
    REQUEST_EXCEPTION(-5, "请求未知异常。"),
    NET_IO_ERROR(-6, "通讯异常。"),
    ERROR_RESPONSE_UNKNOWN(-7, "http exception");

    ResultCode(final int code, final String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    /**
     * Both fields are public and not final, so a change made by any caller applies to that
     * constant everywhere.
     */
    public int code;
    public String errorMsg;

    /**
     * Scans values() in order and returns the first constant whose code matches. Every code here
     * is unique, so the first match is the only match. A code with no match, such as 500, falls
     * through to UNKNOW, whose code is -1.
     */
    public static ResultCode getEnum(final int code) {
        for (ResultCode result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return UNKNOW;
    }
}
