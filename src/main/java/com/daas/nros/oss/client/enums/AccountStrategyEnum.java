/*
 * Lists the supported cloud storages with the host domain their file URLs use, and tells whether a
 * URL's host belongs to one of them.
 */
package com.daas.nros.oss.client.enums;

import java.net.URI;

/**
 * <p>
 * 描述：支持的云存储, 以及各自存储地址的域名
 * </p>
 **/
public enum AccountStrategyEnum {

    ALI("aliyuncs.com"),
    QINIU("clouddn.com");

    private final String domain;

    AccountStrategyEnum(String domain) {
        this.domain = domain;
    }

    /**
     * 图片地址是否是云服务储存的地址
     * @param picUrl 图片地址
     * @return 域名属于某个云存储时为 true
     */
    public static boolean checkUrl(String picUrl) {
        // URI.create throws IllegalArgumentException on a malformed URL; a null URL or one without
        // a host yields false.
        String host = picUrl == null ? null : URI.create(picUrl).getHost();
        if (host == null) {
            return false;
        }
        for (AccountStrategyEnum e : values()) {
            // The leading dot admits subdomains only, so "aliyuncs.com.example.org" fails.
            if (host.equals(e.domain) || host.endsWith("." + e.domain)) {
                return true;
            }
        }
        return false;
    }
}
