/*
 * Queries the outcome of note issuance (出票) and maps the bank's answer onto each NotePayableInfo.
 * pack and parse choose between two formats using the same test on the first note. When
 * BankBusinessConfig.isOnlineRegister() is on and the draft type is "AC01", a
 * QUERYDRAWFINANCETRNRQ keyed on the first note's bank serial number is sent and parseOnline reads
 * the reply, which may involve downloading, uploading and hashing a contract file. Otherwise the
 * shared serial-number query is sent, and the first CONTENT's BILLSTATUS decides the state. Each
 * path writes one payment state to the whole list.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.register;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cib.dc.BankBusinessConfig;
import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayPacker;
import kd.ebg.note.banks.cib.dc.services.Common;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.fileupload.FileServerUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.utils.CleanPathUtil;
import kd.ebg.note.common.utils.FileCommonUtils;
import kd.ebg.note.common.utils.FileStorageUtil;

import org.jdom.Element;

public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryRegisterNotePayableImpl.class);
    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {

        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        NotePayableInfo payableInfo = notePayableInfos.get(0);
        // This test must stay identical to the one in parse, or the reply would be read with the
        // wrong layout; only the first note's bank serial number is sent as CLIENTREF.
        if(BankBusinessConfig.isOnlineRegister() && "AC01".equals(payableInfo.getDraftType())) {
            String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
            Element cms = CIB_DC_Packer.buildHeadMessage();
            Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
            Element QUERYDRAWFINANCETRNRQ = JDomUtils.addChild(msgsv, "QUERYDRAWFINANCETRNRQ");
            JDomUtils.addChild(QUERYDRAWFINANCETRNRQ, "TRNUID", TRNUID);
            Element body = JDomUtils.addChild(QUERYDRAWFINANCETRNRQ, "RQBODY");
            JDomUtils.addChild(body, "CLIENTREF", payableInfo.getBankSerialNo());
            String encoding = RequestContextUtils.getCharset();
            String xml = JDomUtils.root2String(cms, encoding);
            return xml;
        }else {
            // The shared packer receives the full list, up to 100 notes as set by getBatchSize.
            return CIB_DC_Notepc_QueryPayPacker.packQueryPayBySerialNo(request.getNotePayableInfoList());
        }
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {

        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // An empty list throws IndexOutOfBoundsException here, before either branch is reached.
        NotePayableInfo payableInfo = notePayableInfos.get(0);

        if(BankBusinessConfig.isOnlineRegister() && "AC01".equals(payableInfo.getDraftType())){
            return parseOnline(request, responseStr);
        }else{

            Map<String, String> rspMap = new HashMap<String, String>() {{
                put("3000", "文件上传失败-达到服务最大限制");
                put("4000", "运行时错误");
            }};

            // If SECURITIES_MSGSRSV1, EBBATCHSTATUSTRNRS or STATUS is absent, these chained
            // lookups throw NullPointerException.
            Element root = CIB_DC_Parser.parseString2Root(responseStr);
            Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");
            Element EBBATCHSTATUSTRNRS = securitiesMsg.getChild("EBBATCHSTATUSTRNRS");
            Element STATUS = EBBATCHSTATUSTRNRS.getChild("STATUS");
            String code = JDomUtils.getChildText(STATUS, "CODE");
            String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
            // A non-zero code marks every note UNKNOWN with the bank code and message and returns
            // without reading RSBODY.
            if (!"0".equals(code)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfos,
                        PaymentState.UNKNOWN,
                        code,
                        MESSAGE);
                return notePayableInfos;
            } else {
                Element RSBODY = EBBATCHSTATUSTRNRS.getChild("RSBODY");
                // Only the first CONTENT entry is read; its BILLCODE is written to the first note
                // only, while the state chosen below is applied to every note in the list.
                List<Element> list = RSBODY.getChildren("CONTENT");
                Element rs = list.get(0);
                String rsBillNo = rs.getChildText("BILLCODE");
                String BILLSTATUS = rs.getChildText("BILLSTATUS");
                String RSLTID = rs.getChildText("RSLTID");
                String RSLTMSG = rs.getChildText("RSLTMSG");
                notePayableInfos.get(0).setBillNo(rsBillNo);
                // 流程一步化的标记
                boolean stepsInOneFlag = false;
                // 步骤一步化
                if ("1".equals(payableInfo.getAutoAccept()) && "1".equals(payableInfo.getAutoReceive())) {
                    stepsInOneFlag = true;
                }
                // Each known BILLSTATUS sets a payment state and copies the code into noteStatus:
                // 000002 is FAIL; 010004, 030006 and 100006 are SUCCESS; 020001, 030001 and 100001
                // stay SUBMITED.
                if ("000002".equals(BILLSTATUS)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            PaymentState.FAIL,
                            BILLSTATUS,
                            "票据已作废");
                    payableInfo.setNoteStatus("000002");
                } else if ("010004".equals(BILLSTATUS)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            PaymentState.SUCCESS,
                            BILLSTATUS,
                            "出票已登记");
                    payableInfo.setNoteStatus("010004");
                } else if ("020001".equals(BILLSTATUS)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            PaymentState.SUBMITED,
                            BILLSTATUS,
                            "提示承兑待签收");
                    payableInfo.setNoteStatus("020001");
                } else if ("020006".equals(BILLSTATUS)) {
                    // Status 020006 is final only when the steps are not combined. With autoAccept
                    // and autoReceive both "1" it stays SUBMITED; with autoAccept "1" and
                    // autoReceive "0" it is SUCCESS. RSLTMSG is appended to the description.
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            stepsInOneFlag ? PaymentState.SUBMITED : PaymentState.SUCCESS,
                            BILLSTATUS,
                            "提示承兑已签收,人行处理信息：" + RSLTMSG);
                    payableInfo.setNoteStatus("020006");
                } else if ("030001".equals(BILLSTATUS)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            PaymentState.SUBMITED,
                            BILLSTATUS,
                            "提示收票待签收");
                    payableInfo.setNoteStatus("030001");
                } else if ("030006".equals(BILLSTATUS)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            PaymentState.SUCCESS,
                            BILLSTATUS,
                            "提示收票已签收");
                    payableInfo.setNoteStatus("030006");
                } else if ("100001".equals(BILLSTATUS)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            PaymentState.SUBMITED,
                            BILLSTATUS,
                            "背书待签收");
                    payableInfo.setNoteStatus("100001");
                } else if ("100006".equals(BILLSTATUS)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            PaymentState.SUCCESS,
                            BILLSTATUS,
                            "背书已签收");
                    payableInfo.setNoteStatus("100006");
                } else {
                    // An unlisted status keeps the notes SUBMITED and, unlike the cases above,
                    // leaves noteStatus unchanged.
                    EBGNotePayableUtils.setPaymentState(notePayableInfos,
                            PaymentState.SUBMITED,
                            BILLSTATUS,
                            "银行处理中");
                }
                return notePayableInfos;
            }
        }
    }

    /**
     * Reads the reply to the online financing query for the first note. A non-zero CODE gives
     * UNKNOWN. Otherwise RSBODY/RESULTCODE decides: 01 is UNKNOWN, 02 SUBMITED and 03 FAIL, each
     * with ERRMESSAGE as the detail, and 04 means a contract file is to be fetched. Any other
     * result code leaves the notes' state untouched, and the list is returned in every case.
     */
    public List<NotePayableInfo> parseOnline(BankNotePayableRequest request, String responseStr){
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        NotePayableInfo payableInfo = notePayableInfos.get(0);
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");
        Element EBBATCHSTATUSTRNRS = securitiesMsg.getChild("QUERYDRAWFINANCETRNRS");
        Element STATUS = EBBATCHSTATUSTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        if (!"0".equals(code)) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.UNKNOWN,
                    code,
                    MESSAGE);
        } else {
            Element body = EBBATCHSTATUSTRNRS.getChild("RSBODY");
            String resultCode = JDomUtils.getChildText(body, "RESULTCODE");
            if("01".equals(resultCode)){
                String errMessage = JDomUtils.getChildText(body, "ERRMESSAGE");
                EBGNotePayableUtils.setPaymentState(notePayableInfos,
                        PaymentState.UNKNOWN,
                        resultCode,
                        errMessage);
            }else if ("02".equals(resultCode)){
                String errMessage = JDomUtils.getChildText(body, "ERRMESSAGE");
                EBGNotePayableUtils.setPaymentState(notePayableInfos,
                        PaymentState.SUBMITED,
                        resultCode,
                        errMessage);
            }else if ("03".equals(resultCode)){
                String errMessage = JDomUtils.getChildText(body, "ERRMESSAGE");
                EBGNotePayableUtils.setPaymentState(notePayableInfos,
                        PaymentState.FAIL,
                        resultCode,
                        errMessage);
            }else if ("04".equals(resultCode)){
                // Any exception from download, polling, upload or hashing, including
                // InterruptedException from sleep, is logged and rethrown as a service exception,
                // and the notes' state is not set on that path.
                try {
                    String fileName = JDomUtils.getChildText(body, "FILENAME");
                    String fileId = JDomUtils.getChildText(body, "FILEID");
                    String filePath = "";
                    logger.info("*******文件生成成功，开始下载文件");
                    // The returned string is trimmed and then used as a local file path.
                    filePath = Common.downloadFileFromBank(fileName, fileId).trim();
                    logger.info("*******下载文件完成:文件名：" + fileName + ";文件id=" + fileId + ";文件路径：" + filePath);
                    // An empty path only logs an error; no payment state is set, so the notes keep
                    // whatever state they had.
                    if (!StringUtils.isEmpty(filePath)) {
                        // Every ".gz" in the path is removed, so the checks below look for the
                        // file under the name without that suffix.
                        filePath=filePath.replace(".gz","");
                        File file = new File(CleanPathUtil.cleanString(filePath));
                        String path = FileStorageUtil.getStorageRootPath();
                        //轮询判断文件是否在此路径存在
                        for(int i = 0;i <= 20 ;i++){
                            logger.info("第"+i+"次寻找文件");
                            if(file.exists()){
                                logger.info("*******该路径下文件存在");
                                break;
                            }else{
                                logger.info("*******该路径下文件不存在");
                                File filePathDir = FileCommonUtils.getFileByPath(path);
                                File[] array = filePathDir.listFiles();
                                for (int j = 0; j< array.length; j++){
                                    if (array[j].isFile()) {
                                        logger.info("该目录下文件：{},文件名：{}",j,array[j].getName());
                                    }
                                }
                            }
                            Thread.sleep(3000);
                            file = new File(filePath);
                        }
                        logger.info("文件名保存到备用字段中");
                        // fileId is stored in reserved1 whether or not the file was found.
                        payableInfo.setReserved1(fileId);
                        // When the file exists, it is uploaded and the server path goes to
                        // reserved3. noteStatus becomes 000001, the notes are marked SUCCESS, and
                        // the local file's MD5 is saved in reserved4. The hash must be taken
                        // before the local copy is deleted.
                        if(file.exists()){
                            logger.info("*******上传文件至文件服务器");
                            String ServerPath = FileServerUtil.uploadFile(filePath, fileName);
                            payableInfo.setReserved3(ServerPath);
                            payableInfo.setNoteStatus("000001");
                            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                                    PaymentState.SUCCESS,
                                    resultCode,
                                    "电子合同生成成功,请确认合同");
                            String md5 = Common.getMD5(new File(filePath));
                            logger.info("对本地文件进行删除，MD5="+md5);
                            payableInfo.setReserved4(md5);
                            file.delete();
                        }else{
                            // A file still missing after polling leaves the notes SUBMITED rather
                            // than FAIL.
                            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                                    PaymentState.SUBMITED,
                                    resultCode,
                                    "文件名获取成功，文件下载未完成");
                        }
                    }else {
                        logger.error("融资申请处理结果查询：未获取到文件");
                    }
                }catch (Exception e){
                    logger.error("融资申请处理结果查询解析报错"+e);
                    throw EBExceiptionUtil.serviceException("融资申请处理结果查询解析报错",e);
                }
            }
        }
        return notePayableInfos;
    }

    @Override
    public int getBatchSize() {
        // Up to 100 notes per query, though both parse paths read response data for the first note
        // only.
        return 100;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "出票同步";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }
}
