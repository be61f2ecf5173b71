package kd.ebg.note.business.noteDetail.atomic;

import java.util.List;

import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;

/**
 * 票据明细查询报文转换：组装请求报文、解析银行返回
 */
public interface INoteDetailTransfer {

    /**
     * 组装请求报文，pageTag 不分页时为 null
     */
    String pack(BankNoteDetailRequest request, String pageTag);

    /**
     * 解析银行返回报文
     */
    List<Detail> parse(BankNoteDetailRequest request, String responseStr);
}
