package com.zendefen.nros.oss.server.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daas.nros.oss.client.models.bean.AccountCacheBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;

@SpringBootTest
class AccountCachePostConstructComponentTest {

    @Autowired
    private AccountCachePostConstructComponent component;

    @Autowired
    private AccountProperties accountProperties;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Test
    void cachesEachAccountWithExpiryAndKeepsAChangedEntry() {
        List<AccountCacheBean> list = accountProperties.getList();
        assertEquals(2, list.size());
        list.forEach(e -> redisTemplate.delete("baseservice-oss::" + e.getName()));
        component.saveAccount();
        for (AccountCacheBean e : list) {
            String key = "baseservice-oss::" + e.getName();
            assertEquals(e.getDomain(), ((AccountCacheBean) redisTemplate.opsForValue().get(key)).getDomain());
            long ttl = redisTemplate.getExpire(key, TimeUnit.SECONDS);
            assertTrue(ttl > 0 && ttl <= TimeUnit.DAYS.toSeconds(10), "ttl " + ttl);
        }

        String key = "baseservice-oss::" + list.get(0).getName();
        AccountCacheBean changed = (AccountCacheBean) redisTemplate.opsForValue().get(key);
        changed.setDomain("http://changed");
        redisTemplate.opsForValue().set(key, changed);
        try {
            component.saveAccount();
            assertEquals("http://changed", ((AccountCacheBean) redisTemplate.opsForValue().get(key)).getDomain());
        } finally {
            redisTemplate.delete(key);
            component.saveAccount();
        }
    }
}
