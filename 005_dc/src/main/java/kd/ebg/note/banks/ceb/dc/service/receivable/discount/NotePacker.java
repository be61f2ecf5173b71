/*
 * Builds the XML request that creates a discount batch, using only the first `NoteReceivableInfo`
 * in the array. It takes the request head from `Packer` and fills `ReqData` with today's date,
 * bill type, rate, payee and bank fields. It then serialises the tree in the request context's
 * charset.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount;

import java.math.BigDecimal;
import java.util.Date;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);
    public String packPay(NoteReceivableInfo[] infos) throws EBServiceException  {
        logger.info("贴现操作1：新增批次信息");
        // Later records are ignored, and an empty array throws `ArrayIndexOutOfBoundsException`
        // here.
        NoteReceivableInfo info = infos[0];
        // 设置报文头
        Element root = Packer.createNoteHead("b2e003033");
        Element header = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(header, "BusiDate", DateUtil.formatDate(new Date()));
        JDomUtils.addChild(header, "BusiClass", "1");
        JDomUtils.addChild(header,"BillType",info.getDraftType());
        // The rate arrives as a percentage string and is sent as a fraction: "3.5" becomes 3.5 /
        // 100 = 0.035. Dividing by 100 always terminates, and `toPlainString` keeps the result out
        // of exponent form.
        BigDecimal discountRate = new BigDecimal(info.getDisCountRate());
        BigDecimal d2 = new BigDecimal("100");
        discountRate = discountRate.divide(d2);
        String discountRateStr = discountRate.toPlainString();
        JDomUtils.addChild(header,"Rate",discountRateStr);
        JDomUtils.addChild(header,"Payee",info.getAcceptorAccName());
        JDomUtils.addChild(header,"AcNo2",info.getAcceptorAccNo());
        JDomUtils.addChild(header,"PayeeAcctName",info.getAcceptorAccName());
        JDomUtils.addChild(header,"PayeeBrchNo",info.getAcceptorAccCity());
        JDomUtils.addChild(header,"BusiinBank",info.getPayeeBankName());
        // The flag is true when the payee bank name lacks the fixed substring; the branch number
        // from `payeeCity` is sent then, otherwise the CNAPS code.
        boolean isGdbank = info.getPayeeBankName().indexOf("光大") == -1;
        if(isGdbank){
            JDomUtils.addChild(header,"BusiinBankBrchNo",info.getPayeeCity());
        }else{
            JDomUtils.addChild(header,"BusiinBankNo",info.getPayeeBankCnaps());
        }
        // Discount types "1" and "2" pass through as `RateType`; any other value, null included,
        // sends "3".
        if("1".equals(info.getDiscountType())){
            JDomUtils.addChild(header,"RateType","1");
        }else if("2".equals(info.getDiscountType())){
            JDomUtils.addChild(header,"RateType","2");
        }else {
            JDomUtils.addChild(header,"RateType","3");
        }
        // `AutoAccept` "0" sends `ReckoningType` "1"; every other value, null included, sends "0".
        if("0".equals(info.getAutoAccept())){
            JDomUtils.addChild(header,"ReckoningType","1");
        }else {
            JDomUtils.addChild(header,"ReckoningType","0");
        }
        JDomUtils.addChild(header,"Isendo",info.getTransferFlag());
        String charset = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, charset);
    }
}
