/*
 * Holds string codes for note business. Two codes name the business types for payable and
 * receivable notes. The others name operation types: endorsement, discount, discount-amount
 * change, sign-in, payment presentation, pledge and its release, revocation, cancellation, and the
 * remittance steps.
 */
package kd.ebg.note.business.notePayable.util;

/**
 * Every member is a public static final String, and the class has no methods. The values are
 * compile-time constants, so classes that use them inline the literals and must be recompiled when
 * a value changes.
 */
public class NoteConstants {

    /**
     * 应付票据
     */
    public static final String NOTE_BIZTYPE_PAYABLE = "notePayable";

    /**
     * 应收票据
     */
    public static final String NOTE_BIZTYPE_RECEIVABLE = "noteReceivable";

    /**
     * 背书（转让）
     */
    public static final String NOTE_ENDORSE_TYPE = "note_endorse";

    /**
     * 贴现
     */
    public static final String NOTE_DISCOUNT_TYPE = "note_discount";

    /**
     * 贴现金额变更
     */
    public static final String NOTE_DISCOUNTAMOUNT_TYPE = "note_discountAmount";

    /**
     * 签收
     */
    public static final String NOTE_SIGNIN_TYPE = "note_signin";

    /**
     * 提示付款
     */
    public static final String PRESENT_PAYMENT_TYPE = "present_payment";

    /**
     * 质押
     */
    public static final String PLEDGE_NOTE_TYPE = "pledge_note";

    /**
     * 解除质押
     */
    public static final String REMOVE_PLEDGE_TYPE = "remove_pledge";

    /**
     * 票据撤销
     */
    public static final String NOTE_REVOCATION_TYPE = "note_revocation";

    /**
     * 汇款登记
     */
    public static final String REMIT_REGISTER_TYPE = "remit_register";

    /**
     * 汇款撤销
     */
    public static final String REMIT_REVOCATION_TYPE = "remit_revocation";

    /**
     * 票据承兑
     */
    public static final String REMIT_ACCEPT_TYPE = "remit_accept";

    /**
     * 汇款收讫
     */
    public static final String REMIT_RECEIVE_TYPE = "remit_receive";

    /**
     * 票据撤销
     */
    public static final String NOTE_CANCLE_TYPE = "note_cancle";
    /**
     * 汇款注销
     */
    public static final String NOTE_PAYABLE_CANCLE_TYPE = "remit_cancle";
}
