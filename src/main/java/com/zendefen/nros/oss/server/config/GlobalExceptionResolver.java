/*
 * Turns exceptions thrown out of web controllers into a JSON string of a ResultBean whose
 * ErrorInfo carries a numeric code and a message. Spring sends each exception to the handler whose
 * declared type is the closest match, so the specific handlers take precedence over the Exception
 * catch-all. Each handler logs the exception, builds a fresh ResultBean, fills in its error info
 * and serializes it with fastjson, so the response body is a ready-made string rather than a bean
 * that Spring converts.
 */
package com.zendefen.nros.oss.server.config;

import com.alibaba.fastjson.JSON;
import com.bizvane.baseservice.oss.bean.ErrorInfo;
import com.bizvane.baseservice.oss.bean.ResultBean;

import java.util.List;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class GlobalExceptionResolver {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionResolver.class);


    /**
     * 不正确的传参,统一处理
     *
     * @param e
     * @return
     */
    @ExceptionHandler(value = MissingServletRequestParameterException.class)
    @ResponseBody
    public String handlerValidationException(MissingServletRequestParameterException e) {

        log.error("异常:{},{}",e.getMessage(),e);

        ResultBean<String> result = new ResultBean<>();

        // Code 6011 puts the exception message, which names the missing request parameter, inside
        // the hint text.
        result.setErrorInfo(new ErrorInfo("6011",
                "参数传递问题 (给你点提示："+e.getMessage()+")"));
        result.setSuccess(false);

        return JSON.toJSONString(result);
    }

    @ExceptionHandler(value = HttpRequestMethodNotSupportedException.class)
    @ResponseBody
    public String handlerValidationException(HttpRequestMethodNotSupportedException e) {

        log.error("异常:{},{}",e.getMessage(),e);

        ResultBean<String> result = new ResultBean<>();

        // Code 6012 uses a fixed message, so the rejected HTTP method appears only in the log.
        result.setErrorInfo(new ErrorInfo("6012",
                "请求方式错误"));
        result.setSuccess(false);

        return JSON.toJSONString(result);
    }

    /**
     * 全局异常统一处理
     *
     * @param e
     * @return
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public String handlerValidationException(Exception e) {

        log.error("全局拦截异常信息:{},{}",e.getMessage(),e);

        ResultBean<String> result = new ResultBean<>();

        // Any exception without a closer handler ends up here with code 6013 and a fixed message,
        // so its details reach only the log and not the caller.
        result.setErrorInfo(new ErrorInfo("6013",
                "内部服务异常"));
        result.setSuccess(false);

        return JSON.toJSONString(result);
    }

    /**
     * bean 参数传递检验未通过, 报错方式
     *
     * @param e
     * @return
     */
    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    @ResponseBody
    public String handlerValidationException(MethodArgumentNotValidException e) {
        log.error("入参校验未通过:{},{}",e.getMessage(),e);
        ResultBean<String> result = new ResultBean<>();
        StringBuffer sb = new StringBuffer("入参校验未通过原因:");
        BindingResult bindingResult = e.getBindingResult();
        List<FieldError> fieldErrors = bindingResult.getFieldErrors();
        for(FieldError f : fieldErrors){
            // The field name and its default message are joined with no separator, and each pair
            // ends in a semicolon: field age with message must not be null adds agemust not be
            // null; to the prefix. With no field errors, only the prefix remains.
            sb.append(f.getField()).append(f.getDefaultMessage()).append(";");
        }
        result.setErrorInfo(new ErrorInfo("6014", sb.toString()));
        return JSON.toJSONString(result);
    }

    @ExceptionHandler(value = ConstraintViolationException.class)
    @ResponseBody
    public String handlerValidationException(ConstraintViolationException e) {
        log.error("异常:{},{}",e.getMessage(),e);
        ResultBean<String> result = new ResultBean<>();
        // Code 6015 passes the violation message through unchanged. The IllegalArgumentException
        // handler below reports under the same code, so the code alone does not tell the two
        // apart.
        result.setErrorInfo(new ErrorInfo("6015",
                e.getMessage()));
        return JSON.toJSONString(result);
    }

    @ExceptionHandler(value = IllegalArgumentException.class)
    @ResponseBody
    public String handlerValidationException(IllegalArgumentException e) {
        log.error("异常:{},{}",e.getMessage(),e);
        ResultBean<String> result = new ResultBean<>();
        result.setErrorInfo(new ErrorInfo("6015",
                e.getMessage()));
        return JSON.toJSONString(result);
    }
}
