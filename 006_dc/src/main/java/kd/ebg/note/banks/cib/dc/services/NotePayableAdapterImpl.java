/*
 * Gives the pretreatment base class an implementation class name and a package key for each
 * payable route, while the routing itself lives in the base class. Every package key is the note's
 * batch sequence id, so notes from one batch share a key on every route.
 */
package kd.ebg.note.banks.cib.dc.services;

import kd.ebg.note.banks.cib.dc.services.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.cancel.CancleNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.confirm.ConfirmNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.cib.dc.services.note.payable.revocation.RevocationNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 银票直连-适配器：按子业务类型把应付票据路由到实现类，包括在线融资出票后的确认合同(remit_confirm)
 */
public class NotePayableAdapterImpl extends AbstractNotePayablePretreatImpl {

    @Override
    public String getDeveloper() {
        // Developer and business code are empty strings here, whereas the receivable query base
        // returns null for both.
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "应付票据接口路由";
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        // Returns null, since the adapter only supplies routing data and makes no bank call of its
        // own.
        return null;
    }

    @Override
    protected String getDefautPackageKey(NotePayableInfo info) {
        // The batch sequence id, the same key that every route below returns.
        return info.getBatchSeqId();
    }

    @Override
    protected String getRemitAcceptImplClass() {
        // Names come from Class.getName, so renaming an implementation class keeps the route in
        // step at compile time.
        return AcceptNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitAcceptPackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getRemitReceiveImplClass() {
        return ReceiveNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitReceivePackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getRemitRegisterImplClass() {
        return RegisterNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitRegisterPackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getRemitRevocationImplClass() {
        return RevocationNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitRevocationPackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        return CancleNotePayableImpl.class.getName();
    }

    @Override
    protected String getNoteCanclePackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }

    @Override
    protected String getRemitConfirmImplClass() {
        return ConfirmNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitConfirmPackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }
}
