/*
 * Routes payable-note operations for this bank channel. For each operation (accept, receive,
 * register, revocation, cancel) it returns the name of the implementation class to run and a
 * package key, and AbstractNotePayablePretreatImpl does the dispatching. Every package key here is
 * the note's batch sequence id, so notes that share a batch id get the same key whatever the
 * operation.
 */
package kd.ebg.note.banks.boc.net.service.note;

import kd.ebg.note.banks.boc.net.service.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.cancle.CancleNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.boc.net.service.note.payable.revocation.RevocationNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public class NotePayablePretreatImpl extends AbstractNotePayablePretreatImpl {
    @Override
    protected String getDefautPackageKey(NotePayableInfo info) {
        // The default key is the same batch sequence id the per-operation keys use, so a note's
        // key does not change with the operation.
        return info.getBatchSeqId();
    }
    
    @Override
    protected String getRemitAcceptImplClass() {
        // Names come from Class.getName, so the returned string stays in step if an implementation
        // class is renamed or moved.
        return AcceptNotePayableImpl.class.getName();
    }
    
    @Override
    protected String getRemitAcceptPackageKey(NotePayableInfo info) {
        return info.getBatchSeqId();
    }
    
    @Override
    protected String getRemitReceiveImplClass() {return ReceiveNotePayableImpl.class.getName();}
    
    @Override
    protected String getRemitReceivePackageKey(NotePayableInfo info) {return info.getBatchSeqId();}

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
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest bankRequest) {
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
        // The description text reads "payable note interface routing"; the developer and business
        // code are left as empty strings.
        return "应付票据接口路由";
    }
}
