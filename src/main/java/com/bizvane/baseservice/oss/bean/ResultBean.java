/*
 * Response envelope with a success flag, an ErrorInfo and a generic payload. OssController sets
 * data and then success on a normal result, and sets only errorInfo on failure, so success stays
 * false.
 */
package com.bizvane.baseservice.oss.bean;

/**
 * <p>
 * 描述：接口统一返回结果
 * </p>
 **/
public class ResultBean<T> {

    private boolean success;

    private ErrorInfo errorInfo;

    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
