package kd.ebg.note.common.framework.log;

import kd.ebg.note.common.framework.context.EBContext;

import org.slf4j.MDC;

/**
 * Puts the identifiers of the business being handled into the SLF4J MDC, so every log line of a
 * thread can be traced to its customer, bank login and batch.
 */
public class MDCUtil {

    public static final String BUSSINESS_TYPE = "bussiness_type";
    public static final String CUSTOM_ID = "custom_id";
    public static final String BANK_VERSION_ID = "bank_version_id";
    public static final String BANK_LOGIN_ID = "bank_login_id";
    public static final String REQUEST_SEQ_ID = "request_seq_id";
    public static final String BIZ_SEQ_ID = "biz_seq_id";
    public static final String BIZ_NAME = "biz_name";
    public static final String SUB_BIZ_NAME = "sub_biz_name";
    public static final String BATCH_NO = "logger_batch_no";
    public static final String BANK_NO = "logger_bank_no";
    public static final String DETAIL_NO = "logger_detail_no";

    private static final String[] KEYS = {BUSSINESS_TYPE, CUSTOM_ID, BANK_VERSION_ID, BANK_LOGIN_ID, REQUEST_SEQ_ID,
            BIZ_SEQ_ID, BIZ_NAME, SUB_BIZ_NAME, BATCH_NO, BANK_NO, DETAIL_NO};

    /**
     * Removes every key this class sets; other MDC keys stay.
     */
    public static void clearBussinessMDC() {
        for (String key : KEYS) {
            MDC.remove(key);
        }
    }

    /**
     * From the context bound to this thread; nothing when none is bound.
     */
    public static void initMDC() {
        initMDC(EBContext.getContext());
    }

    /**
     * The context's identifiers; a null value leaves its key out.
     */
    public static void initMDC(EBContext context) {
        if (context == null) {
            return;
        }
        put(CUSTOM_ID, context.getCustomID());
        put(BANK_VERSION_ID, context.getBankVersionID());
        put(BANK_LOGIN_ID, context.getBankLoginID());
        put(REQUEST_SEQ_ID, context.getLogRequestSeqID() != null ? context.getLogRequestSeqID() : context.getRequestSeqID());
        put(BIZ_SEQ_ID, context.getLogBizSeqID() != null ? context.getLogBizSeqID() : context.getBizSeqID());
        put(BIZ_NAME, context.getBizName());
        put(SUB_BIZ_NAME, context.getSubBizName());
        put(BATCH_NO, context.getLogger_batch_no());
        put(BANK_NO, context.getLogger_bank_no());
        put(DETAIL_NO, context.getLogger_detail_no());
    }

    private static void put(String key, String value) {
        if (value != null) {
            MDC.put(key, value);
        }
    }
}
