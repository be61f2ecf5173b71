/*
 * Routes payable-note requests to the CEB implementations. For each operation the framework base
 * class asks for an implementation class name and a package key, and every key returned here is
 * the request's batch sequence id. All five classes named here also appear in
 * CebDcMetaDataImpl.getBizImplClasses.
 */
package kd.ebg.note.banks.ceb.dc.service;

import kd.ebg.note.banks.ceb.dc.service.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.ceb.dc.service.payable.receive.NoteImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public class NotePayablePretreatImpl extends AbstractNotePayablePretreatImpl {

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
        return "应付票据接口路由";
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        return null;
    }

    /**
     * The default key is the batch sequence id, the same as every operation-specific key below.
     */
    @Override
    protected String getDefautPackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }

    /**
     * Class names come from getName, so moving or renaming an implementation class carries through
     * to the route at compile time.
     */
    @Override
    protected String getRemitAcceptImplClass() {
        return AcceptNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitAcceptPackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }

    /**
     * The imported NoteImpl here is the payable receive one, unlike in CebDcMetaDataImpl, where it
     * is the register one. The other NoteImpl classes are written fully qualified.
     */
    @Override
    protected String getRemitReceiveImplClass() {
        return NoteImpl.class.getName();
    }

    @Override
    protected String getRemitReceivePackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    @Override
    protected String getRemitRegisterImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.payable.register.NoteImpl.class.getName();
    }

    @Override
    protected String getRemitRegisterPackageKey(NotePayableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getRemitRevocationImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.payable.revocation.NoteImpl.class.getName();
    }

    @Override
    protected String getRemitRevocationPackageKey(NotePayableInfo noteinfo) {
        return noteinfo.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        return kd.ebg.note.banks.ceb.dc.service.payable.cancel.NoteImpl.class.getName();
    }

    @Override
    protected String getNoteCanclePackageKey(NotePayableInfo noteinfo) {
        return noteinfo.getBatchSeqId();
    }
}
