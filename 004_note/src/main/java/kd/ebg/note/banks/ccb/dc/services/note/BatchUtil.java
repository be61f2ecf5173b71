/*
 * Runs both batch note operations, batch sign-in 6WH022 and batch prompt payment 6WH055, through
 * one path. The file content is encoded with the request charset and uploaded first. Only after
 * the upload reply carries RETURN_CODE 000000 is the TX request built, holding the count, total
 * amount, file name and the MD5 of the same bytes. Any upload failure surfaces as a service
 * exception, so no request string is returned for a file the client did not accept. Sending the
 * returned request is left to the caller.
 */
package kd.ebg.note.banks.ccb.dc.services.note;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 批量业务：先把批量文件上传到客户端的文件端口(frontProxy_Port，http POST，文件名放在请求头 fileName，
 * 内容按网银参数字符集编码)，再组装引用该文件的批量交易报文并返回，由调用方发送。
 */
public class BatchUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BatchUtil.class);

    /**
     * 批量签收
     */
    public static String uploadFile6WH022(String fileContent, List<NoteReceivableInfo> infos, String type) {
        return uploadAndPack("6WH022", fileContent, infos, type);
    }

    /**
     * 批量提示付款
     */
    public static String uploadFile6WH055(String fileContent, List<NoteReceivableInfo> infos, String type) {
        return uploadAndPack("6WH055", fileContent, infos, type);
    }

    private static String uploadAndPack(String txCode, String fileContent, List<NoteReceivableInfo> infos, String type) {
        // infos must not be empty, since get(0) throws on an empty list. The first record's bank
        // batch id names the file, so 6WH022 with batch B001 gives 6WH022B001.txt. The same id is
        // also used as both the request and customer sequence numbers.
        NoteReceivableInfo first = infos.get(0);
        String fileName = txCode + first.getBankBatchSeqId() + ".txt";
        Charset charset = Charset.forName(RequestContextUtils.getCharset());
        // The one byte array is both uploaded and digested, so BkDetail1 describes exactly the
        // bytes the client received.
        byte[] bytes = fileContent.getBytes(charset);
        upload(fileName, bytes);
        BigDecimal total = BigDecimal.ZERO;
        // Amounts are summed exactly with BigDecimal, so 100.00 and 250.50 give 350.50. A null
        // amount makes add throw.
        for (NoteReceivableInfo info : infos) {
            total = total.add(info.getAmount());
        }
        Element root = CCB_DC_Packer.createTransactionHeader(txCode, first.getBankBatchSeqId());
        // The electronic signature is left empty.
        Element txBody = NoteCommonPacker.createTransactionBody(root, "", first.getBankBatchSeqId());
        JDomUtils.addChild(txBody, "BkType1", type);
        JDomUtils.addChild(txBody, "BkNum1", String.valueOf(infos.size()));
        // The sum keeps the largest scale among the inputs, so two-decimal amounts print with two
        // decimals.
        JDomUtils.addChild(txBody, "BkAmt9", total.toString());
        JDomUtils.addChild(txBody, "BkFileName", fileName);
        JDomUtils.addChild(txBody, "BkDetail1", md5Hex(bytes));
        return NoteCommonPacker.root2StringSafeMod(root);
    }

    /**
     * Every exception raised inside, including the service exception thrown for a code other than
     * 000000, is caught at the end. It is rethrown wrapped under the general upload-failure
     * message.
     */
    private static void upload(String fileName, byte[] bytes) {
        try {
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setUri("/upload");
            factory.setHttpHeader("fileName", fileName);
            IConnection connection = factory.createAppointConnection(BankLoginConfigUtil.PROTOCOL_HTTP,
                    RequestContextUtils.getBankParameterValue(BankLoginConfigUtil.IP),
                    RequestContextUtils.getBankParameterValue(BankLoginConfigUtil.frontProxy_Port),
                    RequestContextUtils.getBankParameterValue(BankLoginConfigUtil.TIMEOUT));
            // The connection is opened outside the inner try, so it is closed only once opened.
            // The whole reply is read before closing and parsed afterwards.
            connection.openConnection();
            String rsp;
            try {
                logger.info("批量文件上传：" + connection.getUrl() + "，文件名：" + fileName);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(bytes);
                    os.flush();
                }
                try (InputStream is = connection.getInputStream()) {
                    rsp = new String(is.readAllBytes(), Charset.forName(RequestContextUtils.getCharset()));
                }
            } finally {
                connection.closeConnection();
            }
            logger.info("批量文件上传应答：" + rsp);
            // The reply is read as XML with RETURN_CODE under its root, and only 000000 counts as
            // accepted.
            BankResponse response = CCB_DC_Parser.parseResponse(CCB_DC_Parser.parseString2Root(rsp));
            if (!"000000".equals(response.getResponseCode())) {
                throw EBExceiptionUtil.serviceException("批量文件上传失败：" + response.getResponseCode() + response.getResponseMessage());
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("批量文件上传失败", e);
        }
    }

    /**
     * Produces lowercase hex with two digits per byte, 32 characters in all. Any digest failure
     * becomes a service exception.
     */
    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("计算文件摘要失败", e);
        }
    }
}
