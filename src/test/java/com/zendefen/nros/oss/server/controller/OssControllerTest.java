/*
 * Drives OssController end to end through MockMvc. It uploads random bytes with the accounts
 * ali-demo and qiniu-demo, checks the returned URL, then downloads that URL and compares the
 * bytes. Failure cases compare the error code with an ExceptionEnum constant. Thumbnail cases
 * check the exact processing query each storage appends to picUrl.
 */
package com.zendefen.nros.oss.server.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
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
        // The part must be named "file" to bind to the controller's MultipartFile parameter; its
        // original file name becomes the storage key.
        return call(multipart("/oss/{type}/upload", type).file(new MockMultipartFile("file", fileName, "image/png", bytes))
                .param("accountName", accountName));
    }

    private void assertUploads(String type, String accountName, String fileName, String url) throws Exception {
        byte[] bytes = new byte[4096];
        // 4096 random bytes make a chance match unlikely and expose any byte altered between
        // upload and download.
        new Random().nextBytes(bytes);
        JSONObject result = upload(type, accountName, fileName, bytes);
        assertTrue(result.getBooleanValue("success"), result.toJSONString());
        assertEquals(url, result.getString("data"));
        // Downloading proves the file really sits at the address the service returned, not only
        // that a URL string was built.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    private void assertFails(JSONObject result, ExceptionEnum expected) {
        assertFalse(result.getBooleanValue("success"));
        assertEquals(expected.getErrCode(), result.getJSONObject("errorInfo").getString("code"));
    }

    @Test
    void uploadsThroughAliyunAccount() throws Exception {
        // The key keeps its directory, so "dir/ali.png" appears under ali-bucket in the returned
        // URL.
        assertUploads("ali", "ali-demo", "dir/ali.png", "http://localhost:9000/ali-bucket/dir/ali.png");
    }

    @Test
    void uploadsThroughQiniuAccount() throws Exception {
        assertUploads("qiniu", "qiniu-demo", "qiniu.png", "http://localhost:9000/qiniu-bucket/qiniu.png");
    }

    @Test
    void uploadForUnknownAccountAnswersAccountNotExist() throws Exception {
        // An account name missing from configuration must answer 6001 inside the ResultBean.
        assertFails(upload("ali", "no-such-account", "a.png", new byte[]{1}), ExceptionEnum.ACCOUNT_NOT_EXIST);
    }

    @Test
    void qiniuPicUrlHasImageView2OfTheGivenSize() throws Exception {
        // The expected query has width 200 and height 300 as w/200/h/300 in mode 1, with the
        // requested png format and the interlace and ignore-error flags.
        JSONObject result = call(get("/oss/qiniu/pic").param("format", "png").param("picUrl", "http://x.clouddn.com/a.png")
                .param("heigh", "300").param("weight", "200"));
        assertTrue(result.getBooleanValue("success"));
        assertEquals("http://x.clouddn.com/a.png?imageView2/1/w/200/h/300/format/png/interlace/1/ignore-error/1",
                result.getString("data"));
    }

    @Test
    void aliPic800HasOssProcessResize() throws Exception {
        // The host is a subdomain of aliyuncs.com, so it passes the URL check; the expected query
        // converts the format first, then resizes with l_800 and h_800.
        JSONObject result = call(get("/oss/ali/pic800").param("format", "jpg").param("picUrl", "http://b.oss-cn-hangzhou.aliyuncs.com/a.png"));
        assertTrue(result.getBooleanValue("success"));
        assertEquals("http://b.oss-cn-hangzhou.aliyuncs.com/a.png?x-oss-process=image/format,jpg/resize,l_800,h_800",
                result.getString("data"));
    }

    @Test
    void picUrlOffTheCloudsIsRefused() throws Exception {
        // The host begins with aliyuncs.com but ends in another domain, so the suffix check in
        // AccountStrategyEnum rejects it with 6002.
        assertFails(call(get("/oss/ali/pic400").param("format", "jpg").param("picUrl", "http://aliyuncs.com.example.org/a.png")),
                ExceptionEnum.PIC_URL_ILLEGAL);
    }
}
