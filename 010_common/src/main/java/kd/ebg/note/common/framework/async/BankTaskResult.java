package kd.ebg.note.common.framework.async;

import java.util.Map;
import kd.ebg.note.common.framework.bank.info.EBBankResponse;
import kd.ebg.note.common.framework.context.EBContext;

/**
 * The outcome of one BankTask: the bank response, the context it ran in and the task's params.
 */
public class BankTaskResult {

    private EBBankResponse response;

    private EBContext context;

    private Map<String, Object> params;

    public EBBankResponse getResponse() {
        return response;
    }

    public void setResponse(EBBankResponse response) {
        this.response = response;
    }

    public EBContext getContext() {
        return context;
    }

    public void setContext(EBContext context) {
        this.context = context;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
