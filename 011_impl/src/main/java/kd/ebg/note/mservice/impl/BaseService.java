/*
 * Gives web API services one entry point: service turns the parameter map into a request, binds a
 * context built from its header, runs the subclass's doBiz and wraps the response as a success. A
 * failure becomes a failed ApiResult, which carries the error code of the first business exception
 * in the cause chain when there is one.
 */
package kd.ebg.note.mservice.impl;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.Objects;

import kd.bos.entity.api.ApiResult;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.EBHeader;
import kd.ebg.note.common.entity.EBRequest;
import kd.ebg.note.common.entity.EBRequestEnhance;
import kd.ebg.note.common.entity.EBResponse;
import kd.ebg.note.common.exception.EBBaseException;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;

/**
 * 开放接口（webApi）插件的公共入口：解析请求报文，绑定业务上下文，调用具体业务，包装返回结果
 */
public abstract class BaseService {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BaseService.class);

    public ApiResult service(Map<String, Object> params) {
        try {
            // The map is turned back into JSON text so that the same text can be parsed once here
            // and again by doBiz into its own request type.
            String data = JSON.toJSONString(params);
            EBRequestEnhance ebRequestEnhance = JSON.parseObject(data, EBRequestEnhance.class);
            EBHeader header = ebRequestEnhance.getHeader();
            if (Objects.isNull(header)) {
                throw EBExceiptionUtil.preCheckException("请求头不能为空");
            }
            // A customer ID in the header wins; an empty one falls back to the top-level customId
            // of the enhanced request.
            EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                    .customID(StringUtils.isEmpty(header.getCustomId()) ? ebRequestEnhance.getCustomId() : header.getCustomId())
                    .bizName(header.getBizType())
                    .subBizName(header.getSubBizType())
                    .requestSeqID(header.getRequestSeqID())
                    .logRequestSeqID(ebRequestEnhance.getLogRequestSeqId())
                    .logBizSeqID(ebRequestEnhance.getLogBizSeqId())
                    .build();
            EBContext.setContext(context);
            logger.info("开放接口请求，业务类型：{}", header.getBizType());
            EBResponse response = doBiz(data, ebRequestEnhance);
            return ApiResult.success(response);
        } catch (Exception e) {
            logger.error("开放接口处理异常：", e);
            // 微服务调用可能把业务异常包在其他异常里，取异常链中的第一个业务异常作为返回
            Throwable cause = e;
            // The walk stops at the first EBBaseException or at the end of the chain; for example,
            // a wrapper around a wrapper around a business exception ends two steps down.
            while (!(cause instanceof EBBaseException) && Objects.nonNull(cause.getCause())) {
                cause = cause.getCause();
            }
            if (cause instanceof EBBaseException) {
                // 预校验异常的信息可能为空，原因里才有具体的校验信息
                String message = StringUtils.isEmpty(cause.getMessage()) && Objects.nonNull(cause.getCause())
                        ? cause.getCause().getMessage() : cause.getMessage();
                ApiResult result = ApiResult.fail(message);
                result.setErrorCode(((EBBaseException) cause).getErrorCode());
                return result;
            }
            // When there is no business exception in the chain, the outer message is used, and a
            // null message becomes the text "null".
            return ApiResult.fail(String.valueOf(e.getMessage()));
        } finally {
            // This runs on success and failure alike, so the thread keeps no context after the
            // call; unlike EBServiceMethods.execute, an outer context is not restored.
            EBContext.destroy();
        }
    }

    /**
     * 把请求报文转换成具体业务的请求对象；请求头缺少的客户号、日志流水取自增强请求
     */
    public <T extends EBRequest> T getRequest(Class<T> clazz, String data, EBRequestEnhance ebRequestEnhance) {
        T request = JSON.parseObject(data, clazz);
        EBHeader header = request.getHeader();
        // A request parsed without a header is returned as is, and only empty fields are filled,
        // so values the caller sent are kept.
        if (Objects.nonNull(header)) {
            if (StringUtils.isEmpty(header.getCustomId())) {
                header.setCustomId(ebRequestEnhance.getCustomId());
            }
            if (StringUtils.isEmpty(header.getLogRequestSeqID())) {
                header.setLogRequestSeqID(ebRequestEnhance.getLogRequestSeqId());
            }
            if (StringUtils.isEmpty(header.getLogBizSeqID())) {
                header.setLogBizSeqID(ebRequestEnhance.getLogBizSeqId());
            }
        }
        return request;
    }

    /**
     * doBiz is package-private, so only classes in this package can implement it.
     */
    abstract EBResponse doBiz(String data, EBRequestEnhance ebRequestEnhance);
}
