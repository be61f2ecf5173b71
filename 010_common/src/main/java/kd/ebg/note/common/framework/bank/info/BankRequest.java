/*
 * Base request holding a BankHeader and exposing the header's signing account through getAcnt.
 */
package kd.ebg.note.common.framework.bank.info;

import java.util.Objects;

import kd.ebg.note.common.model.BankAcnt;

/**
 * 银行请求基类
 */
public class BankRequest {
    private BankHeader header;     //请求头

    /**
     * Returns null when no header is set, instead of throwing; otherwise it returns the header's
     * account, which may itself be null.
     */
    public BankAcnt getAcnt() {
        BankHeader header = getHeader();
        if (Objects.nonNull(header)) {
            return header.getAcnt();
        }
        return null;
    }

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

}
