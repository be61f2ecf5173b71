/*
 * Converts payable note records between NotePayableInfo objects and DynamicObject rows of the
 * note_payable entity in both directions, and writes changed rows back with an optimistic version
 * check. transNotePayable copies every info field onto a new or given object, turning Java time
 * values into Date; packNotePayable reads the fields back, parsing date and time strings with the
 * shared dtf pattern. updateWithVersion asks the ORM for the save data of the objects and builds
 * one UPDATE per row through getBatchUpdateCollectors, each guarded by fversion. It runs them in
 * one transaction, rolls back when any row is not updated, and on success raises the version of
 * every info passed in by one.
 */
package kd.ebg.note.common.model.transform;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IColumnValuePair;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISaveDataTable;
import kd.bos.dataentity.metadata.ISaveMetaRow;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.datamanager.DataManagerUtils;
import kd.bos.orm.datamanager.IDataManager;
import kd.bos.orm.datamanager.SaveDataSet;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 付票
 *
 */
public class NotePayableTransFormer {
    /**
     * Logger used only in updateWithVersion's catch block, to record the failure before the
     * transaction is marked for rollback.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(NotePayableTransFormer.class);
    /**
     * Shared instance created lazily by getInstance; every caller of getInstance gets the same
     * object, including its log and dtf.
     */
    private static NotePayableTransFormer instance;
    /**
     * Pattern used by packNotePayable for every date and time column: date, space, hours, minutes,
     * seconds, then exactly one fraction-of-second digit. A stored string that does not match
     * makes parse throw DateTimeParseException.
     */
    private DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S");
    /**
     * Entity name for the blank object that transNotePayable creates when no existing object is
     * given.
     */
    private final String PAYABLE_ENTITY = "note_payable";

    /**
     * Returns the single shared transformer, creating it on first use.
     */
    public static NotePayableTransFormer getInstance() {
        // The class lock is taken on every call, so two threads racing on the first call cannot
        // both see null and build two instances.
        synchronized (NotePayableTransFormer.class) {
            if (instance == null) {
                instance = new NotePayableTransFormer();
            }
        }
        return instance;
    }

    /**
     * Copies every field of info onto dynamicObject and returns it. Plain fields are set even when
     * their value is null, so a null in info overwrites the stored value. Date and time fields are
     * set only when non-null, so on a reused object a null leaves the old value in place. As a
     * side effect, info's version is filled in when missing.
     */
    public DynamicObject transNotePayable(DynamicObject dynamicObject, NotePayableInfo info) {

        // No object given: a blank note_payable object is created. The id from info is not copied
        // in this branch.
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYABLE_ENTITY);
        }else {
            // Existing object: the id is forced to info's id, so the object that comes back is
            // bound to that record.
            dynamicObject.set("id", info.getId());    //有id直接设置id
        }
        dynamicObject.set("custom_id", info.getCustomID());
        dynamicObject.set("status", info.getStatus());
        dynamicObject.set("ebg_id", info.getEbgID());
        // A record without a version starts at 1. The value is written into info itself, so the
        // caller sees version 1 afterwards too.
        if(info.getVersion()==null) {
        	info.setVersion(1);
        }
        dynamicObject.set("version", info.getVersion());
        dynamicObject.set("bank_version_id", info.getBankVersionID());
        dynamicObject.set("bank_login_id", info.getBankLoginID());
        dynamicObject.set("biz_type", info.getBizType());
        dynamicObject.set("sub_biz_type", info.getSubBizType());
        dynamicObject.set("impl_class_name", info.getImplClassName());
        dynamicObject.set("query_impl_class_name", info.getQueryImplClassName());
        dynamicObject.set("package_key", info.getPackageKey());
        dynamicObject.set("total_count", info.getTotalCount());
        dynamicObject.set("total_amount", info.getTotalAmount());
        dynamicObject.set("batch_seq_id", info.getBatchSeqId());
        dynamicObject.set("detail_seq_id", info.getDetailSeqId());
        dynamicObject.set("detail_biz_no", info.getDetailBizNo());
        dynamicObject.set("insert_batch_seq", info.getInsertBatchSeq());
        if(info.getInsertTime()!=null) {
            // LocalDateTime fields are read as wall-clock time in the JVM's default zone. The same
            // LocalDateTime therefore gives a different instant on servers set to different zones.
            Date InsertTime = Date.from(info.getInsertTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("insert_time", InsertTime);
        }
        dynamicObject.set("request_seq", info.getRequestSeq());
        if (info.getRequestTime() != null) {
        	Date requestTime = Date.from(info.getRequestTime().atZone(ZoneId.systemDefault()).toInstant());
        	dynamicObject.set("request_time", requestTime);
        }
        if(info.getUpdateTime()!=null) {
        	Date UpdateTime = Date.from(info.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant());
        	dynamicObject.set("update_time", UpdateTime);
        }
        dynamicObject.set("update_batch_seq", info.getUpdateBatchSeq());
        dynamicObject.set("update_operation", info.getUpdateOperation());
        dynamicObject.set("bill_no", info.getBillNo());
        dynamicObject.set("amount", info.getAmount());
        dynamicObject.set("currency", info.getCurrency());
        dynamicObject.set("draft_type", info.getDraftType());
        dynamicObject.set("transfer_flag", info.getTransferFlag());
        dynamicObject.set("keep_flag", info.getKeepFlag());
        dynamicObject.set("contract_no", info.getContractNo());
        dynamicObject.set("invoice_no", info.getInvoiceNo());
        dynamicObject.set("contract_obj", info.getContractObj());
        dynamicObject.set("auto_accept", info.getAutoAccept());
        dynamicObject.set("auto_receive", info.getAutoReceive());
        if(info.getBookingDate()!=null)
        {
        	LocalDate nowLocal=info.getBookingDate();
	        // Date-only fields are pinned to midnight at a fixed UTC+8 offset, not the system
	        // zone. For example, any day's midnight at +08:00 is 16:00 UTC on the previous day,
	        // and that instant is what the Date holds.
	        Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
	        dynamicObject.set("booking_date", due);
        }
        if(info.getDueDate()!=null)
        {
        	LocalDate nowLocal=info.getDueDate();
        	Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            dynamicObject.set("due_date", due);
        }
        if(info.getIssueDate()!=null)
        {
        	LocalDate nowLocal=info.getIssueDate();
            Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            dynamicObject.set("issue_date", due);
        }
        dynamicObject.set("note_status", info.getNoteStatus());
        dynamicObject.set("other_info", info.getOtherInfo());
        dynamicObject.set("operation_code", info.getOperationCode());
        dynamicObject.set("operation_name", info.getOperationName());
        dynamicObject.set("explanation", info.getExplanation());
        dynamicObject.set("drawer_acc_no", info.getDrawerAccNo());
        dynamicObject.set("drawer_acc_name", info.getDrawerAccName());
        dynamicObject.set("drawer_bank_cnaps", info.getDrawerBankCnaps());
        dynamicObject.set("drawer_bank_name", info.getDrawerBankName());
        dynamicObject.set("drawer_bank_address", info.getDrawerBankAddress());
        dynamicObject.set("drawer_acc_country", info.getDrawerAccCountry());
        dynamicObject.set("drawer_acc_province", info.getDrawerAccProvince());
        dynamicObject.set("drawer_acc_city", info.getDrawerAccCity());
        dynamicObject.set("drawer_ratings", info.getDrawerCreditRatings());
        dynamicObject.set("drawer_agency", info.getDrawerCreditRatingsAgency());
        // The drawer credit rating due date follows the same UTC+8 midnight rule as the other
        // date-only fields.
        if(info.getDrawerCreditRatingsDueDate()!=null)
        {
        	LocalDate nowLocal=info.getDrawerCreditRatingsDueDate();
        	Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            dynamicObject.set("drawer_due_date", due);
        }
        dynamicObject.set("acceptor_acc_no", info.getAcceptorAccNo());
        dynamicObject.set("acceptor_acc_name", info.getAcceptorAccName());
        dynamicObject.set("acceptor_bank_cnaps", info.getAcceptorBankCnaps());
        dynamicObject.set("acceptor_bank_name", info.getAcceptorBankName());
        dynamicObject.set("acceptor_bank_address", info.getAcceptorBankAddress());
        dynamicObject.set("acceptor_acc_country", info.getAcceptorAccCountry());
        dynamicObject.set("acceptor_acc_province", info.getAcceptorAccProvince());
        dynamicObject.set("acceptor_acc_city", info.getAcceptorAccCity());
        dynamicObject.set("payee_acc_no", info.getPayeeAccNo());
        dynamicObject.set("payee_acc_name", info.getPayeeAccName());
        dynamicObject.set("payee_bank_name", info.getPayeeBankName());
        dynamicObject.set("payee_bank_cnaps", info.getPayeeBankCnaps());
        dynamicObject.set("payee_bank_address", info.getPayeeBankAddress());
        dynamicObject.set("payee_country", info.getPayeeCountry());
        dynamicObject.set("payee_province", info.getPayeeProvince());
        dynamicObject.set("payee_city", info.getPayeeCity());
        dynamicObject.set("status_name", info.getStatusName());
        dynamicObject.set("status_msg", info.getStatusMsg());
        dynamicObject.set("bank_status", info.getBankStatus());
        dynamicObject.set("bank_msg", info.getBankMsg());
        dynamicObject.set("error_msg", info.getErrorMsg());
        dynamicObject.set("bak_status", info.getBakStatus());
        dynamicObject.set("bak_status_name", info.getBakStatusName());
        dynamicObject.set("bak_status_msg", info.getBakStatusMsg());
        dynamicObject.set("bak_bank_status", info.getBakBankStatus());
        dynamicObject.set("bak_bank_msg", info.getBakBankMsg());
        dynamicObject.set("bak_error_msg", info.getBakErrorMsg());
        if(info.getPackageTime()!=null)
        {
        	// Package, submit, sync and pay-finish times below use the system default zone, like
        	// insert_time, and are skipped when null.
        	Date PackageTime = Date.from(info.getPackageTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("package_time", PackageTime);
        }
        dynamicObject.set("bank_batch_seq_id", info.getBankBatchSeqId());
        dynamicObject.set("bank_detail_seq_id", info.getBankDetailSeqId());
        dynamicObject.set("bank_serial_no", info.getBankSerialNo());
        if(info.getLastSubmitTime()!=null)
        {
        	 Date LastSubmitTime = Date.from(info.getLastSubmitTime().atZone(ZoneId.systemDefault()).toInstant());
        	 dynamicObject.set("last_submit_time",LastSubmitTime);
        }
        dynamicObject.set("last_submit_request_seq", info.getLastSubmitRequestSeq());
        dynamicObject.set("submit_count", info.getSubmitCount());
        if(info.getSubmitSuccessTime()!=null)
        {
        	Date submitSuccessTime = Date.from(info.getSubmitSuccessTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("submit_success_time", submitSuccessTime);
        }
        if(info.getLastSyncTime()!=null)
        {
        	Date LastSyncTime = Date.from(info.getLastSyncTime().atZone(ZoneId.systemDefault()).toInstant());
        	dynamicObject.set("last_sync_time", LastSyncTime);
        }
        dynamicObject.set("last_sync_request_seq", info.getLastSyncRequestSeq());
        dynamicObject.set("sync_count", info.getSyncCount());
        if(info.getPayFinishTime()!=null)
        {
        	Date PayFinishTime = Date.from(info.getPayFinishTime().atZone(ZoneId.systemDefault()).toInstant());
        	dynamicObject.set("pay_finish_time", PayFinishTime);
        }
        dynamicObject.set("to_give_up", info.getToGiveUp());
        dynamicObject.set("obssid", info.getObssid());
        dynamicObject.set("query_type", info.getQueryType());
        dynamicObject.set("sequence", info.getSequence());
        dynamicObject.set("reserved2", info.getReserved2());
        dynamicObject.set("reserved3", info.getReserved3());
        dynamicObject.set("reserved4", info.getReserved4());
        dynamicObject.set("reserved1", info.getReserved1());
        dynamicObject.set("rqstserialno", info.getRqstserialno());
        // The object is returned even when it was passed in, so callers may use either reference;
        // both point to the same instance.
        dynamicObject.set("rspserialno", info.getRspserialno());

        return dynamicObject;
    }
    /**
     * Comma-separated list of the property names that transNotePayable writes, plus id. These are
     * the same names packNotePayable reads, so loading a record with this list supplies every
     * value that method needs.
     */
    public static final String SELECT_ALL_PROPERTIES = "status,id,ebg_id,version,custom_id,bank_version_id,bank_login_id,biz_type,sub_biz_type,impl_class_name,query_impl_class_name,package_key,total_count,total_amount,batch_seq_id,detail_seq_id,detail_biz_no,insert_batch_seq,insert_time,request_seq,request_time,update_time,update_batch_seq,update_operation,bill_no,amount,currency,draft_type,transfer_flag,keep_flag,contract_no,invoice_no,contract_obj,auto_accept,auto_receive,booking_date,due_date,issue_date,note_status,other_info,operation_code,operation_name,explanation,drawer_acc_no,drawer_acc_name,drawer_bank_cnaps,drawer_bank_name,drawer_bank_address,drawer_acc_country,drawer_acc_province,drawer_acc_city,drawer_ratings,drawer_agency,drawer_due_date,acceptor_acc_no,acceptor_acc_name,acceptor_bank_cnaps,acceptor_bank_name,acceptor_bank_address,acceptor_acc_country,acceptor_acc_province,acceptor_acc_city,payee_acc_no,payee_acc_name,payee_bank_name,payee_bank_cnaps,payee_bank_address,payee_country,payee_province,payee_city,status_name,status_msg,bank_status,bank_msg,error_msg,bak_status,bak_status_name,bak_status_msg,bak_bank_status,bak_bank_msg,bak_error_msg,package_time,bank_batch_seq_id,bank_detail_seq_id,bank_serial_no,last_submit_time,last_submit_request_seq,submit_count,submit_success_time,last_sync_time,last_sync_request_seq,sync_count,pay_finish_time,to_give_up,obssid,query_type,sequence,reserved2,reserved3,reserved4,reserved1,rqstserialno,rspserialno";

    /**
     * Builds a new note_payable object from info. id is not copied, because the null-object branch
     * of the two-argument overload is taken.
     */
    public DynamicObject transNotePayable(NotePayableInfo info) {
        return transNotePayable(null,info);
    }

    /**
     * Builds a fresh NotePayableInfo from a loaded object, reading each property by the names in
     * SELECT_ALL_PROPERTIES. id, status, version, bak_status and the count fields are read as
     * numbers. Date and time properties are read as strings and parsed with dtf. A null
     * dynamicObject fails on the first read.
     */
    public NotePayableInfo packNotePayable(DynamicObject dynamicObject) {
        NotePayableInfo notePayableInfo = new NotePayableInfo();

        // One scratch variable is reused for every date and time column. Each read overwrites it
        // before the emptiness check, so no value leaks from one field to the next.
        String time= "";
        notePayableInfo.setId(dynamicObject.getLong("id"));    
        notePayableInfo.setStatus(dynamicObject.getInt("status"));
        notePayableInfo.setEbgID(dynamicObject.getString("ebg_id"));
        notePayableInfo.setVersion(dynamicObject.getInt("version"));
        notePayableInfo.setCustomID(dynamicObject.getString("custom_id"));
        notePayableInfo.setBankVersionID(dynamicObject.getString("bank_version_id"));
        notePayableInfo.setBankLoginID(dynamicObject.getString("bank_login_id"));
        notePayableInfo.setBizType(dynamicObject.getString("biz_type"));
        notePayableInfo.setSubBizType(dynamicObject.getString("sub_biz_type"));
        notePayableInfo.setImplClassName(dynamicObject.getString("impl_class_name"));
        notePayableInfo.setQueryImplClassName(dynamicObject.getString("query_impl_class_name"));
        notePayableInfo.setPackageKey(dynamicObject.getString("package_key"));
        notePayableInfo.setTotalCount(dynamicObject.getInt("total_count"));
        notePayableInfo.setTotalAmount(dynamicObject.getBigDecimal("total_amount"));
        notePayableInfo.setBatchSeqId(dynamicObject.getString("batch_seq_id"));
        notePayableInfo.setDetailSeqId(dynamicObject.getString("detail_seq_id"));
        notePayableInfo.setDetailBizNo(dynamicObject.getString("detail_biz_no"));
        notePayableInfo.setInsertBatchSeq(dynamicObject.getString("insert_batch_seq"));
        time = dynamicObject.getString("insert_time");
        // A null or zero-length string leaves the info field unset. Any other string must match
        // dtf exactly, or the whole conversion stops with a parse exception.
        if (!isEmpty(time)) {
        	notePayableInfo.setInsertTime(LocalDateTime.parse(time, dtf));
        }
        notePayableInfo.setRequestSeq(dynamicObject.getString("request_seq"));
        time = dynamicObject.getString("request_time");
        if (!isEmpty(time)) {
        	notePayableInfo.setRequestTime(LocalDateTime.parse(time, dtf));
        }
        time = dynamicObject.getString("update_time");
        if (!isEmpty(time)) {
        	notePayableInfo.setUpdateTime(LocalDateTime.parse(time, dtf));
        }
        notePayableInfo.setUpdateBatchSeq(dynamicObject.getString("update_batch_seq"));
        notePayableInfo.setUpdateOperation(dynamicObject.getString("update_operation"));
        notePayableInfo.setBillNo(dynamicObject.getString("bill_no"));
        notePayableInfo.setAmount(dynamicObject.getBigDecimal("amount"));
        notePayableInfo.setCurrency(dynamicObject.getString("currency"));
        notePayableInfo.setDraftType(dynamicObject.getString("draft_type"));
        notePayableInfo.setTransferFlag(dynamicObject.getString("transfer_flag"));
        notePayableInfo.setKeepFlag(dynamicObject.getString("keep_flag"));
        notePayableInfo.setContractNo(dynamicObject.getString("contract_no"));
        notePayableInfo.setInvoiceNo(dynamicObject.getString("invoice_no"));
        notePayableInfo.setContractObj(dynamicObject.getString("contract_obj"));
        notePayableInfo.setAutoAccept(dynamicObject.getString("auto_accept"));
        notePayableInfo.setAutoReceive(dynamicObject.getString("auto_receive"));
        time = dynamicObject.getString("booking_date");
        if (!isEmpty(time)) {
        	// LocalDate.parse with the full date-time pattern needs the time and fraction part
        	// present in the string. It keeps only the date part and drops the parsed time.
        	notePayableInfo.setBookingDate(LocalDate.parse(time, dtf));
        }
        time = dynamicObject.getString("due_date");
        if (!isEmpty(time)) {
        	notePayableInfo.setDueDate(LocalDate.parse(time, dtf));
        }
        time = dynamicObject.getString("issue_date");
        if (!isEmpty(time)) {
        	notePayableInfo.setIssueDate(LocalDate.parse(time, dtf));
        }
        notePayableInfo.setNoteStatus(dynamicObject.getString("note_status"));
        notePayableInfo.setOtherInfo(dynamicObject.getString("other_info"));
        notePayableInfo.setOperationCode(dynamicObject.getString("operation_code"));
        notePayableInfo.setOperationName(dynamicObject.getString("operation_name"));
        notePayableInfo.setExplanation(dynamicObject.getString("explanation"));
        notePayableInfo.setDrawerAccNo(dynamicObject.getString("drawer_acc_no"));
        notePayableInfo.setDrawerAccName(dynamicObject.getString("drawer_acc_name"));
        notePayableInfo.setDrawerBankCnaps(dynamicObject.getString("drawer_bank_cnaps"));
        notePayableInfo.setDrawerBankName(dynamicObject.getString("drawer_bank_name"));
        notePayableInfo.setDrawerBankAddress(dynamicObject.getString("drawer_bank_address"));
        notePayableInfo.setDrawerAccCountry(dynamicObject.getString("drawer_acc_country"));
        notePayableInfo.setDrawerAccProvince(dynamicObject.getString("drawer_acc_province"));
        notePayableInfo.setDrawerAccCity(dynamicObject.getString("drawer_acc_city"));
        notePayableInfo.setDrawerCreditRatings(dynamicObject.getString("drawer_ratings"));
        notePayableInfo.setDrawerCreditRatingsAgency(dynamicObject.getString("drawer_agency"));
        time = dynamicObject.getString("drawer_due_date");
        if (!isEmpty(time)) {
        	// The drawer credit rating due date comes back through the same date-only parse as
        	// booking, due and issue dates.
        	notePayableInfo.setDrawerCreditRatingsDueDate(LocalDate.parse(time, dtf));
        }
        notePayableInfo.setAcceptorAccNo(dynamicObject.getString("acceptor_acc_no"));
        notePayableInfo.setAcceptorAccName(dynamicObject.getString("acceptor_acc_name"));
        notePayableInfo.setAcceptorBankCnaps(dynamicObject.getString("acceptor_bank_cnaps"));
        notePayableInfo.setAcceptorBankName(dynamicObject.getString("acceptor_bank_name"));
        notePayableInfo.setAcceptorBankAddress(dynamicObject.getString("acceptor_bank_address"));
        notePayableInfo.setAcceptorAccCountry(dynamicObject.getString("acceptor_acc_country"));
        notePayableInfo.setAcceptorAccProvince(dynamicObject.getString("acceptor_acc_province"));
        notePayableInfo.setAcceptorAccCity(dynamicObject.getString("acceptor_acc_city"));
        notePayableInfo.setPayeeAccNo(dynamicObject.getString("payee_acc_no"));
        notePayableInfo.setPayeeAccName(dynamicObject.getString("payee_acc_name"));
        notePayableInfo.setPayeeBankName(dynamicObject.getString("payee_bank_name"));
        notePayableInfo.setPayeeBankCnaps(dynamicObject.getString("payee_bank_cnaps"));
        notePayableInfo.setPayeeBankAddress(dynamicObject.getString("payee_bank_address"));
        notePayableInfo.setPayeeCountry(dynamicObject.getString("payee_country"));
        notePayableInfo.setPayeeProvince(dynamicObject.getString("payee_province"));
        notePayableInfo.setPayeeCity(dynamicObject.getString("payee_city"));
        notePayableInfo.setStatusName(dynamicObject.getString("status_name"));
        notePayableInfo.setStatusMsg(dynamicObject.getString("status_msg"));
        notePayableInfo.setBankStatus(dynamicObject.getString("bank_status"));
        notePayableInfo.setBankMsg(dynamicObject.getString("bank_msg"));
        notePayableInfo.setErrorMsg(dynamicObject.getString("error_msg"));
        notePayableInfo.setBakStatus(dynamicObject.getInt("bak_status"));
        notePayableInfo.setBakStatusName(dynamicObject.getString("bak_status_name"));
        notePayableInfo.setBakStatusMsg(dynamicObject.getString("bak_status_msg"));
        notePayableInfo.setBakBankStatus(dynamicObject.getString("bak_bank_status"));
        notePayableInfo.setBakBankMsg(dynamicObject.getString("bak_bank_msg"));
        notePayableInfo.setBakErrorMsg(dynamicObject.getString("bak_error_msg"));
        time = dynamicObject.getString("package_time");
        // Package, submit, sync and pay-finish times are parsed as LocalDateTime with the same
        // one-digit-fraction pattern as insert_time.
        if (!isEmpty(time)) {
        	notePayableInfo.setPackageTime(LocalDateTime.parse(time, dtf));
        }
        notePayableInfo.setBankBatchSeqId(dynamicObject.getString("bank_batch_seq_id"));
        notePayableInfo.setBankDetailSeqId(dynamicObject.getString("bank_detail_seq_id"));
        notePayableInfo.setBankSerialNo(dynamicObject.getString("bank_serial_no"));
        time = dynamicObject.getString("last_submit_time");
        if (!isEmpty(time)) {
        	notePayableInfo.setLastSubmitTime(LocalDateTime.parse(time, dtf));
        }
        notePayableInfo.setLastSubmitRequestSeq(dynamicObject.getString("last_submit_request_seq"));
        notePayableInfo.setSubmitCount(dynamicObject.getInt("submit_count"));
        time = dynamicObject.getString("submit_success_time");
        if (!isEmpty(time)) {
        	notePayableInfo.setSubmitSuccessTime(LocalDateTime.parse(time, dtf));
        }
        time = dynamicObject.getString("last_sync_time");
        if (!isEmpty(time)) {
        	notePayableInfo.setLastSyncTime(LocalDateTime.parse(time, dtf));
        }
        notePayableInfo.setLastSyncRequestSeq(dynamicObject.getString("last_sync_request_seq"));
        notePayableInfo.setSyncCount(dynamicObject.getInt("sync_count"));
        time = dynamicObject.getString("pay_finish_time");
        if (!isEmpty(time)) {
        	notePayableInfo.setPayFinishTime(LocalDateTime.parse(time, dtf));
        }
        notePayableInfo.setToGiveUp(dynamicObject.getString("to_give_up"));
        notePayableInfo.setObssid(dynamicObject.getString("obssid"));
        notePayableInfo.setQueryType(dynamicObject.getString("query_type"));
        notePayableInfo.setSequence(dynamicObject.getString("sequence"));
        notePayableInfo.setReserved2(dynamicObject.getString("reserved2"));
        notePayableInfo.setReserved3(dynamicObject.getString("reserved3"));
        notePayableInfo.setReserved4(dynamicObject.getString("reserved4"));
        notePayableInfo.setReserved1(dynamicObject.getString("reserved1"));
        notePayableInfo.setRqstserialno(dynamicObject.getString("rqstserialno"));
        notePayableInfo.setRspserialno(dynamicObject.getString("rspserialno"));

        return notePayableInfo;
    }

    /**
     * Only null and the zero-length string count as empty. A string of spaces goes on to the
     * parser and throws there.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    //付票获取批量更新数据
    public List<BatchUpdateCollector> getBatchUpdateCollectors(SaveDataSet saveDataSet) {
        // Collectors gathered by BatchUpdateCollector.addRow. LinkedHashMap keeps insertion order,
        // so the returned list follows the order in which collectors were first added while
        // walking the rows.
        Map<String, BatchUpdateCollector> collectors = new LinkedHashMap<>();
        


        Iterator<ISaveDataTable> dataTableIterator = saveDataSet.getTables().iterator();
        // Only the first table of the save data set is used, and its rows are treated as updates.
        // An empty set of tables makes next() throw NoSuchElementException.
        ISaveDataTable dataTable = dataTableIterator.next();
        ISaveMetaRow[] saveMetaRows = dataTable.getSaveRows();  //获取到为updateRow行

        Iterator<ISaveMetaRow> iSaveMetaRowIterable=Arrays.stream(saveMetaRows).iterator();

        while(iSaveMetaRowIterable.hasNext()) {
            // Only the dirty column values of each row go into its SQL, so different rows can
            // yield different statements.
            List<IColumnValuePair> privateDirtyValues = iSaveMetaRowIterable.next().getDirtyValues(); //获取到更新列
            List<Object> paras=new ArrayList<>();
            StringBuilder sql=new StringBuilder();
            // id and version stay 0 if the row's dirty values carry no fid or fversion column. The
            // WHERE clause then looks for fid 0 with version 0.
            int version=0;
            long id=0;

            // A row whose dirty columns are fstatus, fid and fversion, with version 3 and id 100,
            // becomes UPDATE <table> SET fstatus=?,fversion=fversion+1 WHERE fversion=? and Fid=?
            // with parameters [status value, 3, 100].
            sql.append("UPDATE ");
            sql.append(dataTable.getSchema().getName()); //表名
            sql.append(" SET ");


            for (IColumnValuePair field : privateDirtyValues) {   //循环拼接SQL
                String columName = field.getColumn().getName();   //获取到列名
                // Column names are compared in lower case under the English locale, so FID and Fid
                // both match. The key column goes only into the WHERE clause, never into SET.
                if(Objects.equals(columName.toLowerCase(Locale.ENGLISH), "fid")){
                    // The cast assumes the id value is a Long. Any other type throws
                    // ClassCastException before any SQL runs.
                    id = (Long) field.getValue();
                    continue;
                }
                // The version in the dirty values is the one the row was loaded with. It becomes
                // the WHERE guard instead of being assigned directly, and the cast assumes an
                // Integer.
                if(Objects.equals(columName.toLowerCase(Locale.ENGLISH), "fversion")){
                    version= (Integer) field.getValue();
                    continue;
                }
                // Every assignment ends with a comma. The fversion increment appended next always
                // follows it, so no comma is left dangling, even when no other column is dirty.
                sql.append(columName).append("=?,");
                paras.add(field.getValue());

            }
            // The database raises the stored version by one itself, keeping it in step with the +1
            // that updateWithVersion applies to the infos.
            sql.append("fversion=fversion+1 ");
            // Optimistic lock: the update matches only if the stored version still equals the
            // loaded one. Otherwise the row count is 0, which updateWithVersion treats as failure.
            sql.append("WHERE fversion=? and Fid=?");

            // Parameters are added in placeholder order: the SET values in dirty-column order,
            // then version, then id, matching the two trailing placeholders.
            paras.add(version);
            paras.add(id);

            BatchUpdateCollector.addRow(collectors, sql.toString(), paras.toArray()); //填充参数
        }

        // The grouped collectors are returned as a new list, one entry per collector, each holding
        // its SQL and its parameter rows.
        return new ArrayList<>(collectors.values());
    }

    /**
     * Writes the changed objects back through the version-guarded SQL in a single required
     * transaction. It fails and rolls back if any row affects nothing, and otherwise bumps the
     * version of each info by one. Nothing here pairs infos with dynamicObjects; every info in the
     * list is incremented.
     */
    public void updateWithVersion(DynamicObject[] dynamicObjects, List<NotePayableInfo> notePayableInfos) {
        // The entity type, and so the table and database route, is taken from the first object. An
        // empty array throws ArrayIndexOutOfBoundsException before any transaction starts.
        IDataEntityType type = dynamicObjects[0].getDataEntityType();
        IDataManager dataManager = DataManagerUtils.getDataManager(type);
        SaveDataSet saveDataSet = (SaveDataSet) dataManager.getSaveDataSet(dynamicObjects,true);

        List<BatchUpdateCollector> batchUpdateCollectors = getBatchUpdateCollectors(saveDataSet);

        

        // TX.required joins the current transaction or opens one. The finally block closes the
        // handle whether the updates succeed or fail.
        TXHandle txHandle = TX.required();
        try {
            try {
            for (BatchUpdateCollector batchUpdateCollector : batchUpdateCollectors) {
            	// Each collector runs as one JDBC batch on the route of the entity's database. The
            	// result holds one affected-row count per parameter row.
            	int[] result=DB.executeBatch(DBRoute.of(dataManager.getDataEntityType().getDBRouteKey()),batchUpdateCollector.getSql(), batchUpdateCollector.getListParas());
            	for(int i=0;i<result.length;i++) {
            		// A count of 0 means the WHERE fversion=? and Fid=? guard matched nothing: the
            		// stored version changed since loading, or no row has that id.
            		if(result[i]==0) {
            			// This throw is caught by the catch block just below, so the mismatch also
            			// leads to a logged error and a rollback before it propagates.
            			throw EBExceiptionUtil.serviceException("当前付款记录更新失败，可能原因：与数据库中付款记录版本号不匹配");
            		}
            	}
            }
                
                // Versions are raised only after every batch has reported a non-zero count. A null
                // version in any info fails unboxing here, which the catch turns into a rollback.
                for(NotePayableInfo info:notePayableInfos) {
                    info.setVersion(info.getVersion()+1);
                }
            } catch (Throwable ex) {
                // Every failure lands here, including the version mismatch, SQL errors and casting
                // or unboxing errors from this block.
                log.error("数据库异常",ex);
                // Marking rollback before rethrowing undoes the batches already run in this
                // transaction, so a partial update is not kept.
                txHandle.markRollback();
                // EBServiceException is rethrown wrapped with its original message; other errors
                // are rethrown wrapped as a database error.
                if(ex instanceof EBServiceException){
                    throw EBExceiptionUtil.serviceException(ex.getMessage(), ex);
                }
                throw EBExceiptionUtil.serviceException("数据库异常", ex);
            }
        } finally {
            // Exceptions from closing the handle are swallowed so they cannot replace the
            // exception already being thrown from the catch block.
            if (txHandle != null) {
                try {
                    txHandle.close();
                } catch (Throwable e) {
                    // failures while closing the transaction are ignored
                }
            }
        }
    }


}
