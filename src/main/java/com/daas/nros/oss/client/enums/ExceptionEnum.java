/*
 * Fixed error codes 6001 to 6004 with their descriptions; tests compare the code in a failed
 * response's errorInfo with getErrCode of these constants.
 */
package com.daas.nros.oss.client.enums;

/**
 * <p>
 * 描述：oss服务的错误码
 * </p>
 **/
public enum ExceptionEnum {

    ACCOUNT_NOT_EXIST("6001", "oss账号不存在"),
    PIC_URL_ILLEGAL("6002", "图片地址不是云服务储存的地址"),
    ALIYUN_OSS_SERVICE_ERROR("6003", "阿里云oss服务异常"),
    QINIU_OSS_SERVICE_ERROR("6004", "七牛云服务异常");

    private final String errCode;

    private final String errCodeDes;

    ExceptionEnum(String errCode, String errCodeDes) {
        this.errCode = errCode;
        this.errCodeDes = errCodeDes;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrCodeDes() {
        return errCodeDes;
    }
}
