/*
 * Enumerates the lifecycle states of a payment, each with a numeric id, an English name equal to
 * the constant's own name, and a Chinese description. Three static lookups scan every constant
 * linearly and return ERROR when nothing matches, so a caller cannot tell a failed lookup from a
 * real ERROR state.
 */
package kd.ebg.note.common.entity.biz.status;

public enum PaymentState {
    /**
     * Ids are not contiguous: 4 to 6 and 8 are skipped, and ERROR uses -1. Ids therefore must not
     * be treated as array indexes or ordinals.
     */
    INITIAL(0, "INITIAL", "尚未处理,还未打包"),

    SEND_FAIL_TO_RESEND(1, "SEND_FAIL_TO_RESEND", "发送失败,需要重发"),

    KNOWN_BANK_ERROR_TO_RESEND(2, "KNOWN_BANK_ERROR_TO_RESEND", "已知的银行处理出错的情况,需要重发"),

    MANUAL_CTRL_RESEND(3, "MANUAL_CTRL_RESEND", "人工干预,需要重发"),

    PACKAGED(7, "PACKAGED", "完成打包,准备提交"),

    SUBMITTING(9, "SUBMITTING", "提交中"),

    SUBMITED(10, "SUBMITED", "银行处理中"),

    UNKNOWN(11, "UNKNOWN", "交易结果未知"),

    SUCCESS(12, "SUCCESS", "交易成功"),

    FAIL(13, "FAIL", "交易失败"),

    ERROR(-1, "ERROR", "程序出错了"),

    DETAIL_BIZ_NO_INVALIDATED(14, "DETAIL_BIZ_NO_INVALIDATED", "明细业务编号重复"),

    ;

    PaymentState(int id, String enName, String cnName) {
        this.id = id;
        this.enName = enName;
        this.cnName = cnName;
    }

    public int getId() {
        return id;
    }

    public String getCnName() {
        return cnName;
    }

    private int id;
    private String enName;
    private String cnName;


    public String getEnName() {
        return enName;
    }

    /**
     * Example: getEnumById(7) returns PACKAGED, while getEnumById(5) finds no constant and returns
     * ERROR, just as -1 does.
     */
    public static PaymentState getEnumById(int id) {
        for (PaymentState Enum : PaymentState.values()) {
            if (Enum.getId() == id) {
                return Enum;
            }
        }
        return PaymentState.ERROR;
    }

    /**
     * A null argument matches nothing, since equals(null) is false, so it returns ERROR.
     */
    public static PaymentState getEnumByEnName(String enName) {
        for (PaymentState Enum : PaymentState.values()) {
            if (Enum.getEnName().equals(enName)) {
                return Enum;
            }
        }

        return PaymentState.ERROR;
    }

    public static PaymentState getEnumByCnName(String cnName) {
        for (PaymentState Enum : PaymentState.values()) {
            if (Enum.getCnName().equals(cnName)) {
                return Enum;
            }
        }
        return PaymentState.ERROR;
    }
}
