package com.zendefen.nros.oss.server.service.component;

import com.alibaba.fastjson.JSON;
import com.aliyun.oss.OSS;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PutObjectResult;
import com.daas.nros.oss.client.enums.ExceptionEnum;
import com.daas.nros.oss.client.exception.OssServiceException;
import com.daas.nros.oss.client.models.bean.AccountBean;
import com.daas.nros.oss.client.utils.AccountUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 描述：Ali 云 存储对象的实现组件
 * </p>
 **/
@Service
public class AliComponent extends BaseComponent{

    private final static Logger log = LoggerFactory.getLogger(AliComponent.class);

    /**
     * Uploads to the account's bucket using fileName as the object key. Any failure becomes
     * ALIYUN_OSS_SERVICE_ERROR, and the original cause appears only in the log.
     */
    @Override
    protected String doUploadFile(AccountBean accountBean, byte[] byteArrays,String fileName) throws OssServiceException {
        OSS client = AccountUtil.getClient(accountBean);
        ByteArrayInputStream inputStream = null;
        try {
            ObjectMetadata omd = new ObjectMetadata();
            // An inline disposition lets browsers show the file instead of downloading it.
            omd.setContentDisposition("inline;");
            inputStream = new ByteArrayInputStream(byteArrays);
            PutObjectResult res = client.putObject(accountBean.getBucketNm(), fileName, inputStream,omd);
            log.info("上传文件aliyun-oss响应：{}", JSON.toJSONString(res));
            // A slash is inserted here, so domain must not end with one. Domain d and key a/b.png
            // give d/a/b.png.
            return accountBean.getDomain()+"/"+fileName;
        } catch (Exception e){
            log.error("阿里云oss上传文件异常 msg:{} e:{}",e.getMessage(),e);
            throw OssServiceException.newBuilder().errCode(ExceptionEnum.ALIYUN_OSS_SERVICE_ERROR.getErrCode()).errCodeDes(ExceptionEnum.ALIYUN_OSS_SERVICE_ERROR.getErrCodeDes()).build();
        }finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error("close inputStream error:{}",e);
                }
            }
        }
    }


    /**
     * 示例: {picUrl}?x-oss-process=image/format,png/resize,l_800,h_800
     * @param format
     * @param picUrl
     * @param height
     * @param width
     * @return
     */
    @Override
    protected String doGetPicSelfDef(String format, String picUrl, String height, String width) {
        StringBuilder sb = new StringBuilder(picUrl);
        // width fills l_ and height fills h_. Format jpg, width 800 and height 400 append
        // ?x-oss-process=image/format,jpg/resize,l_800,h_400. picUrl is expected to have no query
        // string of its own.
        return sb.append("?x-oss-process=image/")
                .append("format,").append(format)
                .append("/resize,l_")
                .append(width)
                .append(",")
                .append("h_").append(height).toString();
    }
}
