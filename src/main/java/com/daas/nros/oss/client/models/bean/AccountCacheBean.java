/*
 * Account settings plus a name, bound from configuration and cached in redis under
 * "baseservice-oss::" followed by that name.
 */
package com.daas.nros.oss.client.models.bean;

/**
 * <p>
 * 描述：配置中的云存储账号, 按账号名缓存到redis中
 * </p>
 **/
public class AccountCacheBean extends AccountBean {

    private static final long serialVersionUID = 1L;

    /**
     * 账号名
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
