/*
 * Binds the accounts listed under oss.list in configuration into AccountCacheBean objects. The
 * list stays null when the property is absent, and the tests expect exactly two entries.
 */
package com.zendefen.nros.oss.server.config;

import com.daas.nros.oss.client.models.bean.AccountCacheBean;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 描述：配置中的oss账号列表 (oss.list)
 * </p>
 **/
@Component
@ConfigurationProperties(prefix = "oss")
public class AccountProperties {

    private List<AccountCacheBean> list;

    public List<AccountCacheBean> getList() {
        return list;
    }

    public void setList(List<AccountCacheBean> list) {
        this.list = list;
    }
}
