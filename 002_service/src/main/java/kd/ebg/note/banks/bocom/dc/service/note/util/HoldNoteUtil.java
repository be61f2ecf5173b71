/*
 * Checks whether a given bill number is among the notes held by an account. It builds a 421101
 * query for one issue date, sends it over an exchange connection and scans the returned records.
 * getMessage drives the flow: pack builds the request XML, the reply is read back from the same
 * connection, and parse turns it into the string "true", "false" or "unknow". Failures caught
 * while sending, reading or parsing yield "unknow" instead of an exception.
 */
package kd.ebg.note.banks.bocom.dc.service.note.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;

import org.jdom.Element;

//核对票据是否存在
public class HoldNoteUtil {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(HoldNoteUtil.class);

    /**
     * The minimum and maximum issue date are both issueDate, so the query covers a single day. The
     * amount range of 0 to 999999999 and the empty due-date and drawer fields leave the other
     * filters open.
     */
    public String pack(String accno,String draftType,String issueDate) {
        Element root = BOCOM_DC_NotePacker.packRootForNote("421101","");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "QryAcct", accno);
        JDomUtils.addChild(body, "Tp",draftType);
        //Role	票据当事人类型	Y	0.被背书人，1.背书人，2.贴现人，3.持票人	交行传3
        JDomUtils.addChild(body, "Role","3");
        JDomUtils.addChild(body, "Ccy", "CNY");
        JDomUtils.addChild(body, "IsseAmtMin","0");
        JDomUtils.addChild(body, "IsseAmtMax","999999999");
        JDomUtils.addChild(body, "IsseDtMin", issueDate);
        JDomUtils.addChild(body, "IsseDtMax", issueDate);
        JDomUtils.addChild(body, "DueDtMin", "");
        JDomUtils.addChild(body, "DueDtMax","");
        JDomUtils.addChild(body, "DrwrPayeeAcctId","");

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

    }

    /**
     * Returns "false" for code E014, or for a "0000" reply with no rcd records. Returns "unknow"
     * when the body has no tran element or the code is anything else. Otherwise returns "true" or
     * "false" depending on whether billNo matches some record's IdNb.
     */
    public String parse(String billNo,String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        Element responseRoot = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(responseRoot);
        if("E014".equals(rsp.getResponseCode()))
            return "false";

        Element body=responseRoot.getChild("body");

        Element tran=body.getChild("tran");
        if(tran==null)
            return "unknow";

        List<Element> rcdList=tran.getChildren("rcd");

        if(!"0000".equals(rsp.getResponseCode()))
            return "unknow";
        // An empty record list returns "false" only after the response code is checked, so a
        // non-"0000" code with no records reads as unknown.
        if(null==rcdList||rcdList.size()==0)
            return "false";
        // The map serves only as a set of IdNb values, so duplicates collapse. For example,
        // records with IdNb A and B and a billNo of B give "true".
        Map<String,String> result=new HashMap<>(1);

        for (int i=0;i<rcdList.size(); i++) {
            Element rcd=rcdList.get(i);
            String IdNb=rcd.getChildText("IdNb");
            result.put(IdNb,IdNb);
        }

        return result.containsKey(billNo)+"";
    }


    public String getMessage(String billNo,String accNo,String draftType,String issueDate){
        try {
            String requestStr = "";//交易请求
            String responseStr = "";//交易返回

            requestStr = pack(accNo,draftType,issueDate);

            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createExchangeConnection();
            // Once the connection is open, the finally block closes it on every path, including
            // after a send or read failure.
            conn.openConnection();

            try (OutputStream out = conn.getOutputStream()) {
                IOUtils.sendFully(out, requestStr);
                try (InputStream in = conn.getInputStream()) {
                    responseStr = IOUtils.readFully(in);
                    return  parse(billNo,responseStr);
                } catch (Throwable ex) {
                    logger.error("发送异常：" + ex.getMessage());
                    // The error is stored on the context as raised after sending. Because the bank
                    // may already hold the request, the result is "unknow" rather than "false".
                    EBContext.getContext().setThrowableAfterSend(ex);
                    return  "unknow";
                }
            } catch (Throwable ex) {
                logger.error("发送异常：" + ex.getMessage());
                EBContext.getContext().setThrowableAfterSend(ex);
                return  "unknow";
            } finally {
                conn.closeConnection();
            }

        } catch (Exception e) {
            // Exceptions from pack, the factory or openConnection land here without being logged.
            return "unknow";
        }
    }
    }
