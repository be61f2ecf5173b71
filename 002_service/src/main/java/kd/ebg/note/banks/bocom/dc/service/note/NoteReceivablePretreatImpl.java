/*
 * Routes receivable-note requests for BOCOM to their implementation classes. The abstract parent
 * asks, per business (discount, endorse, sign-in, pledge, presentment for payment, pledge release,
 * discount trial, cancel), for an implementation class name and a package key. Most keys are the
 * batch sequence ID, which groups notes of one batch into one package. Discount trial and discount
 * share one class. Pledge release and cancel name no class, and doBiz does no work itself.
 */
package kd.ebg.note.banks.bocom.dc.service.note;

import kd.ebg.note.banks.bocom.dc.service.note.receivable.discount.DiscountNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.endorse.EndorseNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.payment.PaymentNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.pledge.PledgeNoteReceivableImpl;
import kd.ebg.note.banks.bocom.dc.service.note.receivable.signin.SigninNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据预处理：按业务将请求路由到对应的接口实现类，并按批次号拆分包
 */

public class NoteReceivablePretreatImpl extends AbstractNoteReceivablePretreatImpl
{
    @Override
    protected String getDefautPackageKey(NoteReceivableInfo noteTransInfo){
        // The fallback key is the batch sequence ID, matching the business-specific keys below.
        return noteTransInfo.getBatchSeqId();
    }
    /**
     * 贴现拆分包号
     */
    @Override
    protected String getNoteDiscountPackageKey(NoteReceivableInfo noteTransInfo) {
        // Example: notes with batch IDs X, Y and X give two discount packages, X with two notes
        // and Y with one.
        return noteTransInfo.getBatchSeqId();
    }

    /**
     * 贴现接口实现类名
     */
    @Override
    protected String getNoteDiscountImplClass() {
        return DiscountNoteReceivableImpl.class.getName();
    }


    /**
     * 背书拆分包号
     */
    @Override
    protected String getNoteEndoresePackageKey(NoteReceivableInfo noteReceivableInfo) {

        return noteReceivableInfo.getBatchSeqId();
    }

    /**
     * 背书接口实现类名
     */
    @Override
    protected String getNoteEndoreseImplClass() {
        return EndorseNoteReceivableImpl.class.getName();
    }



    /**
     * 签收拆分包号
     */
    @Override
    protected String getNoteSignInPackageKey(NoteReceivableInfo noteReceivableInfo) {

        return noteReceivableInfo.getBatchSeqId();
    }

    /**
     * 签收接口实现类名
     */
    @Override
    protected String getNoteSignInImplClass() {
        return SigninNoteReceivableImpl.class.getName();
    }

    /**
     * 质押拆分包号
     */
    @Override
    protected String getPledgeNotePackageKey(NoteReceivableInfo noteReceivableInfo)
    {
        return noteReceivableInfo.getBatchSeqId();
    }

    /**
     * 质押接口实现类名
     */
    @Override
    protected String getPledgeNoteImplClass()
    {
        return PledgeNoteReceivableImpl.class.getName();
    }
    /**
     * 提示付款拆分包号
     */
    @Override
    protected String getPresentPaymentPackageKey(NoteReceivableInfo noteReceivableInfo)
    {
        return noteReceivableInfo.getBatchSeqId();
    }

    /**
     * 提示付款接口实现类名
     */
    @Override
    protected String getPresentPaymentImplClass()
    {
        // Presentment for payment maps to PaymentNoteReceivableImpl, which BocomDcMetaDataImpl
        // registers as the collection application.
        return PaymentNoteReceivableImpl.class.getName();
    }


    /**
     * 解除质押拆分包号
     */
    @Override
    protected String getRemovePledgePackageKey(NoteReceivableInfo noteReceivableInfo)
    {
        // A batch-based key is still returned here even though getRemovePledgeImplClass names no
        // class.
        return noteReceivableInfo.getBatchSeqId();
    }


    /**
     * 解除质押接口实现类名，未提供
     */
    @Override
    protected String getRemovePledgeImplClass()
    {
        // Returns null, so no pledge-release implementation is named; BocomDcMetaDataImpl
        // registers no pledge-release class either.
        return null;
    }

    /**
     * 贴现试算拆分包号
     */
    @Override
    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo noteReceivableInfo)
    {
        // Unlike every other key in this class, this returns null rather than the batch sequence
        // ID, so discount-trial requests get no batch-based package key.
        return null;
    }

    /**
     * 贴现试算接口实现类名
     */
    @Override
    protected String getNoteDiscountAmountImplClass()
    {
        // Discount trial is routed to the same DiscountNoteReceivableImpl class as the discount
        // application.
        return DiscountNoteReceivableImpl.class.getName();
    }

    /**
     * 取消拆分包号
     */
    @Override
    protected String getNoteCanclePackageKey(NoteReceivableInfo noteReceivableInfo)
    {
        return noteReceivableInfo.getBatchSeqId();
    }

    /**
     * 取消接口实现类名，未提供
     */
    @Override
    protected String getNoteCancleImplClass()
    {
        // Returns null even though getNoteCanclePackageKey supplies a batch key;
        // BocomDcMetaDataImpl registers no receivable cancel class.
        return null;
    }

    /**
     * 路由类不直接处理业务
     * @param request
     * @return null
     */
    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        return	null;
    }

    @Override
    public String getDeveloper(){
        return "";
    }

    @Override
    public String getBizCode(){
        return "";
    }

    @Override
    public String getBizDesc(){
        return "应收票据接口路由";
    }

}
