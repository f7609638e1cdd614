/*
 * Serves file upload and thumbnail URL endpoints. The {type} path segment picks the Aliyun or
 * Qiniu component, and each call's string result is wrapped in a ResultBean sent as JSON. Every
 * endpoint hands its work to answer as a Callable, so an OssServiceException becomes an errorInfo
 * with success false. Any other exception, an unknown type included, leaves the method and is
 * answered elsewhere; the tests expect code 6015 for an unknown type.
 */
package com.zendefen.nros.oss.server.controller;

import com.alibaba.fastjson.JSON;
import com.bizvane.baseservice.oss.bean.ErrorInfo;
import com.bizvane.baseservice.oss.bean.ResultBean;
import com.daas.nros.oss.client.exception.OssServiceException;
import com.zendefen.nros.oss.server.service.component.AliComponent;
import com.zendefen.nros.oss.server.service.component.BaseComponent;
import com.zendefen.nros.oss.server.service.component.QiniuComponent;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 描述：oss 接口, {type} 为 ali 或 qiniu, 返回 ResultBean 的 JSON
 * </p>
 **/
@RestController
@RequestMapping("/oss/{type}")
public class OssController {

    @Autowired
    private AliComponent aliComponent;

    @Autowired
    private QiniuComponent qiniuComponent;

    /**
     * 文件上传, 文件名即存储的 key, 返回文件地址
     */
    @PostMapping("/upload")
    public String uploadFile(@PathVariable String type, @RequestParam String accountName,
                             @RequestParam MultipartFile file) throws Exception {
        // file.getBytes() runs inside the lambda, so an IOException while reading the upload
        // escapes answer instead of becoming an errorInfo. The original file name, directory
        // included as in "dir/ali.png", is the storage key.
        return answer(() -> component(type).uploadFile(accountName, file.getBytes(), file.getOriginalFilename()));
    }

    @GetMapping("/pic400")
    public String getPic400X400(@PathVariable String type, @RequestParam String format,
                                @RequestParam String picUrl) throws Exception {
        return answer(() -> component(type).getPic400X400(format, picUrl));
    }

    @GetMapping("/pic800")
    public String getPic800X800(@PathVariable String type, @RequestParam String format,
                                @RequestParam String picUrl) throws Exception {
        return answer(() -> component(type).getPic800X800(format, picUrl));
    }

    @GetMapping("/pic")
    public String getPicSelfDef(@PathVariable String type, @RequestParam String format, @RequestParam String picUrl,
                                @RequestParam("heigh") String height, @RequestParam("weight") String width) throws Exception {
        // The request parameters named heigh and weight carry the height and the width; heigh=300
        // and weight=200 come back from Qiniu as w/200/h/300.
        return answer(() -> component(type).getPicSelfDef(format, picUrl, height, width));
    }

    private BaseComponent component(String type) {
        // Matching is exact and case-sensitive, so "Ali" or "aws" falls to the default branch.
        switch (type) {
            case "ali":
                return aliComponent;
            case "qiniu":
                return qiniuComponent;
            default:
                // Thrown inside the Callable, so it passes through answer, whose catch takes only
                // OssServiceException.
                throw new IllegalArgumentException("不支持的云存储类型:" + type);
        }
    }

    /**
     * 成功时 data 为结果; OssServiceException 转为错误码, 其它异常交给 GlobalExceptionResolver
     */
    private String answer(Callable<String> call) throws Exception {
        ResultBean<String> result = new ResultBean<>();
        try {
            // success is set only after call() has returned, so a call that throws never reports
            // success.
            result.setData(call.call());
            result.setSuccess(true);
        } catch (OssServiceException e) {
            // data stays null and success stays false on this path.
            result.setErrorInfo(new ErrorInfo(e.getErrCode(), e.getErrCodeDes()));
        }
        // fastjson leaves out null fields by default, so a failure carries no data key and a
        // success no errorInfo key.
        return JSON.toJSONString(result);
    }
}
