/*
 * Abstract base for bank message implementations. It adds only a bank-interval hook, which returns
 * 0 unless a subclass overrides it.
 */
package kd.ebg.note.common.framework.frame;

import kd.ebg.note.common.framework.bank.impl.AbstractImpl;

/**
 * 银行报文实现的基类：收发与连接取自 AbstractImpl
 */
public abstract class AbstractBankXmlImpl extends AbstractImpl {

    /**
     * 两次请求银行之间的间隔，默认不间隔
     */
    public long getBankInterval() {
        return 0;
    }
}
