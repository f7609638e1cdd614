/*
 * Supplies the RedisTemplate used for the account cache. Keys are written as plain strings such as
 * "baseservice-oss::name", while values keep the template's default JDK serialization, so cached
 * objects must be Serializable.
 */
package com.zendefen.nros.oss.server.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * <p>
 * 描述：redis 配置, key 为字符串, value 用 JDK 序列化
 * </p>
 **/
@Configuration
public class RedisConfig {

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(factory);
        redisTemplate.setKeySerializer(RedisSerializer.string());
        return redisTemplate;
    }
}
