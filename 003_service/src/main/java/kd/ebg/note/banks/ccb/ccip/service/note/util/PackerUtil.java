/*
 * Builds the request element with its four common children in a fixed order. Values are written
 * exactly as given, and callers append their business fields under the returned element.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.util;

import kd.ebg.note.common.core.utils.JDomUtils;

import org.jdom.Element;

/**
 * 报文体中的请求实体 request：实体流水号、备注、起始记录号和每页记录数，业务字段由调用方追加在其下
 */
public class PackerUtil {

    public static Element packComEntity(String seq, String remark, String startNo, String pageSize) {
        Element request = new Element("request");
        JDomUtils.addChild(request, "ENTITY_SEQ_NO", seq);
        JDomUtils.addChild(request, "REMARK", remark);
        JDomUtils.addChild(request, "START_NO", startNo);
        JDomUtils.addChild(request, "PAGE_SIZE", pageSize);
        return request;
    }
}
