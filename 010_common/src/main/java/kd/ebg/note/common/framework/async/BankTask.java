/*
 * Mutable holder for one unit of bank work, filled by the submitter and read by BankTaskWorker.
 * The id keys the executor's task tracking, request and params go to IProcess.execute, and context
 * is installed into EBContext while the task runs. bizSeqID is copied onto the request header
 * before execution.
 */
package kd.ebg.note.common.framework.async;

import java.util.Map;

import kd.ebg.note.common.framework.bank.info.BankRequest;
import kd.ebg.note.common.framework.context.EBContext;

public class BankTask {

    private String id;
    private BankRequest request;
    private EBContext context;
    private Map<String, Object> params;
    private String bizSeqID;

    /**
     * 唯一ID， 由提交任务的一方生成，保证唯一性。
     */
    public String getId() {
        return id;
    }

    /**
     * Reusing an id while the first task is still tracked merges both into one entry of the
     * executor's id set, and whichever finishes first removes it.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 对银行的具体请求体
     */
    public BankRequest getRequest() {
        return request;
    }

    public void setRequest(BankRequest request) {
        this.request = request;
    }

    /**
     * 请求环境，若实现类中有调用 EBContext 中的静态方法，请设置。
     */
    public EBContext getContext() {
        return context;
    }

    public void setContext(EBContext context) {
        this.context = context;
    }

    /**
     * 额外的参数
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     *用于与日志中bizSeqID字段做匹配，查询日志
     */
    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }


}
