/*
 * Routes payable-note requests for BOCOM to their implementation classes. For each business
 * (accept, receive, register, revocation, cancel), the abstract parent asks for an implementation
 * class name and a package key used to split requests. Every key here is the note's batch sequence
 * ID, so notes sharing a batch go into one package and different batches are handled separately.
 * doBiz does no work itself.
 */
package kd.ebg.note.banks.bocom.dc.service.note;

import kd.ebg.note.banks.bocom.dc.service.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.cancle.CancleNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.receive.ReceiveNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.register.RegisterNotePayableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.payable.revocation.RevocationNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 应付票据预处理：按业务将请求路由到对应的接口实现类，并按批次号拆分包
 */

public class NotePayablePretreatImpl extends AbstractNotePayablePretreatImpl
{
    /**
     * The fallback key is also the batch sequence ID, so businesses without their own key method
     * split the same way.
     */
    @Override
    protected String getDefautPackageKey(NotePayableInfo draftInfo){
        return draftInfo.getBatchSeqId();
    }

    // ***************** 应付票据承兑***********************************/

    @Override
    protected String getRemitAcceptImplClass() {
        // Using getName on the class literal keeps the returned name in step with the class, which
        // is also registered in BocomDcMetaDataImpl.
        return AcceptNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitAcceptPackageKey(NotePayableInfo notePayableInfo) {
        // Example: three notes with batch IDs A, A and B form two accept packages, one holding
        // both A notes and one holding B.
        return notePayableInfo.getBatchSeqId();
    }

// ***************** 应付票据签收**************************************************/

    @Override
    protected String getRemitReceiveImplClass() {
        return ReceiveNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitReceivePackageKey(NotePayableInfo notePayableinfo) {
        return notePayableinfo.getBatchSeqId();
    }

// ***************** 应付票据登记*****************************************************/

    @Override
    protected String getRemitRegisterImplClass() {
        return RegisterNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitRegisterPackageKey(NotePayableInfo notePayableinfo) {
        return notePayableinfo.getBatchSeqId();
    }

// ***************** 应付票据撤销*****************************************************/

    @Override
    protected String getRemitRevocationImplClass() {
        return RevocationNotePayableImpl.class.getName();
    }

    @Override
    protected String getRemitRevocationPackageKey(NotePayableInfo notePayableinfo) {
        return notePayableinfo.getBatchSeqId();
    }

// ***************** 应付票据取消*****************************************************/

    /**
     * 接口实现类名
     */
    @Override
    protected String getNoteCancleImplClass()
    {
        // The receivable router returns null for its cancel class, but payable cancel is routed
        // here to CancleNotePayableImpl.
        return CancleNotePayableImpl.class.getName();
    }

    /**
     * 拆分包号
     *
     * @param notePayableinfo
     */
    @Override
    protected String getNoteCanclePackageKey(NotePayableInfo notePayableinfo)
    {
        return notePayableinfo.getBatchSeqId();
    }

    /**
     * 路由类不直接处理业务
     * @param notePayableRequest
     * @return null
     */
    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest notePayableRequest) {
        return	null;
    }

    @Override
    public String getDeveloper()
    {
        return "";
    }

    @Override
    public String getBizCode()
    {
        return "";
    }

    @Override
    public String getBizDesc()
    {
        return "应付票据接口路由";
    }
}
