package com.zendefen.nros.oss.server.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.daas.nros.oss.client.models.bean.AccountCacheBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class AccountCachePostConstructComponent {

    private final static Logger log = LoggerFactory.getLogger(AccountCachePostConstructComponent.class);

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    private final static String OSS_ACCOUNT_KEY_PREFIX = "baseservice-oss::";

    @Autowired
    private AccountProperties accountProperties;

    /**
     * 项目启动时,扫描远程配置中的配置, 缓存到redis中
     */
    @PostConstruct
    @Scheduled(initialDelay = 1, fixedRate = 1, timeUnit = TimeUnit.DAYS)
    public void saveAccount(){
        // Runs when the bean is created at startup and then once a day. Every configured account
        // is stored in Redis, where BaseComponent later looks it up by name. The keys are left
        // out of the log.
        List<AccountCacheBean> list = accountProperties.getList();
        log.info("oss 基本配置:{}",JSON.toJSONString(list,
                new SimplePropertyPreFilter(AccountCacheBean.class, "name", "endpoint", "bucketNm", "domain")));
        if (!CollectionUtils.isEmpty(list)){
            for (AccountCacheBean e : list){
                String key = OSS_ACCOUNT_KEY_PREFIX + e.getName();
                // An entry left from an earlier run is replaced with the configured account and a
                // fresh expiry; setIfAbsent then writes only a missing one. Its result can be null,
                // so it is checked before unboxing.
                redisTemplate.opsForValue().setIfPresent(key, e, 10, TimeUnit.DAYS);
                Boolean flag = redisTemplate.opsForValue().setIfAbsent(key, e);
                if (flag != null && flag.booleanValue()){
                    // The expiry is set only when this call wrote the key. The daily run renews it
                    // before it lapses.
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
