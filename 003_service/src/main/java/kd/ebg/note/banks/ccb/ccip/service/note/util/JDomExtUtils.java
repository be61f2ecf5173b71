/*
 * Thin pass-through to JDomUtils. Each of the four static methods forwards its arguments unchanged
 * and returns the result. Behaviour on null input or malformed XML is therefore whatever JDomUtils
 * does.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.util;

import kd.ebg.note.common.core.utils.JDomUtils;

import org.jdom.Element;

/**
 * 建行报文用到的 JDom 操作，与 JDomUtils 相同
 */
public class JDomExtUtils {

    public static Element addChild(Element parent, String childName) {
        return JDomUtils.addChild(parent, childName);
    }

    public static String root2String(Element root, String encoding) {
        return JDomUtils.root2String(root, encoding);
    }

    public static Element string2Root(String content, String encoding) {
        return JDomUtils.string2Root(content, encoding);
    }

    public static Element getChildElement(Element element, String childName) {
        return JDomUtils.getChildElement(element, childName);
    }
}
