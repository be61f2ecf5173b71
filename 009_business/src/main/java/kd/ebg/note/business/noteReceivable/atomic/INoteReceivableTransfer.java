package kd.ebg.note.business.noteReceivable.atomic;

import java.util.List;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据报文转换：组装请求报文、解析银行返回
 */
public interface INoteReceivableTransfer {

    /**
     * 组装请求报文，pageTag 不分页时为 null
     */
    String pack(BankNoteReceivableRequest request, String pageTag);

    /**
     * 解析银行返回报文
     */
    List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr);
}
