/*
 * Routes receivable-note operations to this bank's implementation classes by pairing an
 * implementation-class getter with a package-key getter for each operation. Discount, endorse,
 * sign-in, present-payment and cancel are each tied to their own class. Pledge and remove-pledge
 * return null for the class. Discount-amount reuses the discount class but returns null for its
 * key. Every other key method, including the default one, returns the note's batch sequence ID.
 */
package kd.ebg.note.banks.icbc.cmp.service.note;

import kd.ebg.note.banks.icbc.cmp.service.note.receivable.cancle.CancleNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.discount.DiscountNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.receivable.signin.SigninNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteReceivablePretreatImpl extends AbstractNoteReceivablePretreatImpl {

    @Override
    protected String getDefautPackageKey(NoteReceivableInfo nodeInfo) {
        // As in the payable router, the default key is the batch sequence ID, and the parameter is
        // named nodeInfo.
        return nodeInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountPackageKey(NoteReceivableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountImplClass() {
        return DiscountNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getNoteEndoresePackageKey(NoteReceivableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteEndoreseImplClass() {
        return EndorseNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getNoteSignInPackageKey(NoteReceivableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteSignInImplClass() {
        return SigninNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getPledgeNotePackageKey(NoteReceivableInfo noteInfo) {
        // A key is still derived for pledge, even though the matching class getter below names no
        // class.
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getPledgeNoteImplClass() {
        // Returns null, so no pledge implementation class is named for this bank.
        return null;
    }

    @Override
    protected String getPresentPaymentPackageKey(NoteReceivableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getPresentPaymentImplClass() {
        return PaymentNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getRemovePledgePackageKey(NoteReceivableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getRemovePledgeImplClass() {
        // Returns null as well, so remove-pledge names no class, although its key getter above
        // returns the batch ID.
        return null;
    }

    @Override
    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo noteReceivableInfo) {
        // The only key getter here that returns null instead of the batch sequence ID, whatever
        // the note holds.
        return null;
    }

    @Override
    protected String getNoteDiscountAmountImplClass() {
        // Names the same class as getNoteDiscountImplClass, so discount and discount-amount
        // requests reach one implementation.
        return DiscountNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getNoteCanclePackageKey(NoteReceivableInfo noteReceivableInfo) {
        // Cancel is keyed by batch sequence ID, like the other supported operations.
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        return CancleNoteReceivableImpl.class.getName();
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest bankNoteReceivableRequest) {
        return null;
    }

    /**
     * 标识该服务是哪个开发人员写的。
     */
    @Override
    public String getDeveloper() {
        // Returns an empty string rather than null.
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        // Description string that marks this router as the receivable-note counterpart of
        // NotePayablePretreatImpl.
        return "应收票据接口路由";
    }
}
