/*
 * Immutable pair of an error code and its message, fixed in the constructor and only read
 * afterwards.
 */
package com.bizvane.baseservice.oss.bean;

/**
 * <p>
 * 描述：错误信息, 错误码和错误描述
 * </p>
 **/
public class ErrorInfo {

    private final String code;

    private final String msg;

    public ErrorInfo(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
