/*
 * Typed bank service: doBiz turns a BankRequest subtype into an EBBankResponse subtype, selectable
 * through match.
 */
package kd.ebg.note.common.framework.atomic;

import kd.ebg.note.common.framework.bank.info.BankRequest;
import kd.ebg.note.common.framework.bank.info.EBBankResponse;

public interface IBankService<T extends BankRequest, F extends EBBankResponse,M> extends IMatch<M>,IBankServiceDesc {

    public F doBiz(T request);

}
