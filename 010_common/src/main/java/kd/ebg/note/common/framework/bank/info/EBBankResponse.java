/*
 * Response bean pairing the shared BankHeader with its own extData string, separate from the
 * header's extData; neither setter validates, so both may stay null.
 */
package kd.ebg.note.common.framework.bank.info;

/**
 * Bank Response
 * 银企互联的银行通用报文
 * 与各个银企互联接口的返回报文一一对应，根据银行特点设置对应的字段，但有许多字段相同，所以组合在同一个返回类中。
 */
public class EBBankResponse {
    private BankHeader header;
    private String extData;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
