package kd.ebg.note.business.noteinfo.atomic;

import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;

/**
 * 票据信息查询报文转换：组装请求报文、解析银行返回
 */
public interface INoteInfoTransfer {

    /**
     * 组装请求报文
     */
    String pack(BankNoteInfoRequest request);

    /**
     * 解析银行返回报文
     */
    EBBankNoteInfoResponse parse(BankNoteInfoRequest request, String responseStr);
}
