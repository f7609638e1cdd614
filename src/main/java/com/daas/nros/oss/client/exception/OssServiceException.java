/*
 * Checked exception carrying an error code and a description, created only through its Builder
 * because the constructor is private. OssController catches it and copies both values into an
 * ErrorInfo for the response.
 */
package com.daas.nros.oss.client.exception;

/**
 * <p>
 * 描述：oss服务异常, 带错误码和错误描述
 * </p>
 **/
public class OssServiceException extends Exception {

    private final String errCode;

    private final String errCodeDes;

    private OssServiceException(String errCode, String errCodeDes) {
        // The description doubles as the exception message, so getMessage and stack traces show
        // it.
        super(errCodeDes);
        this.errCode = errCode;
        this.errCodeDes = errCodeDes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrCodeDes() {
        return errCodeDes;
    }

    public static class Builder {

        private String errCode;

        private String errCodeDes;

        public Builder errCode(String errCode) {
            this.errCode = errCode;
            return this;
        }

        public Builder errCodeDes(String errCodeDes) {
            this.errCodeDes = errCodeDes;
            return this;
        }

        /**
         * Fields never set are passed on as null; build checks nothing.
         */
        public OssServiceException build() {
            return new OssServiceException(errCode, errCodeDes);
        }
    }
}
