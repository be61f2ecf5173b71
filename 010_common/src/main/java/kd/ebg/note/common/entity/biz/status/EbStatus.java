package kd.ebg.note.common.entity.biz.status;

/**
 * The state a caller sees for a note record, coarser than PaymentState: whether the record is still
 * with the middleware, with the bank, or done.
 */
public enum EbStatus {
    /* 银企中间件处理中（未发往银行或等待重发） */
    EB_PROCESSING("EB_PROCESSING"),
    /* 银企中间件拒绝（未发往银行） */
    EB_FAIL("EB_FAIL"),
    /* 银企中间件处理出错，状态无法识别 */
    EB_EXCEPTION("EB_EXCEPTION"),
    /* 银行处理中 */
    BANK_PROCESSING("BANK_PROCESSING"),
    /* 银行处理结果未知 */
    BANK_UNKNOWN("BANK_UNKNOWN"),
    /* 银行处理成功 */
    BANK_SUCCESS("BANK_SUCCESS"),
    /* 银行处理失败 */
    BANK_FAIL("BANK_FAIL");

    private final String name;

    EbStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps a record's PaymentState to what the caller sees; null counts as ERROR.
     */
    public static EbStatus convertBankState2EBG(PaymentState state) {
        if (state == null) {
            return EB_EXCEPTION;
        }
        switch (state) {
            case INITIAL:
            case SEND_FAIL_TO_RESEND:
            case KNOWN_BANK_ERROR_TO_RESEND:
            case MANUAL_CTRL_RESEND:
            case PACKAGED:
                return EB_PROCESSING;
            case SUBMITTING:
            case SUBMITED:
                return BANK_PROCESSING;
            case UNKNOWN:
                return BANK_UNKNOWN;
            case SUCCESS:
                return BANK_SUCCESS;
            case FAIL:
                return BANK_FAIL;
            case DETAIL_BIZ_NO_INVALIDATED:
                return EB_FAIL;
            case ERROR:
            default:
                return EB_EXCEPTION;
        }
    }
}
