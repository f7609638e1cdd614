/*
 * Runs against the full application context and a live redis to check the account cache.
 * saveAccount must store each configured account under "baseservice-oss::" plus its name with a
 * positive expiry of at most ten days, and it must log domains but never keys. It must also
 * overwrite stale entries and be registered as a fixed-rate task shorter than ten days. The second
 * test needs an entry for the first account to exist already, or its cast value is null.
 */
package com.zendefen.nros.oss.server.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daas.nros.oss.client.models.bean.AccountCacheBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.config.FixedRateTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class AccountCachePostConstructComponentTest {

    @Autowired
    private AccountCachePostConstructComponent component;

    @Autowired
    private AccountProperties accountProperties;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired
    private ObjectProvider<ScheduledTaskHolder> scheduledTaskHolders;

    @Test
    void cachesEachAccountWithExpiryWithoutLoggingKeys(CapturedOutput output) {
        List<AccountCacheBean> list = accountProperties.getList();
        assertEquals(2, list.size());
        // Deleting first ensures that the values checked afterwards were written by this call, not
        // by an earlier run.
        list.forEach(e -> redisTemplate.delete("baseservice-oss::" + e.getName()));
        component.saveAccount();
        for (AccountCacheBean e : list) {
            String key = "baseservice-oss::" + e.getName();
            assertEquals(e.getDomain(), ((AccountCacheBean) redisTemplate.opsForValue().get(key)).getDomain());
            // getExpire answers -1 for a key without expiry and -2 for a missing key, so a ttl
            // above 0 proves both that the key exists and that it has an expiry.
            long ttl = redisTemplate.getExpire(key, TimeUnit.SECONDS);
            assertTrue(ttl > 0 && ttl <= TimeUnit.DAYS.toSeconds(10), "ttl " + ttl);
            assertTrue(output.getOut().contains(e.getDomain()));
            // Neither key may appear anywhere in the stdout captured during the test.
            assertFalse(output.getOut().contains(e.getAccessKey()));
            assertFalse(output.getOut().contains(e.getSecretKey()));
        }
    }

    @Test
    void replacesAnEntryLeftFromAnEarlierRunAndRenewsItDaily() {
        String key = "baseservice-oss::" + accountProperties.getList().get(0).getName();
        AccountCacheBean changed = (AccountCacheBean) redisTemplate.opsForValue().get(key);
        changed.setDomain("http://changed");
        // The changed domain imitates an entry left by a run with different configuration. A set
        // without a timeout also clears the expiry, so the later ttl above 0 proves saveAccount
        // writes a fresh expiry, not just the value.
        redisTemplate.opsForValue().set(key, changed);
        component.saveAccount();
        assertEquals(accountProperties.getList().get(0).getDomain(),
                ((AccountCacheBean) redisTemplate.opsForValue().get(key)).getDomain());
        assertTrue(redisTemplate.getExpire(key, TimeUnit.SECONDS) > 0);

        // Searches every ScheduledTaskHolder for a fixed-rate task whose runnable's toString ends
        // in the class and method name, as Spring's scheduled method runnable prints them. An
        // interval under ten days renews entries before their expiry runs out.
        assertTrue(scheduledTaskHolders.stream().flatMap(h -> h.getScheduledTasks().stream()).map(ScheduledTask::getTask)
                .anyMatch(t -> t instanceof FixedRateTask
                        && ((FixedRateTask) t).getInterval() < TimeUnit.DAYS.toMillis(10)
                        && t.getRunnable().toString().endsWith("AccountCachePostConstructComponent.saveAccount")));
    }
}
