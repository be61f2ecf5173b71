/*
 * Builds, serializes, parses and reads JDOM XML trees. The addChild family appends new elements to
 * a parent and returns them so further children can be hung on them. The root2String methods turn
 * a finished tree into text, and string2Root goes back from text to a root element: the text first
 * passes through filterMsg, then goes to a parser that refuses DOCTYPE declarations. The readers
 * come in three kinds: plain ones return null when a node is absent, NotNull ones raise a service
 * exception naming the missing node, and NullAsBlank ones return an empty string. The logger is
 * the only shared state.
 */
package kd.ebg.note.common.core.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Objects;

import kd.ebg.note.common.exception.EBExceiptionUtil;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDomUtils {
    /**
     * Used only to log a failure while closing the parse input stream.
     */
    private static Logger logger = LoggerFactory.getLogger(JDomUtils.class);

    public static Element createRoot(String rootName) {
        Element root = new Element(rootName);
        return root;
    }

    public static Element addChild(Element parent, String childName) {
        Element child = new Element(childName);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String childName, Namespace ns) {
        Element child = new Element(childName);
        child.setNamespace(ns);
        parent.addContent(child);
        return child;
    }

    public static void addChild(Element parent, Element childName) {
        parent.addContent(childName);
    }

    /**
     * A null value is written as empty text, so the element is still added, with no content,
     * rather than failing; the namespace is set before the child joins the parent.
     */
    public static Element addChild(Element parent, String childName, String childValue, Namespace ns) {
        Element child = new Element(childName);
        child.setText(childValue == null ? "" : childValue);
        child.setNamespace(ns);
        parent.addContent(child);
        return child;
    }

    /**
     * Same null-to-empty rule as the namespaced overload, so addChild(p, "Amt", null) still adds
     * an empty Amt element.
     */
    public static Element addChild(Element parent, String childName, String childValue) {
        Element child = new Element(childName);
        child.setText(childValue == null ? "" : childValue);
        parent.addContent(child);
        return child;
    }

    public static String root2StringWithoutXMLDeclaration(Element root, String encoding) {
        return root2StringWithoutXMLDeclaration(root, encoding, false);
    }

    /**
     * Serializes the element itself rather than a Document, so no XML declaration is written. With
     * formated true, the text is parsed back through string2Root and serialized again from that
     * fresh root, and a parse failure there propagates as a service exception.
     */
    public static String root2StringWithoutXMLDeclaration(Element root, String encoding, boolean formated) {
        XMLOutputter outputter = new XMLOutputter();
        if (formated) {
            String msg = outputter.outputString(root);
            root = string2Root(msg, encoding);
        }
        return outputter.outputString(root);
    }

    public static String root2String(Element root, String encoding) {
        return root2String(root, encoding, false);
    }

    /**
     * Wraps the root in a new Document, so the output starts with an XML declaration for the given
     * encoding, indents four spaces per level and writes empty elements as start and end tags. Any
     * Throwable is swallowed and null is returned.
     */
    private static String root2String(Element root, String encoding, boolean formated) {
        XMLOutputter outputter = new XMLOutputter();
        Document document = null;
        try {
            // A JDOM element can have only one parent, so the root is detached before it becomes
            // the Document root; this removes it from the caller's tree.
            if (root.getParent() != null) {
                root.detach();
            }
            document = new Document(root);
            outputter.setEncoding(encoding);
            outputter.setIndent("    ");
            outputter.setExpandEmptyElements(true);
            outputter.setNewlines(true);
            String str = outputter.outputString(document);

            int index;
            // Trailing line breaks are stripped, first CRLF pairs and then bare LFs, so
            // "<a></a>\r\n\r\n" ends as "<a></a>".
            do {
                if (!str.endsWith("\r\n")) {
                    break;
                }
                index = str.lastIndexOf("\r\n");
                str = str.substring(0, index);

            } while (true);
            do {
                if (!str.endsWith("\n")) {
                    break;
                }
                index = str.lastIndexOf("\n");
                str = str.substring(0, index);

            } while (true);

            return str;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Re-serializes XML text without root2String's indenting. Parse errors from string2Root
     * propagate, while output errors give null.
     */
    public static String xml2XmlWithOutIndentLineSeparator(String xml, String encoding) {
        return root2StringNoIndentLineNoSeparator(string2Root(xml, encoding), encoding);
    }

    /**
     * Uses the same detach and Document wrapping as root2String, but the outputter keeps its own
     * settings and only trailing CRLF pairs are removed, so a final bare LF stays.
     */
    public static String root2StringNoIndentLineNoSeparator(Element root, String encoding) {
        XMLOutputter outputter = new XMLOutputter();
        Document document;
        try {
            if (root.getParent() != null) {
                root.detach();
            }
            document = new Document(root);

            String str = outputter.outputString(document);
            int index;
            do {
                if (!str.endsWith("\r\n")) {
                    break;
                }
                index = str.lastIndexOf("\r\n");
                str = str.substring(0, index);

            } while (true);
            return str;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Never returns null: a parse failure becomes a service exception in string2Document.
     */
    public static Element string2Root(String content, String encoding) {

        Document document = string2Document(content, encoding);
        return document.getRootElement();

    }

    /**
     * The message is cleaned by filterMsg first, then any text before the first "<?xml" is dropped
     * so that the declaration starts the input.
     */
    private static Document string2Document(String content, String encoding) {
        String data = content;
        content = filterMsg(content);
        int startPoint = content.indexOf("<?xml");
        if (-1 != startPoint) {
            content = content.substring(startPoint);
        }

        // If no declaration is present, one is prepended naming the given encoding, so "<a/>" with
        // GBK gets a GBK declaration that matches the bytes produced by getBytes(encoding) below.
        if (-1 == content.indexOf("<?xml")) {
            // 报文无 xml 声明时补上
            content = "<?xml version=\"1.0\" encoding = \"" + encoding + "\"?>" + content;
        }
        ByteArrayInputStream bais = null;
        Document document = null;
        try {
            bais = new ByteArrayInputStream(content.getBytes(encoding));
            SAXBuilder builder = new SAXBuilder();
            // A DOCTYPE declaration makes parsing fail, and external general entities, external
            // parameter entities and external DTDs are not loaded.
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            document = builder.build(bais);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("string 转换为 document 异常", e);
        } finally {
            // A failure to close is only logged, so it never replaces the parsed document or the
            // original exception.
            if (Objects.nonNull(bais)) {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                } catch (IOException e) {
                    logger.error("关闭流异常", e);
                }

            }
        }
        return document;
    }

    /**
     * "&nbsp;" is removed, not turned into a space. Then every & that starts no XML entity or
     * character reference is escaped: "a&b" becomes "a&amp;b", while "&amp;", "&lt;" and "&#60;"
     * stay unchanged.
     */
    private static String filterMsg(String content) {
        //替换 &nbsp
        content = content.replaceAll("&nbsp;", "");
        // 未转义的 & 转为 &amp;
        content = content.replaceAll("&(?!amp|lt;|gt;|quot;|apos;|#\\d+;|#x[0-9a-fA-F]+;)", "&amp;");
        return content;
    }

    public static String element2StringPlain(Element element, String encoding) {
        return element2String(element, encoding, "", true);
    }

    /**
     * Serializes only the element, with no declaration, and trims surrounding whitespace.
     */
    public static String element2String(Element element, String encoding, String ident, boolean newLine) {
        XMLOutputter localXMLOutputter = new XMLOutputter();
        String str = localXMLOutputter.outputString(element).trim();

        return str;
    }

    /**
     * getChildText gives null only when the child is missing; a child that is present but empty
     * returns "" and passes.
     */
    public static String getChildTextNotNull(Element element, String childName) {
        String text = element.getChildText(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException("数据中未包含子节点 <" + childName + ">,请检查数据是否正确");
        } else {
            return text;
        }
    }

    public static String getChildTextNotNull(Element element, String childName, String tips) {
        String text = element.getChildText(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException("数据中未包含子节点 <" + childName + ">(" + tips + "),请检查数据是否正确");
        } else {
            return text;
        }
    }

    public static String getChildText(Element element, String childName) {
        String text = element.getChildText(childName);
        return text;
    }

    /**
     * Like getChildTextNotNull but trimmed, so a child holding only spaces returns "" rather than
     * failing.
     */
    public static String getChildTextTrimNotNull(Element element, String childName) {
        String text = element.getChildTextTrim(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException("数据中未包含子节点 <" + childName + ">,请检查数据是否正确");
        } else {
            return text;
        }
    }

    public static String getChildTextTrimNotNull(Element element, String childName, String tips) {
        String text = element.getChildTextTrim(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException("数据中未包含子节点 <" + childName + ">(" + tips + "),请检查数据是否正确");
        } else {
            return text;
        }
    }

    public static String getChildTextTrim(Element element, String childName) {
        String text = element.getChildTextTrim(childName);
        return text;
    }

    /**
     * Uses the trimmed text, so " 12 " comes back as "12" and a missing child as "".
     */
    public static String getChildTextNullAsBlank(Element element, String childName) {
        String text = element.getChildTextTrim(childName);
        if (null == text) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * A missing attribute and an attribute with an empty value both give "", so the two cases
     * cannot be told apart here.
     */
    public static String getAttributeValueNullAsBlank(Element element, String attributeName) {
        String value = element.getAttributeValue(attributeName);
        return (null == value) ? "" : value;
    }

    public static String getAttributeValueNotNull(Element element, String attributeName) {
        String value = element.getAttributeValue(attributeName);
        if (null == value) {
            throw EBExceiptionUtil.serviceException("数据中未包含属性<" + attributeName + ">,请检查数据是否正确");
        } else {
            return value;
        }
    }

    /**
     * Matches only a child in no namespace; children in a namespace need the Namespace overload of
     * getChildElement.
     */
    public static Element getChildElementNotNull(Element element, String childName) {
        Element childElement = element.getChild(childName);
        if (null == childElement) {
            throw EBExceiptionUtil.serviceException("数据中未包含节点<" + childName + ">,请检查数据是否正确");
        } else {
            return childElement;
        }
    }

    public static Element getChildElement(Element element, String childName) {
        Element childElement = element.getChild(childName);
        return childElement;

    }

    public static Element getChildElement(Element element, String childName, Namespace ns) {
        return element.getChild(childName, ns);
    }

    public static String getChildText(Element element, String childName, Namespace ns) {
        String text = element.getChildText(childName, ns);
        return text;
    }

    /**
     * Returns the new child, not the parent, so further attributes or children go on it.
     */
    public static Element addChildAttribute(Element parent, String childName, String attr, String arg1) {
        Element child = new Element(childName);
        parent.addContent(child);
        child.setAttribute(attr, arg1);
        return child;
    }

}
