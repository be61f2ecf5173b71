/*
 * Supplies the CEB-specific hooks that AbstractNoteReceivablePretreatImpl asks for when routing
 * receivable-note operations. For each of seven operations (discount, endorse, sign-in, pledge,
 * present payment, remove pledge, cancel), it returns a key and a class name. The key is taken
 * from the note's batch sequence id. The class name is the fully qualified NoteImpl in the
 * matching receivable subpackage. Discount-amount operations get null for both key and class, and
 * doBiz returns null, so the class does no bank work of its own.
 */
package kd.ebg.note.banks.ceb.dc.service;

import kd.ebg.note.banks.ceb.dc.service.receivable.discount.NoteImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据操作 前置处理器
 */
public class NoteReceivablePretreatImpl extends AbstractNoteReceivablePretreatImpl {

    @Override
    protected String getDefautPackageKey(NoteReceivableInfo noteReceivableInfo) {
        // Every key method in this class returns the same batch sequence id, so notes submitted in
        // one batch produce identical keys whatever the operation.
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountImplClass() {
        // Only the discount NoteImpl is imported; since every operation's class has the simple
        // name NoteImpl, the other getters must spell out the full package.
        return NoteImpl.class.getName();
    }

    @Override
    protected String getNoteEndoresePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteEndoreseImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.receivable.endorse.NoteImpl.class.getName();
    }


    @Override
    protected String getNoteSignInPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteSignInImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.receivable.signin.NoteImpl.class.getName();
    }

    @Override
    protected String getPledgeNotePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getPledgeNoteImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.receivable.pledge.NoteImpl.class.getName();
    }

    @Override
    protected String getPresentPaymentPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getPresentPaymentImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.receivable.payment.NoteImpl.class.getName();
    }

    @Override
    protected String getRemovePledgePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getRemovePledgeImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.receivable.repledge.NoteImpl.class.getName();
    }

    @Override
    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo noteReceivableInfo) {
        // Unlike every other operation, discount-amount has neither a key nor an implementation
        // class here.
        return null;
    }

    @Override
    protected String getNoteDiscountAmountImplClass() {
        return null;
    }

    @Override
    protected String getNoteCanclePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return noteReceivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.receivable.cancel.NoteImpl.class.getName();
    }

    /**
     * Returns no response; this class only supplies the routing keys and class names above.
     */
    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "应收票据接口路由";
    }

}
