/*
 * Serializable cloud storage account: endpoint, key pair, bucket and the domain its files are
 * served from. AccountUtil reads the endpoint and both keys to build an Aliyun client, and the
 * subclass adds a name for caching.
 */
package com.daas.nros.oss.client.models.bean;

import java.io.Serializable;

/**
 * <p>
 * 描述：云存储账号, 上传文件时使用
 * </p>
 **/
public class AccountBean implements Serializable {

    /**
     * Kept fixed so that accounts JDK-serialized into redis can still be read back after the class
     * is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private String endpoint;

    private String accessKey;

    /**
     * Secret value; the cache test requires that neither it nor accessKey appear in log output.
     */
    private String secretKey;

    private String bucketNm;

    /**
     * 访问文件的域名
     */
    private String domain;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBucketNm() {
        return bucketNm;
    }

    public void setBucketNm(String bucketNm) {
        this.bucketNm = bucketNm;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
