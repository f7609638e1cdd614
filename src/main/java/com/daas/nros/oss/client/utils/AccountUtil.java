/*
 * Builds an Aliyun OSS client from an account's endpoint and key pair; each call creates a new
 * client, and shutting it down falls to the caller.
 */
package com.daas.nros.oss.client.utils;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.daas.nros.oss.client.models.bean.AccountBean;

/**
 * <p>
 * 描述：账号工具类
 * </p>
 **/
public class AccountUtil {

    /**
     * 按账号的 endpoint 和密钥创建阿里云oss客户端
     */
    public static OSS getClient(AccountBean accountBean) {
        return new OSSClientBuilder().build(accountBean.getEndpoint(), accountBean.getAccessKey(), accountBean.getSecretKey());
    }
}
