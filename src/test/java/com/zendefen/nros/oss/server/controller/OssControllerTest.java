package com.zendefen.nros.oss.server.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daas.nros.oss.client.enums.ExceptionEnum;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Uploads go to stubs/OssStandIn.java, which stubs/start.sh starts.
 */
@SpringBootTest
@AutoConfigureMockMvc
class OssControllerTest {

    @Autowired
    private MockMvc mockMvc;

    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.parseObject(mockMvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    private JSONObject upload(String type, String accountName, String fileName, byte[] bytes) throws Exception {
        return call(multipart("/oss/{type}/upload", type).file(new MockMultipartFile("file", fileName, "image/png", bytes))
                .param("accountName", accountName));
    }

    private static byte[] randomBytes() {
        byte[] bytes = new byte[4096];
        new Random().nextBytes(bytes);
        return bytes;
    }

    private void assertServes(String url, byte[] bytes) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    void uploadsThroughAliyunAccount() throws Exception {
        byte[] bytes = randomBytes();
        JSONObject result = upload("ali", "ali-demo", "dir/ali.png", bytes);
        assertTrue(result.getBooleanValue("success"), result.toJSONString());
        assertEquals("http://localhost:9000/ali-bucket/dir/ali.png", result.getString("data"));
        assertServes(result.getString("data"), bytes);
    }

    @Test
    void uploadsThroughQiniuAccount() throws Exception {
        byte[] bytes = randomBytes();
        JSONObject result = upload("qiniu", "qiniu-demo", "qiniu.png", bytes);
        assertTrue(result.getBooleanValue("success"), result.toJSONString());
        assertEquals("http://localhost:9000/qiniu-bucket/qiniu.png", result.getString("data"));
        assertServes(result.getString("data"), bytes);
    }

    @Test
    void uploadForUnknownAccountAnswersAccountNotExist() throws Exception {
        JSONObject result = upload("ali", "no-such-account", "a.png", new byte[]{1});
        assertFalse(result.getBooleanValue("success"));
        assertEquals(ExceptionEnum.ACCOUNT_NOT_EXIST.getErrCode(), result.getJSONObject("errorInfo").getString("code"));
    }
}
