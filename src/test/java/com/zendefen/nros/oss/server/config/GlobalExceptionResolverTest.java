/*
 * Checks the error codes GlobalExceptionResolver answers with, through real requests via MockMvc
 * and by calling its handler directly with built exceptions. Each answer must be ResultBean JSON
 * with success false. The expected codes are 6011 for a missing parameter and 6012 for a wrong
 * HTTP method. Any other exception gets 6013, a failed bean validation listing field errors gets
 * 6014, and a ConstraintViolationException or an unknown storage type gets 6015.
 */
package com.zendefen.nros.oss.server.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daas.nros.oss.client.models.bean.AccountCacheBean;

import java.util.Collections;

import javax.validation.ConstraintViolationException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.MethodParameter;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;

@SpringBootTest
@AutoConfigureMockMvc
class GlobalExceptionResolverTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private GlobalExceptionResolver resolver;

    /**
     * Both overloads assert that success is false before handing back the errorInfo object.
     */
    private static JSONObject errorInfo(String answer) {
        JSONObject result = JSON.parseObject(answer);
        assertFalse(result.getBooleanValue("success"));
        return result.getJSONObject("errorInfo");
    }

    private JSONObject errorInfo(MockHttpServletRequestBuilder request) throws Exception {
        return errorInfo(mockMvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    @Test
    void answersRequestErrorsThroughTheController() throws Exception {
        // Only format is sent, so the missing-parameter message must name picUrl.
        JSONObject missing = errorInfo(get("/oss/ali/pic400").param("format", "jpg"));
        assertEquals("6011", missing.getString("code"));
        assertTrue(missing.getString("msg").contains("picUrl"), missing.getString("msg"));
        // upload is mapped to POST only, so a GET is refused before the controller runs.
        assertEquals("6012", errorInfo(get("/oss/ali/upload")).getString("code"));
        // The picUrl is a valid Qiniu address, so only the unsupported type "aws" can cause the
        // error.
        assertEquals("6015", errorInfo(get("/oss/aws/pic400").param("format", "jpg")
                .param("picUrl", "http://x.clouddn.com/a.png")).getString("code"));
    }

    @Test
    void answersValidationAndInternalErrors() throws Exception {
        BeanPropertyBindingResult binding = new BeanPropertyBindingResult(new AccountCacheBean(), "account");
        binding.rejectValue("name", "NotBlank", "不能为空");
        binding.reject("global", "不列出");
        // MethodArgumentNotValidException requires a MethodParameter; the first parameter of
        // Object.equals serves, since the assertions only look at the binding errors.
        MethodParameter parameter = new MethodParameter(Object.class.getMethod("equals", Object.class), 0);
        JSONObject invalid = errorInfo(resolver.handlerValidationException(new MethodArgumentNotValidException(parameter, binding)));
        assertEquals("6014", invalid.getString("code"));
        // The message lists each field error as field name plus message followed by ";", and the
        // global error added by reject is left out.
        assertEquals("入参校验未通过原因:name不能为空;", invalid.getString("msg"));

        JSONObject violation = errorInfo(resolver.handlerValidationException(
                new ConstraintViolationException("name: 不能为空", Collections.emptySet())));
        assertEquals("6015", violation.getString("code"));
        assertEquals("name: 不能为空", violation.getString("msg"));

        // An exception of no handled kind, here IllegalStateException, falls to 6013.
        assertEquals("6013", errorInfo(resolver.handlerValidationException(new IllegalStateException("redis"))).getString("code"));
    }
}
