package com.zendefen.nros.oss.server.service.component;

import com.alibaba.fastjson.JSON;
import com.daas.nros.oss.client.enums.ExceptionEnum;
import com.daas.nros.oss.client.exception.OssServiceException;
import com.daas.nros.oss.client.models.bean.AccountBean;
import com.qiniu.http.Response;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.Region;
import com.qiniu.storage.UploadManager;
import com.qiniu.storage.model.DefaultPutRet;
import com.qiniu.util.Auth;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 描述：七牛云 存储对象的实现组件
 * </p>
 **/
@Service
public class QiniuComponent extends BaseComponent {

    private final static Logger log = LoggerFactory.getLogger(QiniuComponent.class);

    @Override
    protected String doUploadFile(AccountBean accountBean, byte[] byteArrays, String fileName) throws OssServiceException {
        //构造一个带指定 Region 对象的配置类, 上传华东
        Configuration cfg = new Configuration(Region.huadong());

        UploadManager uploadManager = new UploadManager(cfg);
        //...生成上传凭证，然后准备上传
        try {
            Auth auth = Auth.create(accountBean.getAccessKey(),accountBean.getSecretKey());
            // The upload token comes from the account's access and secret keys and is scoped to
            // its bucket.
            String upToken = auth.uploadToken(accountBean.getBucketNm());
            // fileName is used as the object key.
            Response response = uploadManager.put(byteArrays,fileName,upToken);

            //解析上传成功的结果
            DefaultPutRet putRet = JSON.parseObject(response.bodyString(), DefaultPutRet.class);
            // Unlike AliComponent, no slash is inserted, so domain must end with one. Domain d/
            // and key a.png give d/a.png.
            return accountBean.getDomain() + putRet.key;
        } catch (Exception e) {
           log.error("七牛异常: msg:{} ,e:{}",e.getMessage(),e);
           throw OssServiceException.newBuilder().errCode(ExceptionEnum.QINIU_OSS_SERVICE_ERROR.getErrCode()).errCodeDes(ExceptionEnum.QINIU_OSS_SERVICE_ERROR.getErrCodeDes()).build();
        }
    }


    /**
     * 自行定义格式如下
     *  参数名	必填	可选值	注释
     *  imageView2	是	0/1/2/3/4/5	缩放模式，必须是数字 0、1、2、3、4、5 之一
     *  w	否	[0,8192]	表示图片宽度，不指定则保持原宽度，取值范围 [0,8192]（单位：像素）。与 h 参数组合使用的时候可进行缩放或裁剪操作，详见使用说明第 4 条。
     *  h	否	[0,8192]	表示图片高度，不指定则保持原高度，取值范围 [0,8192]（单位：像素）。与 w 参数组合使用的时候可进行缩放或裁剪操作，详见使用说明第 4 条。
     *  format	否	jpg/png/gif/webp/tiff/bmp	图片格式，默认保持原格式。
     *  interlace	否	0、1	渐进显示，只在 format 为 jpg、png 时有效。
     *  q	否	(0,100]	表示相对质量。
     *  ignore-error	否	1	表示忽略处理过程中的错误，为避免服务返回非图片内容，默认一般携带此参数。
        三、输出图片实例
     原图:  {picUrl}
     格式0，在原图片基础上处理
     {picUrl}?imageView2/0/w/200/h/300/format/png
     格式1，限定短边最小值
     {picUrl}?imageView2/1/w/200/h/300/format/png
     格式2，限定长边最大值
     {picUrl}?imageView2/2/w/200/h/300/format/png
     格式3，限定长边最小值
     {picUrl}?imageView2/3/w/200/h/300/format/png
     格式4，限定短边最大值
     {picUrl}?imageView2/4/w/200/h/300/format/png
     格式5，限定宽高最大值
     {picUrl}?imageView2/5/w/200/h/300/format/png
     * @param format
     * @param picUrl
     * @param height
     * @param width
     * @return
     */
    @Override
    protected String doGetPicSelfDef(String format, String picUrl, String height, String width) {
        StringBuilder sb = new StringBuilder(picUrl);
        // Mode 1 is always used. width fills w and height fills h. Width 200, height 300 and
        // format png append ?imageView2/1/w/200/h/300/format/png/interlace/1/ignore-error/1. As
        // the table above notes, interlace only applies to jpg and png.
        sb.append("?imageView2/1").append("/w/").append(width).append("/h/").append(height)
                .append("/format/").append(format).append("/interlace/1").append("/ignore-error/1");
        log.info("处理完成的图片地址是:{}",sb.toString());
        return sb.toString();
    }


}
