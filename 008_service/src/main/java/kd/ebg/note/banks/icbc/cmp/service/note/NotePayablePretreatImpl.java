/*
 * Routes payable-note operations to this bank's implementation classes. For each of the five
 * operations (accept, receive, register, revocation and cancel), one method names the handling
 * class and another derives the package key from a NotePayableInfo. Every key method, including
 * the default one, returns the note's batch sequence ID. As a result, notes that share a batch ID
 * share a key, whatever the operation.
 */
package kd.ebg.note.banks.icbc.cmp.service.note;

import kd.ebg.note.banks.icbc.cmp.service.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle.CancleNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.payable.revocation.RevocationNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public class NotePayablePretreatImpl extends AbstractNotePayablePretreatImpl {


    @Override
    protected String getDefautPackageKey(NotePayableInfo nodeInfo) {
        // The parameter is named nodeInfo here but holds the same NotePayableInfo as the other key
        // methods. A null batch ID is passed through as-is.
        return nodeInfo.getBatchSeqId();
    }


    @Override
    protected String getRemitAcceptImplClass() {
        // getName returns the fully qualified class name, so moving or renaming the class keeps
        // this string in step. All five implementation getters follow the same pattern.
        return AcceptNotePayableImpl.class.getName();
    }


    @Override
    protected String getRemitAcceptPackageKey(NotePayableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }


    @Override
    protected String getRemitReceiveImplClass() {
        return ReceiveNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitReceivePackageKey(NotePayableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getRemitRegisterImplClass() {
        return RegisterNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitRegisterPackageKey(NotePayableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    protected String getRemitRevocationImplClass() {
        return RevocationNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitRevocationPackageKey(NotePayableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }


    @Override
    protected String getNoteCancleImplClass() {
        // The cancel operation uses the same batch-ID keying as the remit operations above.
        return CancleNotePayableImpl.class.getName();
    }


    @Override
    protected String getNoteCanclePackageKey(NotePayableInfo noteInfo) {
        return noteInfo.getBatchSeqId();
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest bankNotePayableRequest) {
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
        // The only descriptive value this router returns. The business code above is also an empty
        // string.
        return "应付票据接口路由";
    }
}
