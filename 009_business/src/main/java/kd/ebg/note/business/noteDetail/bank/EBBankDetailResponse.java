/*
 * Holds the note detail records parsed from a bank reply, which are passed in at construction,
 * next to the fields inherited from EBBankResponse. keepFlag can only be read, through its getter.
 */
package kd.ebg.note.business.noteDetail.bank;

import java.util.List;

import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.framework.bank.info.EBBankResponse;

/**
 * 票据明细查询银行返回
 */
public class EBBankDetailResponse extends EBBankResponse {

    private List<Detail> details;
    private String keepFlag;

    public EBBankDetailResponse(List<Detail> details) {
        this.details = details;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public String getKeepFlag() {
        return keepFlag;
    }
}
