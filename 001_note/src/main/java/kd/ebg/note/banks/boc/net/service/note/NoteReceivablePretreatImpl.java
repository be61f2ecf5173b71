/*
 * Routes receivable-note operations for this bank channel. Discount, endorsement, sign-in, pledge,
 * present payment, remove pledge, discount amount and cancel each supply an implementation class
 * name and a package key for AbstractNoteReceivablePretreatImpl. Every key except the
 * discount-amount key is the note's batch sequence id. Both discount variants name
 * DiscountNoteReceivableImpl.
 */
package kd.ebg.note.banks.boc.net.service.note;

import kd.ebg.note.banks.boc.net.service.note.receivable.cancle.CancleNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.discount.DiscountNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.pledge.PledgeNoteReceivableImpl;
import kd.ebg.note.banks.boc.net.service.note.receivable.signin.SigninNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteReceivablePretreatImpl extends AbstractNoteReceivablePretreatImpl {
    @Override
    protected String getDefautPackageKey(NoteReceivableInfo info) {
        // The default key matches the per-operation keys below, so a note keeps one batch-based
        // key across operations.
        return info.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountPackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }
    
    @Override
    protected String getNoteDiscountImplClass() {
        // Discount and discount amount both resolve to this class, so a change to
        // DiscountNoteReceivableImpl affects both operations.
        return DiscountNoteReceivableImpl.class.getName();
    }
    
    @Override
    protected String getNoteEndoresePackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }
    
    @Override
    protected String getNoteEndoreseImplClass() {
        // Class names come from Class.getName, so they stay correct if these implementation
        // classes are renamed or moved.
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
        // Present payment is handled by PaymentNoteReceivableImpl.
        return PaymentNoteReceivableImpl.class.getName();
    }
    
    @Override
    protected String getRemovePledgePackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }
    
    @Override
    protected String getRemovePledgeImplClass() {
        return null;
    }
    
    @Override
    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo info) {
        return null;
    }
    
    @Override
    protected String getNoteDiscountAmountImplClass() {
        return DiscountNoteReceivableImpl.class.getName();
    }
    
    @Override
    protected String getNoteCanclePackageKey(NoteReceivableInfo info) {
        return info.getBatchSeqId();
    }
    
    @Override
    protected String getNoteCancleImplClass() {
        // Cancel follows the same pattern as the other operations: a batch id key and its own
        // implementation class.
        return CancleNoteReceivableImpl.class.getName();
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest bankRequest) {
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
        // The description text reads "receivable note interface routing"; the developer and
        // business code stay empty.
        return "应收票据接口路由";
    }
}
