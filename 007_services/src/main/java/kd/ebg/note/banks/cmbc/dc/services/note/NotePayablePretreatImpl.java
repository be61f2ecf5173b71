/*
 * Routes payable note operations for CMBC_DC. Each get…ImplClass returns the fully qualified name
 * of the class that handles one operation, and each get…PackageKey returns the key that puts notes
 * into one bank package. Only remit register and note cancel name a class; remit accept, remit
 * receive and remit revocation return null. Every package key, the default included, is the note's
 * batch sequence id.
 */
package kd.ebg.note.banks.cmbc.dc.services.note;

import kd.ebg.note.banks.cmbc.dc.services.note.payable.cancel.CancleNotePayableImpl;
import kd.ebg.note.banks.cmbc.dc.services.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 应付票据接口路由：出票、撤销；提示承兑、提示收票、撤票本版本不支持
 */
public class NotePayablePretreatImpl extends AbstractNotePayablePretreatImpl {

    @Override
    protected String getDefautPackageKey(NotePayableInfo notePayableInfo) {
        // Two notes of batch "X" both yield "X", while a note of batch "Y" gets a different key.
        return notePayableInfo.getBatchSeqId();
    }

    @Override
    protected String getRemitAcceptImplClass() {
        return null;
    }

    @Override
    protected String getRemitAcceptPackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    @Override
    protected String getRemitReceiveImplClass() {
        return null;
    }

    @Override
    protected String getRemitReceivePackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    @Override
    protected String getRemitRegisterImplClass() {
        // The same class that CmbcDcMetaDataImpl.getBizImplClasses lists, given as a name string.
        return RegisterNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitRegisterPackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    @Override
    protected String getRemitRevocationImplClass() {
        return null;
    }

    @Override
    protected String getRemitRevocationPackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    @Override
    protected String getNoteCancleImplClass() {
        // Payable cancel is the only other operation with a handler here.
        return CancleNotePayableImpl.class.getName();
    }

    @Override
    protected String getNoteCanclePackageKey(NotePayableInfo notePayableInfo) {
        return notePayableInfo.getBatchSeqId();
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest bankNotePayableRequest) {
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
        return "应付票据接口路由";
    }
}
