/*
 * Handles a client query for the status of a payable-note batch. It checks access, loads the
 * batch's stored records by batch sequence id, decides whether to start a background status
 * refresh, and answers from the records it loaded rather than from any refresh. The refresh
 * decision is keyed on customer id plus batch id through CacheQueryPayStorage.checkRepeat. When it
 * returns true, only the "unittest" case dispatches. When a refresh is started,
 * QueryNotePayableUtil.setOfPay splits the records and the groups go to
 * QueryNotePayableUtil.async. The reserved1 values "unittest" and "forceQuery" change which
 * branches dispatch.
 */
package kd.ebg.note.business.notePayable;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.ebg.note.business.notePayable.util.NotePayableConvert;
import kd.ebg.note.business.notePayable.util.QueryNotePayableUtil;
import kd.ebg.note.business.util.AccessUtils;
import kd.ebg.note.business.util.CacheQueryPayStorage;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableRequest;
import kd.ebg.note.common.entity.biz.querynotepayable.QueryNotePayableResponse;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.biz.EBServiceMethod;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.log.MDCUtil;
import kd.ebg.note.common.framework.services.NotePayableInfoService;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.utils.StrUtil;

import org.slf4j.MDC;

public class QueryNotePayableMethod implements EBServiceMethod<QueryNotePayableRequest, QueryNotePayableResponse> {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNotePayableMethod.class);

    @Override
    public QueryNotePayableResponse executeClientRequest(QueryNotePayableRequest queryNotePayableRequest, EBContext eContext) throws MalformedURLException {

        AccessUtils.checkQueryAllowed(eContext);//查询是否校验账号的权限

        // The MDC is cleared before it is initialized, so logging keys left on this thread by an
        // earlier request are not carried into this one. The bussiness_type key then tags this
        // request's log lines.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");

        String batchSeqID = queryNotePayableRequest.getBody().getBatchSeqId();
        String reserved1 = queryNotePayableRequest.getBody().getReserved1();
        logger.info("应付票据同步批次号：" + batchSeqID);

        // This is checked before the database lookup, so a blank id fails with
        // IllegalArgumentException instead of being queried.
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), "批次流水号 不能为空");

        List<NotePayableInfo> infos = NotePayableInfoService.getInstance().selectByBatchSeqID(batchSeqID);
        // An id with no stored records is rejected as unknown_batch. This also guarantees that
        // infos.get(0) below has an element.
        if (infos.isEmpty()) {
            throw EBExceiptionUtil.preCheckException("unknown_batch", "查无此批次号: " + batchSeqID);
        }
        String customId = queryNotePayableRequest.getHeader().getCustomId();
        // The parts are joined with a separator, so customer "C1" with batch "23" and customer
        // "C12" with batch "3" give different keys.
        String key = customId + "|" + batchSeqID;
        // Computed from the statuses as loaded, before the 20-minute rule below can rewrite any of
        // them.
        boolean isHasSubmitting = infos.stream().anyMatch(item -> item.getStatus().intValue() == PaymentState.SUBMITTING.getId());
        // When checkRepeat returns false, the branches below are tried in order. So "unittest"
        // dispatches whatever the statuses are, and the submitting check wins over the packaged
        // and final-state checks.
        if (!CacheQueryPayStorage.checkRepeat(key)) {//其他线程已经放在了缓存里面 等于true的时候 代表正在放入缓存中 false 代表未放入
            if ("unittest".equals(reserved1)) {
                // setOfPay splits the records into groups. The async call receives the whole set
                // together with the request, the account from the context and the reserved1 flag.
                Set<List<NotePayableInfo>> paymentInfoSet = QueryNotePayableUtil.setOfPay(infos);
                QueryNotePayableUtil.async(paymentInfoSet, queryNotePayableRequest,
                        eContext.getAcnt(), reserved1);
            } else if (isHasSubmitting) {//处理提交中的状态，如果有，就重新的拆分将拆分出来的包放入到 线程中执行
                logger.info("付款状态提交中，特殊处理");
                // The first record's submit time stands for the whole batch. While the submit task
                // is still running it has none yet; the update time stands in for it then.
                LocalDateTime submitSuccessTime = Objects.requireNonNullElse(infos.get(0).getSubmitSuccessTime(), infos.get(0).getUpdateTime());
                Duration duration = Duration.between(submitSuccessTime, LocalDateTime.now());
                // toMinutes truncates, so 20 minutes 59 seconds gives 20 and does not pass the
                // check, while 21 minutes gives 21 and does.
                long minutes = duration.toMinutes();//相差多少分钟
                // Within 20 minutes nothing is dispatched, and the response reports the records as
                // still submitting.
                if (minutes > 20) {//延迟超过20分钟将提交中的状态转为未知，方便继续进行查询
                    for (NotePayableInfo info : infos) {
                        if (info.getStatus().intValue() == PaymentState.SUBMITTING.getId()) {
                            // The change is made on the loaded objects, so the response built at
                            // the end reports UNKNOWN with the message below.
                            info.setStatus(PaymentState.UNKNOWN.getId());
                            info.setStatusName(PaymentState.UNKNOWN.getEnName());
                            info.setStatusMsg(PaymentState.UNKNOWN.getCnName() + ",提交中状态持续已超过20分钟");
                        }
                    }
                    logger.info("付款状态提交中超过20分钟，特殊处理");
                    Set<List<NotePayableInfo>> paymentInfoSet = QueryNotePayableUtil.setOfPay(infos);
                    QueryNotePayableUtil.async(paymentInfoSet, queryNotePayableRequest,
                            eContext.getAcnt(), reserved1);
                }
            } else if (infos.get(0).getStatus().intValue() == PaymentState.PACKAGED.getId()) {// 批量状态进入了打包但是却未进入到拆包的状态中。无法进行同步。所以此时不做任何处理，就使用原本的返回值
                logger.info("该笔处于打包状态，无法同步");
            } else if (!isNeedQuery(infos)) {//处理最终态
                if ("forceQuery".equals(reserved1)) {//如果是最终态 就需要确定是否是强制查询参数 强查的就放入到单笔查询的线程中进行单笔查询
                    Set<List<NotePayableInfo>> paymentInfoSet = QueryNotePayableUtil.setOfPay(infos);
                    QueryNotePayableUtil.async(paymentInfoSet, queryNotePayableRequest,
                            eContext.getAcnt(), reserved1);//异步做先查询
                }
            } else {//处理非最终态
                logger.info("唤醒同步线程进行同步");
                Set<List<NotePayableInfo>> paymentInfoSet = QueryNotePayableUtil.setOfPay(infos);
                QueryNotePayableUtil.async(paymentInfoSet, queryNotePayableRequest,
                        eContext.getAcnt(), reserved1);//异步做先查询
            }
        } else {
            // For a repeated key only "unittest" still dispatches. Every other value just logs and
            // answers from the stored records.
            if ("unittest".equals(reserved1)) {
                Set<List<NotePayableInfo>> paymentInfoSet = QueryNotePayableUtil.setOfPay(infos);
                QueryNotePayableUtil.async(paymentInfoSet, queryNotePayableRequest,
                        eContext.getAcnt(), reserved1);
            }
            logger.info("当前批次已经存在同步查询的请求，本次请求不生效");
        }
        // Every path that does not throw ends here. The response is built from the records as
        // loaded, plus any UNKNOWN overrides made above.
        QueryNotePayableResponse queryNotePayableResponse = NotePayableConvert.convertToResponse(infos,queryNotePayableRequest);
        return queryNotePayableResponse;
    }

    /**
     * 判断是否存在非最终态（非成功、非失败）的记录，存在则需要进行查询
     *
     * @param infos 应付票据记录
     */
    boolean isNeedQuery(List<NotePayableInfo> infos) {
        // 默认全部子单子不需要查询
        boolean flag = false;
        // Stops at the first record that is neither SUCCESS nor FAIL. For example, statuses
        // SUCCESS, UNKNOWN, FAIL return true at the second record, and an empty list returns
        // false.
        for (NotePayableInfo info : infos) {
            if (info.getStatus().intValue() != PaymentState.SUCCESS.getId()
                    && info.getStatus().intValue() != PaymentState.FAIL.getId()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return "queryNotePayable";
    }
}
