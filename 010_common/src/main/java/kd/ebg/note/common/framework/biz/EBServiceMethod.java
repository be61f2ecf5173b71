/*
 * Contract for one externally exposed business operation: it executes a request in an EBContext,
 * names itself through bizName for dispatch, and says whether account numbers must be checked.
 */
package kd.ebg.note.common.framework.biz;

import java.net.MalformedURLException;

import kd.ebg.note.common.framework.context.EBContext;

/**
 * 一项对外业务：按 bizName 分派
 */
public interface EBServiceMethod<Req, Resp> {

    Resp executeClientRequest(Req request, EBContext context) throws MalformedURLException;

    String bizName();

    boolean needCheckAccNo();
}
