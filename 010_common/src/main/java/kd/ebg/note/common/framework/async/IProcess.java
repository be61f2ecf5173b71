/*
 * Generic handler for one kind of BankRequest. BankTaskWorker calls execute with the task's
 * request, context and params, and replaces a null return with an empty EBBankResponse.
 */
package kd.ebg.note.common.framework.async;

import java.util.Map;

import kd.ebg.note.common.framework.bank.info.BankRequest;
import kd.ebg.note.common.framework.bank.info.EBBankResponse;
import kd.ebg.note.common.framework.context.EBContext;

public interface IProcess<T extends BankRequest, M extends EBBankResponse> {

    M execute(T request, EBContext context, Map<String,Object> params);

    boolean match(T request);

}
