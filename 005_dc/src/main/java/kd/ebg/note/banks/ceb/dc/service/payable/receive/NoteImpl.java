/*
 * Plugs the prompt-receive transaction into AbstractNotePayableImpl through overrides.
 * configFactory sets transaction code b2e003010, and pack builds the request with NotePacker from
 * the request's note infos. parse lets NoteParser write results into the request's array and
 * returns that array as a list. defaultQueryClass names QueryReceiveInfoImpl for follow-up result
 * queries, and getBatchSize returns 1.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.receive;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 提示收票
 */
public class NoteImpl extends AbstractNotePayableImpl {

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return "dev01";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "提示收票";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        CEBHelper.configFactory(connectionFactory,"b2e003010");
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryReceiveInfoImpl.class;
    }

    /**
     * 打包提示收票请求报文
     */
    @Override
    public String pack(BankNotePayableRequest bankNotePayableRequest, String rqstStr) {

        List<NotePayableInfo> infoList = bankNotePayableRequest.getNotePayableInfoList();
        // Copies the list into an array sized to the list, the form NotePacker.packPay takes; the
        // incoming rqstStr argument is not used.
        NotePayableInfo[] payableInfos = infoList.toArray(new NotePayableInfo[infoList.size()]);
        String packQueryPay = new NotePacker().packPay(payableInfos);
        return packQueryPay;
    }

    /**
     * 解析提示收票响应报文
     */
    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String rspStr) {
        NotePayableInfo[] notePayableInfosAsArray = bankNotePayableRequest.getNotePayableInfosAsArray();
        // NoteParser updates the request's own objects, so returning them as a list hands back the
        // parsed state.
        new NoteParser().parsePay(notePayableInfosAsArray,rspStr);
        return  Arrays.asList(notePayableInfosAsArray);
    }
}
