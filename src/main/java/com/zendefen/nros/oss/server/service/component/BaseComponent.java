/*
 * Provides the shared front end for the cloud storage components: its public methods resolve or
 * check their input and then hand off to the two abstract hooks that each provider subclass
 * implements. Uploads look up the named account in Redis, where AccountCachePostConstructComponent
 * stores it, and pass a copy of it to doUploadFile. The picture methods first check the URL and
 * then let the subclass append its own processing query.
 */
package com.zendefen.nros.oss.server.service.component;

import com.daas.nros.oss.client.enums.AccountStrategyEnum;
import com.daas.nros.oss.client.enums.ExceptionEnum;
import com.daas.nros.oss.client.exception.OssServiceException;
import com.daas.nros.oss.client.models.bean.AccountBean;
import com.daas.nros.oss.client.models.bean.AccountCacheBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * <p>
 * 描述：共通组件, 各种云服务的共同操作都放在这个抽象类里面
 * </p>
 **/
public abstract class BaseComponent {

    private final static Logger log = LoggerFactory.getLogger(BaseComponent.class);

    /**
     * Must stay equal to the prefix AccountCachePostConstructComponent writes with; account a is
     * read from the key baseservice-oss::a.
     */
    private final static String OSS_ACCOUNT_KEY_PREFIX = "baseservice-oss::";

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;







    /**
     * 文件上传
     * @param accountName 账号名
     * @param byteArrays 文件字节码
     * @param fileName  文件名字
     * @return
     * @throws OssServiceException
     */
    public String uploadFile(String accountName,byte[] byteArrays,String fileName) throws OssServiceException{
        // The account is resolved before any provider code runs, so an unknown name fails with
        // ACCOUNT_NOT_EXIST and nothing is uploaded.
        return doUploadFile(createAccount(accountName),byteArrays,fileName);
    }




    /**
     * 获取图片 400 * 400 的图片地址
     * @param format 比如: jpg
     * @return
     * @throws OssServiceException
     */
    public String getPic400X400(String format,String picUrl) throws OssServiceException{
        // Height and width are passed in that order, matching the parameters of getPicSelfDef;
        // both are 400 here, so swapping them would make no difference.
        return getPicSelfDef(format,picUrl,"400","400");
    }

    /**
     *
     * 获取图片 800 * 800 的图片地址
     * @param format format 比如: jpg
     * @return
     * @throws OssServiceException
     */
    public String getPic800X800(String format,String picUrl) throws OssServiceException{
        return getPicSelfDef(format,picUrl,"800","800");
    }

    /**
     *
     * 获取图片 自定义尺寸 的图片地址
     * @param format format 比如: jpg
     * @return
     * @throws OssServiceException
     */
    public String getPicSelfDef(String format,String picUrl,String height,String width) throws OssServiceException{
        // A URL that AccountStrategyEnum.checkUrl rejects raises PIC_URL_ILLEGAL, so the subclass
        // never builds a query for it.
        if (!AccountStrategyEnum.checkUrl(picUrl)){
            //不是云服务储存的图片, 直接抛出异常
            throw OssServiceException.newBuilder().errCode(ExceptionEnum.PIC_URL_ILLEGAL.getErrCode())
                    .errCodeDes(ExceptionEnum.PIC_URL_ILLEGAL.getErrCodeDes()).build();
        }
        return doGetPicSelfDef(format,picUrl,height,width);
    }

    /**
     * 创建账号, 从缓存中寻找
     * @param accountName 账号名字
     * @throws OssServiceException
     */
    private AccountBean createAccount(String accountName) throws OssServiceException{
        AccountCacheBean cacheBean = (AccountCacheBean) redisTemplate.opsForValue().get(OSS_ACCOUNT_KEY_PREFIX + accountName);
        if (cacheBean == null){
            throw OssServiceException.newBuilder().errCode(ExceptionEnum.ACCOUNT_NOT_EXIST.getErrCode())
                    .errCodeDes(ExceptionEnum.ACCOUNT_NOT_EXIST.getErrCodeDes()).build();
        }
        AccountBean accountBean = new AccountBean();
        // Copies the properties whose names match from the cached bean, so a field renamed in only
        // one of the two beans is left unset without any error.
        BeanUtils.copyProperties(cacheBean,accountBean);
        return accountBean;
    }


    protected abstract String doUploadFile(AccountBean accountBean,byte[] byteArrays,String fileName) throws OssServiceException;

    protected abstract String doGetPicSelfDef(String format,String picUrl,String height,String width);
}
