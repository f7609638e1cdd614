package com.zendefen.nros.oss.server.config;

import com.alibaba.fastjson.JSON;
import com.daas.nros.oss.client.models.bean.AccountCacheBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class AccountCachePostConstructComponent {

    private final static Logger log = LoggerFactory.getLogger(AccountCachePostConstructComponent.class);

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    private final static String OSS_ACCOUNT_KEY_SUFIX = "baseservice-oss::";

    @Autowired
    private AccountProperties accountProperties;

    /**
     * 项目启动时,扫描远程配置中的配置, 缓存到redis中
     */
    @PostConstruct
    public void saveAccount(){
        // Runs once when the bean is created at startup. Every configured account is stored in
        // Redis, where BaseComponent later looks it up by name.
        List<AccountCacheBean> list = accountProperties.getList();
        log.info("oss 基本配置:{}",JSON.toJSONString(list));
        if (!CollectionUtils.isEmpty(list)){
            for (AccountCacheBean e : list){
                String key = OSS_ACCOUNT_KEY_SUFIX + e.getName();
                // setIfAbsent never overwrites an existing key, so an edited account only takes
                // effect after the old entry expires or is deleted. The result can be null, so it
                // is checked before unboxing.
                Boolean flag = redisTemplate.opsForValue().setIfAbsent(key, e);
                if (flag != null && flag.booleanValue()){
                    // The expiry is set only when this call wrote the key. Once it lapses, uploads
                    // for that name fail with ACCOUNT_NOT_EXIST until the next startup writes it
                    // again.
                    redisTemplate.expire(key,10,TimeUnit.DAYS);
                    log.info("保存oss accountName:{}",e.getName());
                }
            }
        } else {
            // A null or empty list is only logged, and startup continues.
            log.error("oss基本配置是空，请检查nacos配置");
        }

    }




}
