package kd.ebg.note.business.noteReceivable.util;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.ebg.note.business.noteReceivable.atomic.INoteReceivablePretreat;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.util.EBThreadPools;
import kd.ebg.note.common.core.utils.FieldUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.EBHeader;
import kd.ebg.note.common.entity.biz.notereceivable.NoteReceivableRequest;
import kd.ebg.note.common.framework.bank.info.BankHeader;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.services.NoteReceivableInfoService;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NoteReceivableInfo;

import net.sf.json.JSONObject;

/**
 * 应收票据提交：预处理（银行路由）、入库、按包异步提交银行
 */
public class NoteReceivableUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(NoteReceivableUtil.class);

    /**
     * 通过银行的路由实现补全 packageKey、implClassName、queryImplClassName
     */
    public static void preTreatment(List<NoteReceivableInfo> infos) {
        for (NoteReceivableInfo info : infos) {
            INoteReceivablePretreat pretreat = BankBundleManager.getInstance()
                    .getImpl(info.getBankVersionID(), INoteReceivablePretreat.class, info);
            pretreat.appendData(info);
        }
    }

    /**
     * 应收票据入库
     */
    public static void insertPay(List<NoteReceivableInfo> infos) {
        LocalDateTime now = LocalDateTime.now();
        for (NoteReceivableInfo info : infos) {
            info.setInsertTime(now);
            info.setUpdateTime(now);
            info.setPackageTime(now);
            info.setSubmitCount(0);
            info.setSyncCount(0);
        }
        NoteReceivableInfoService.getInstance().insert(infos);
    }

    /**
     * 每个包交给一个 BankNoteReceivableTask，在该客户、该银行登录号的线程池中提交银行
     */
    public static void async(Set<List<NoteReceivableInfo>> set, NoteReceivableRequest request, BankAcnt bankAcnt) {
        EBHeader ebHeader = request.getHeader();
        String loggerBankNo = "";
        try {
            if (ebHeader.getExtData() != null) {
                JSONObject object = JSONObject.fromObject(ebHeader.getExtData());
                loggerBankNo = (String) object.get("loggerBankNo");
            }
        } catch (Exception e) {
            logger.info("获取日志跟踪号异常：", e);
        }
        String customerId = ebHeader.getCustomId();
        String bankVersionID = bankAcnt.getBankVersionId();
        String bankLoginID = bankAcnt.getBankLoginId();
        for (List<NoteReceivableInfo> pack : set) {
            // 交给后台任务的是记录的副本，后台任务改状态时不影响本次请求的返回
            List<NoteReceivableInfo> infos = new ArrayList<>(pack.size());
            for (NoteReceivableInfo record : pack) {
                NoteReceivableInfo copy = new NoteReceivableInfo();
                FieldUtils.fieldsCopy(record, copy);
                infos.add(copy);
            }
            NoteReceivableInfo info = infos.get(0);
            BankNoteReceivableRequest bankRequest = new BankNoteReceivableRequest();
            bankRequest.setHeader(getHeader(info, bankAcnt, ebHeader, customerId));
            bankRequest.setBankBatchSeqID(info.getBankBatchSeqId());
            bankRequest.setNoteReceivableInfos(infos);
            bankRequest.setTotalCount(infos.size());
            bankRequest.setTotalAmount(getTotalAmount(infos));

            EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                    .customID(customerId)
                    .requestSeqID(ebHeader.getRequestSeqID())
                    .bizName("noteReceivable")
                    .subBizName(info.getSubBizType())
                    .bankVersionID(bankVersionID)
                    .bankLoginID(bankLoginID)
                    .bizSeqID(info.getBankBatchSeqId())
                    .logRequestSeqID(ebHeader.getLogRequestSeqID())
                    .logBizSeqID(ebHeader.getLogBizSeqID())
                    .loggerBatchNo(info.getBatchSeqId())
                    .loggerDetailNo(info.getBankBatchSeqId())
                    .loggerBankNo(loggerBankNo)
                    .build();
            context.setBankAcnt(bankAcnt);
            logger.info("应收票据提交银行，银行批次号：{}，笔数：{}", info.getBankBatchSeqId(), infos.size());
            EBThreadPools.getNoteReceivable(customerId, bankLoginID).submit(new BankNoteReceivableTask(bankRequest, context));
        }
    }

    private static BigDecimal getTotalAmount(List<NoteReceivableInfo> infos) {
        BigDecimal total = new BigDecimal("0.00");
        for (NoteReceivableInfo info : infos) {
            total = total.add(info.getAmount());
        }
        return total;
    }

    private static BankHeader getHeader(NoteReceivableInfo info, BankAcnt bankAcnt, EBHeader ebHeader, String customerId) {
        BankHeader header = new BankHeader();
        header.setCustomerID(customerId);
        header.setBankVersionID(bankAcnt.getBankVersionId());
        header.setBankLoginID(bankAcnt.getBankLoginId());
        header.setBankCurrency(info.getCurrency());
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());
        header.setExtData(ebHeader.getExtData());
        // 银行批次号作为业务流水，业务批次号用于日志
        header.setBizSeqID(info.getBankBatchSeqId());
        header.setLogBizSeqID(info.getBatchSeqId());
        header.setLogRequestSeqID(ebHeader.getLogRequestSeqID());
        header.setRequestSeqID(Sequence.genSequence());
        header.setAcnt(bankAcnt);
        header.setClientName("ebc_bankNoteReceivableTask");
        header.setClientVersion("1.0");
        return header;
    }
}
