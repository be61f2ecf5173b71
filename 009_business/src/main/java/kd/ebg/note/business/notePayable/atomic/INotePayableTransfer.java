package kd.ebg.note.business.notePayable.atomic;

import java.util.List;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 应付票据报文转换：组装请求报文、解析银行返回
 */
public interface INotePayableTransfer {

    /**
     * 组装请求报文，pageTag 不分页时为 null
     */
    String pack(BankNotePayableRequest request, String pageTag);

    /**
     * 解析银行返回报文
     */
    List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr);
}
