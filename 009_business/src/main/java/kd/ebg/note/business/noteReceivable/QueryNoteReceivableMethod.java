/*
 * Answers a status query for one stored batch of receivable-note records and may start an
 * asynchronous bank query first. The batch id must be non-blank and must match stored records;
 * otherwise an argument or pre-check exception is thrown. A repeat check keyed by custom id and
 * batch id decides whether a new query may start. The record statuses then choose between
 * querying, relabelling long-SUBMITTING records as UNKNOWN and querying, or doing nothing. Every
 * path that returns builds the response from the loaded, possibly relabelled, records rather than
 * from the query's outcome.
 */
package kd.ebg.note.business.noteReceivable;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.ebg.note.business.noteReceivable.util.NoteReceivableConvert;
import kd.ebg.note.business.noteReceivable.util.QueryNoteReceivableUtil;
import kd.ebg.note.business.util.AccessUtils;
import kd.ebg.note.business.util.CacheQueryPayStorage;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.querynotereceivable.QueryNoteReceivableResponse;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.biz.EBServiceMethod;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.log.MDCUtil;
import kd.ebg.note.common.framework.services.NoteReceivableInfoService;
import kd.ebg.note.common.model.NoteReceivableInfo;
import kd.ebg.note.common.utils.StrUtil;

import org.slf4j.MDC;

/**
 * 查询应收票据状态服务入口
 */
public class QueryNoteReceivableMethod implements EBServiceMethod<QueryNoteReceivableRequest, QueryNoteReceivableResponse> {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNoteReceivableMethod.class);

    @Override
    public QueryNoteReceivableResponse executeClientRequest(QueryNoteReceivableRequest clientRequest, EBContext ebContext) throws MalformedURLException {
        AccessUtils.checkQueryAllowed(ebContext);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");//设置业务请求及响应日志类型
        String batchSeqId = clientRequest.getBody().getBatchSeqId();
        String reserved1 = clientRequest.getBody().getReserved1();
        // Unlike the submit service, a blank id here throws IllegalArgumentException directly, not
        // a pre-check exception.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqId), "批次流水号 不能为空");
        //根据batchSeqId查询该批次的记录
        List<NoteReceivableInfo> infos = NoteReceivableInfoService.getInstance().selectByBatchSeqID(batchSeqId);
        // A batch id with no stored records is rejected with the code unknown_batch.
        if (infos.isEmpty()) {
            throw EBExceiptionUtil.preCheckException("unknown_batch", "查无此批次号: " + batchSeqId);
        }
        String customId = clientRequest.getHeader().getCustomId();
        // The repeat-check key joins customId and batchSeqId with a separator, e.g. "C01" and
        // "B9" give "C01|B9".
        String key = customId + "|" + batchSeqId;
        // Any record in SUBMITTING counts. The packaged branch looks only at the first record's
        // status.
        boolean isHasSubmitting = infos.stream().anyMatch(noteInfo -> noteInfo.getStatus() == PaymentState.SUBMITTING.getId());
        // When checkRepeat returns false the status branches run. When it returns true, only the
        // unittest value still starts a query, and the request is logged as having no effect.
        if (!CacheQueryPayStorage.checkRepeat(key)) {
            // The branches are tried in order, so unittest forces a query whatever the statuses
            // are, and any SUBMITTING record takes precedence over the first record's PACKAGED
            // test.
            if ("unittest".equals(reserved1)) {//单元测试时强制执行查询
                Set<List<NoteReceivableInfo>> paymentInfoSet = QueryNoteReceivableUtil.setOfPay(infos);
                QueryNoteReceivableUtil.async(paymentInfoSet, clientRequest, ebContext.getAcnt(), reserved1);
            } else if (isHasSubmitting) {
                // The first record's submit time stands for the whole batch. While the submit task
                // is still running it has none yet; the update time stands in for it then.
                LocalDateTime submitSuccessTime = Objects.requireNonNullElse(infos.get(0).getSubmitSuccessTime(), infos.get(0).getUpdateTime());
                // Example: submitted at 10:00 and queried at 10:21 gives 21 minutes, which is over
                // 20, so records are relabelled and queried. At 10:20:59, toMinutes gives 20,
                // which is not over 20, so nothing changes and no query starts.
                Duration duration = Duration.between(submitSuccessTime, LocalDateTime.now());
                long minutes = duration.toMinutes();
                if (minutes > 20) {
                    // Only SUBMITTING records are relabelled; the others keep their status. The
                    // changes are made on the loaded objects, which go both to setOfPay and into
                    // the response.
                    for (NoteReceivableInfo info : infos) {
                        if (info.getStatus() == PaymentState.SUBMITTING.getId()) {
                            info.setStatus(PaymentState.UNKNOWN.getId());
                            info.setStatusName(PaymentState.UNKNOWN.getEnName());
                            info.setStatusMsg(PaymentState.UNKNOWN.getCnName() + ",提交中状态持续已超过20分钟");
                        }
                    }
                    Set<List<NoteReceivableInfo>> paymentInfoSet = QueryNoteReceivableUtil.setOfPay(infos);
                    QueryNoteReceivableUtil.async(paymentInfoSet, clientRequest, ebContext.getAcnt(), reserved1);
                }
            } else if (infos.get(0).getStatus() == PaymentState.PACKAGED.getId()) {
                // 批次的状态为待提交, 不执行同步查询
            } else if (infos.stream().allMatch(info -> info.getStatus() == PaymentState.SUCCESS.getId() || info.getStatus() == PaymentState.FAIL.getId())) {
                if ("forceQuery".equals(reserved1)) {
                    Set<List<NoteReceivableInfo>> paymentInfoSet = QueryNoteReceivableUtil.setOfPay(infos);
                    QueryNoteReceivableUtil.async(paymentInfoSet, clientRequest, ebContext.getAcnt(), reserved1);
                }
            } else {
                // Mixed or other states always start a query.
                Set<List<NoteReceivableInfo>> paymentInfoSet = QueryNoteReceivableUtil.setOfPay(infos);
                QueryNoteReceivableUtil.async(paymentInfoSet, clientRequest, ebContext.getAcnt(), reserved1);
            }
        } else {
            if ("unittest".equals(reserved1)) {//单元测试时强制执行查询
                Set<List<NoteReceivableInfo>> paymentInfoSet = QueryNoteReceivableUtil.setOfPay(infos);
                QueryNoteReceivableUtil.async(paymentInfoSet, clientRequest, ebContext.getAcnt(), reserved1);
            }
            // Reached whenever checkRepeat returned true, including after a unittest query.
            logger.info("当前批次已经存在同步查询的请求，本次请求不生效");
        }
        return NoteReceivableConvert.convertToResponse(infos, clientRequest);
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return "queryNoteReceivable";
    }
}
