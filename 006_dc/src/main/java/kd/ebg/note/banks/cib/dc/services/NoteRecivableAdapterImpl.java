/*
 * Each receivable-note sub-business gets two hooks here: a grouping key and the fully qualified
 * name of the class that handles it. Every key hook except the discount-amount one returns the
 * note's batch sequence id, so all routed businesses group notes the same way. Every class hook
 * except the discount-amount one returns one implementation class from the note.receivable
 * packages. The discount-amount pair returns null for both the key and the class. The remaining
 * members only supply descriptive metadata.
 */
package kd.ebg.note.banks.cib.dc.services;

import kd.ebg.note.banks.cib.dc.services.note.receivable.cancel.CancleNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.discount.DiscountNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.pledge.PledgeNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.repledge.RepledgeNoteReceivableImpl;
import kd.ebg.note.banks.cib.dc.services.note.receivable.signin.SigninNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据直连-适配器：按子业务类型把应收票据路由到实现类；贴现金额试算(note_discountAmount)本行不提供
 */
public class NoteRecivableAdapterImpl extends AbstractNoteReceivablePretreatImpl {

    @Override
    protected String getDefautPackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountPackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountImplClass() {
        return DiscountNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getNoteEndoresePackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getNoteEndoreseImplClass() {
        return EndorseNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getNoteSignInPackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getNoteSignInImplClass() {
        return SigninNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getPledgeNotePackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getPledgeNoteImplClass() {
        return PledgeNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getPresentPaymentPackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getPresentPaymentImplClass() {
        return PaymentNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getRemovePledgePackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getRemovePledgeImplClass() {
        // The remove-pledge route points at RepledgeNoteReceivableImpl, so any change to pledge
        // release belongs in that class.
        return RepledgeNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo info) {
        // This hook and the matching class hook below both return null, so this sub-business has
        // neither a grouping key nor an implementation class.
        return null;
    }

    @Override
    protected String getNoteDiscountAmountImplClass() {
        return null;
    }

    @Override
    protected String getNoteCanclePackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        return CancleNoteReceivableImpl.class.getName();
    }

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
        // Only the description has a value here. Developer and business code are empty strings,
        // while the other implementations in this document return null for them.
        return "应收票据接口路由";
    }
}
