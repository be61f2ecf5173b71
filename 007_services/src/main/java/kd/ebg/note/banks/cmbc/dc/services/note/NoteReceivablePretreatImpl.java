/*
 * Routes receivable note operations for CMBC_DC by returning an implementation class name and a
 * package key for each one. Only endorse and note cancel name a class. Discount, discount amount,
 * sign-in, pledge, remove pledge and present payment return null. Every package key, the default
 * included, is the record's batch sequence id, so records with the same batch sequence id get
 * equal keys.
 */
package kd.ebg.note.banks.cmbc.dc.services.note;

import kd.ebg.note.banks.cmbc.dc.services.note.receivable.cancle.CancleNoteReceivableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据接口路由：背书、撤销；其余业务本版本不支持
 */
public class NoteReceivablePretreatImpl extends AbstractNoteReceivablePretreatImpl {

    @Override
    protected String getDefautPackageKey(NoteReceivableInfo receivableInfo) {
        // The same batch-sequence key that every operation below returns.
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountPackageKey(NoteReceivableInfo receivableInfo) {
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountImplClass() {
        return null;
    }

    @Override
    protected String getNoteEndoresePackageKey(NoteReceivableInfo receivableInfo) {
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteEndoreseImplClass() {
        // Matches EndorseNoteReceivableImpl in CmbcDcMetaDataImpl.getBizImplClasses; the name is
        // written with the framework's spelling of the method.
        return EndorseNoteReceivableImpl.class.getName();
    }

    @Override
    protected String getNoteSignInPackageKey(NoteReceivableInfo receivableInfo) {
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteSignInImplClass() {
        // Sign-in has no handler in this version.
        return null;
    }

    @Override
    protected String getPledgeNotePackageKey(NoteReceivableInfo receivableInfo) {
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getPledgeNoteImplClass() {
        return null;
    }

    @Override
    protected String getPresentPaymentPackageKey(NoteReceivableInfo receivableInfo) {
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getPresentPaymentImplClass() {
        return null;
    }

    @Override
    protected String getRemovePledgePackageKey(NoteReceivableInfo receivableInfo) {
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getRemovePledgeImplClass() {
        return null;
    }

    /**
     * Discount amount has its own key and class pair, separate from discount; both return null as
     * the class.
     */
    @Override
    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo receivableInfo) {
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteDiscountAmountImplClass() {
        return null;
    }

    @Override
    protected String getNoteCanclePackageKey(NoteReceivableInfo receivableInfo) {
        return receivableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        // Receivable cancel is the other operation with a handler; its class is also registered in
        // the metadata list.
        return CancleNoteReceivableImpl.class.getName();
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest bankNoteReceivableRequest) {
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
