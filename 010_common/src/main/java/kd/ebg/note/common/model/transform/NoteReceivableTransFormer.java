package kd.ebg.note.common.model.transform;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteReceivableTransFormer {
    EBGLogger log = EBGLogger.getInstance().getLogger(NoteReceivableTransFormer.class);
    private static NoteReceivableTransFormer instance;
    
    /**
     * DateTimeFormatter is immutable, so the shared instance can be used by all callers of the
     * singleton at once.
     */
    private DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S");
    private final String PAYABLE_ENTITY = "note_receivable";
    
    /**
     * Names the properties that the two mapping methods handle. When a field is added there, add
     * it here too so the lists stay in step.
     */
    public static final String SELECT_ALL_PROPERTIES = "status,id,ebg_id,version,custom_id,bank_version_id,bank_login_id,biz_type,sub_biz_type,impl_class_name,query_impl_class_name,package_key,total_count,total_amount,batch_seq_id,detail_seq_id,detail_biz_no,insert_batch_seq,insert_time,request_seq,request_time,update_time,update_batch_seq,update_operation,bill_no,rate_type,discount_rate,discount_amount,loan_amount,other_info,operation_code,operation_name,amount,currency,draft_type,transfer_flag,keep_flag,contract_no,booking_date,due_date,issue_date,note_status,explanation,drawer_acc_no,drawer_acc_name,drawer_bank_cnaps,drawer_bank_name,drawer_bank_address,drawer_acc_countrys,drawer_acc_province,drawer_acc_city,drawer_ratings,drawer_agency,drawer_due_date,acceptor_acc_no,acceptor_acc_name,acceptor_bank_cnaps,acceptor_bank_name,acceptor_bank_address,acceptor_acc_country,acceptor_acc_province,acceptor_acc_city,payee_acc_no,payee_acc_name,payee_bank_name,payee_bank_cnaps,payee_bank_address,payee_country,payee_province,payee_city,bank_ref_key,bank_ref_date,pay_agency,redemption_s_date,redemption_e_date,dis_red_rate,increase_rate,add_day,status_name,status_msg,bank_status,bank_msg,error_msg,bak_status,bak_status_name,bak_status_msg,bak_bank_status,bak_bank_msg,bak_error_msg,package_time,bank_batch_seq_id,bank_detail_seq_id,bank_serial_no,last_submit_time,last_submit_request_seq,submit_count,submit_success_time,last_sync_time,last_sync_request_seq,sync_count,pay_finish_time,to_give_up,impa_type,obssid,query_type,sequence,reserved1,reserved2,reserved3,reserved4,discount_type,discount_accno,discount_accname,rqstserialno,rspserialno";
    
    public NoteReceivableTransFormer() {
    }
    
    /**
     * The lock is taken on every call, not just the first, so the null check and the assignment
     * cannot interleave between threads. The constructor is public, so other instances can still
     * be created directly.
     */
    public static NoteReceivableTransFormer getInstance() {
        synchronized ( NoteReceivableTransFormer.class ) {
            if ( instance == null) {
                instance = new NoteReceivableTransFormer();
            }
        }
        return instance;
    }
    
    /**
     * Copies info into a DynamicObject. When null is passed, a new object of the entity is created
     * and info's id is not copied; with an existing object, the id is copied over. Null time and
     * date fields are skipped, so on an existing object they keep their old value instead of being
     * cleared.
     */
    public DynamicObject transNoteReceivable(DynamicObject dynamicObject , NoteReceivableInfo info) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYABLE_ENTITY);
        }else {
            dynamicObject.set("id", info.getId());
        }
        dynamicObject.set("status", info.getStatus());
        dynamicObject.set("ebg_id", info.getEbgID());
        // A missing version defaults to 1. This writes back into info, so the caller sees the
        // change as well.
        if ( info.getVersion() == null ) {
            info.setVersion(1);
        }
        dynamicObject.set("custom_id", info.getCustomID());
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
        if ( info.getInsertTime() != null ) {
            // LocalDateTime values are read in the JVM default zone; changing the server zone
            // shifts every stored instant.
            Date InsertTime = Date.from(info.getInsertTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("insert_time", InsertTime);
        }
        dynamicObject.set("request_seq", info.getRequestSeq());
        if ( info.getRequestTime() != null ) {
            Date requestTime = Date.from(info.getRequestTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("request_time", requestTime);
        }
        if ( info.getUpdateTime() != null ) {
            Date UpdateTime = Date.from(info.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("update_time", UpdateTime);
        }
        dynamicObject.set("update_batch_seq", info.getUpdateBatchSeq());
        dynamicObject.set("update_operation", info.getUpdateOperation());
        dynamicObject.set("bill_no", info.getBillNo());
        dynamicObject.set("rate_type", info.getRateType());
        dynamicObject.set("discount_rate", info.getDisCountRate());
        dynamicObject.set("discount_amount", info.getDisCountAmount());
        dynamicObject.set("discount_type", info.getDiscountType());
        dynamicObject.set("discount_accno", info.getDiscountAccNo());
        dynamicObject.set("discount_accname", info.getDiscountAccName());
        dynamicObject.set("loan_amount", info.getLoanAmount());
        dynamicObject.set("other_info", info.getOtherInfo());
        dynamicObject.set("operation_code", info.getOperationCode());
        dynamicObject.set("operation_name", info.getOperationName());
        dynamicObject.set("amount", info.getAmount());
        dynamicObject.set("currency", info.getCurrency());
        dynamicObject.set("draft_type", info.getDraftType());
        dynamicObject.set("transfer_flag", info.getTransferFlag());
        dynamicObject.set("keep_flag", info.getKeepFlag());
        dynamicObject.set("contract_no", info.getContractNo());
        if ( info.getBookingDate()!= null ) {
            LocalDate nowLocal = info.getBookingDate();
            // Calendar dates are fixed to midnight at UTC+8 whatever the server zone; a date D is
            // stored as 16:00 UTC on the day before D. The LocalDateTime fields use the system
            // default zone instead, so the two kinds agree only on a server running at UTC+8.
            Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            dynamicObject.set("booking_date", due);
        }
        if ( info.getDueDate()!= null ) {
            LocalDate nowLocal = info.getDueDate();
            Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            dynamicObject.set("due_date", due);
        }
        if ( info.getIssueDate()!= null ) {
            LocalDate nowLocal = info.getIssueDate();
            Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            dynamicObject.set("issue_date", due);
        }
        dynamicObject.set("note_status", info.getNoteStatus());
        dynamicObject.set("explanation", info.getExplanation());
        dynamicObject.set("drawer_acc_no", info.getDrawerAccNo());
        dynamicObject.set("drawer_acc_name", info.getDrawerAccName());
        dynamicObject.set("drawer_bank_cnaps", info.getDrawerBankCnaps());
        dynamicObject.set("drawer_bank_name", info.getDrawerBankName());
        dynamicObject.set("drawer_bank_address", info.getDrawerBankAddress());
        // The property key ends in "countrys" while the getter is getDrawerAccCountry. The key
        // must stay spelled as the entity property is.
        dynamicObject.set("drawer_acc_countrys", info.getDrawerAccCountry());
        dynamicObject.set("drawer_acc_province", info.getDrawerAccProvince());
        dynamicObject.set("drawer_acc_city", info.getDrawerAccCity());
        dynamicObject.set("drawer_ratings", info.getDrawerCreditRatings());
        dynamicObject.set("drawer_agency", info.getDrawerCreditRatingsAgency());
        if ( info.getDrawerCreditRatingsDueDate() != null ) {
            LocalDate nowLocal = info.getDrawerCreditRatingsDueDate();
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
        dynamicObject.set("bank_ref_key", info.getBankRefKey());
        dynamicObject.set("bank_ref_date", info.getBankRefDate());
        dynamicObject.set("pay_agency", info.getPayAgency());
        if ( info.getRedemptionSDate() != null ) {
            LocalDate nowLocal = info.getRedemptionSDate();
            Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            dynamicObject.set("redemption_s_date", due);
        }
        if ( info.getRedemptionEDate() != null ) {
            LocalDate nowLocal = info.getRedemptionEDate();
            Date due = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            dynamicObject.set("redemption_e_date", due);
        }
        dynamicObject.set("dis_red_rate", info.getDisRedRate());
        dynamicObject.set("increase_rate", info.getIncreaseRate());
        dynamicObject.set("add_day", info.getAddDay());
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
        if ( info.getPackageTime() != null ) {
            Date PackageTime = Date.from(info.getPackageTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("package_time", PackageTime);
        }
        dynamicObject.set("bank_batch_seq_id", info.getBankBatchSeqId());
        dynamicObject.set("bank_detail_seq_id", info.getBankDetailSeqId());
        dynamicObject.set("bank_serial_no", info.getBankSerialNo());
        if ( info.getLastSubmitTime() != null ) {
            Date LastSubmitTime = Date.from(info.getLastSubmitTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("last_submit_time", LastSubmitTime);
        }
        dynamicObject.set("last_submit_request_seq", info.getLastSubmitRequestSeq());
        dynamicObject.set("submit_count", info.getSubmitCount());
        if ( info.getSubmitSuccessTime() != null ) {
            Date SubmitSuccessTime = Date.from(info.getSubmitSuccessTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("submit_success_time", SubmitSuccessTime);
        }
        if ( info.getLastSyncTime() != null ) {
            Date LastSyncTime = Date.from(info.getLastSyncTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("last_sync_time", LastSyncTime);
        }
        dynamicObject.set("last_sync_request_seq", info.getLastSyncRequestSeq());
        dynamicObject.set("sync_count", info.getSyncCount());
        if ( info.getPayFinishTime() != null ) {
            Date PayFinishTime = Date.from(info.getPayFinishTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("pay_finish_time", PayFinishTime);
        }
        dynamicObject.set("to_give_up", info.getToGiveUp());
        dynamicObject.set("impa_type", info.getImpaType());
        dynamicObject.set("obssid", info.getObssid());
        dynamicObject.set("sequence", info.getSequence());
        dynamicObject.set("reserved1", info.getReserved1());
        dynamicObject.set("reserved2", info.getReserved2());
        dynamicObject.set("reserved3", info.getReserved3());
        dynamicObject.set("reserved4", info.getReserved4());
        dynamicObject.set("rqstserialno", info.getRqstserialno());
        dynamicObject.set("rspserialno", info.getRspserialno());
        return dynamicObject;
    }
    
    /**
     * Always builds a new object, so info's id is not copied.
     */
    public DynamicObject transNoteReceivable(NoteReceivableInfo info) {
        return transNoteReceivable(null, info);
    }
    
    /**
     * Reverse mapping of transNoteReceivable. Time and date fields are read as strings and parsed
     * with dtf. A null or empty string leaves the field unset; a string in any other shape makes
     * the whole conversion fail.
     */
    public NoteReceivableInfo packNoteReceivable(DynamicObject dynamicObject) {
        NoteReceivableInfo noteReceivableInfo = new NoteReceivableInfo();
        String time = "";
        noteReceivableInfo.setId(dynamicObject.getLong("id"));
        noteReceivableInfo.setStatus(dynamicObject.getInt("status"));
        noteReceivableInfo.setEbgID(dynamicObject.getString("ebg_id"));
        noteReceivableInfo.setVersion(dynamicObject.getInt("version"));
        noteReceivableInfo.setCustomID(dynamicObject.getString("custom_id"));
        noteReceivableInfo.setBankVersionID(dynamicObject.getString("bank_version_id"));
        noteReceivableInfo.setBankLoginID(dynamicObject.getString("bank_login_id"));
        noteReceivableInfo.setBizType(dynamicObject.getString("biz_type"));
        noteReceivableInfo.setSubBizType(dynamicObject.getString("sub_biz_type"));
        noteReceivableInfo.setImplClassName(dynamicObject.getString("impl_class_name"));
        noteReceivableInfo.setQueryImplClassName(dynamicObject.getString("query_impl_class_name"));
        noteReceivableInfo.setPackageKey(dynamicObject.getString("package_key"));
        noteReceivableInfo.setTotalCount(dynamicObject.getInt("total_count"));
        noteReceivableInfo.setTotalAmount(dynamicObject.getBigDecimal("total_amount"));
        noteReceivableInfo.setBatchSeqId(dynamicObject.getString("batch_seq_id"));
        noteReceivableInfo.setDetailSeqId(dynamicObject.getString("detail_seq_id"));
        noteReceivableInfo.setDetailBizNo(dynamicObject.getString("detail_biz_no"));
        noteReceivableInfo.setInsertBatchSeq(dynamicObject.getString("insert_batch_seq"));
        noteReceivableInfo.setDiscountType(dynamicObject.getString("discount_type"));
        noteReceivableInfo.setDiscountAccNo(dynamicObject.getString("discount_accno"));
        noteReceivableInfo.setDiscountAccName(dynamicObject.getString("discount_accname"));
        time = dynamicObject.getString("insert_time");
        if ( !isEmpty(time) ){
            // dtf needs exactly one fractional digit after the seconds. "10:30:00.0" parses, but
            // "10:30:00" or "10:30:00.000" throws DateTimeParseException.
            noteReceivableInfo.setInsertTime(LocalDateTime.parse(time, dtf));
        }
        noteReceivableInfo.setRequestSeq(dynamicObject.getString("request_seq"));
        time = dynamicObject.getString("request_time");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setRequestTime(LocalDateTime.parse(time, dtf));
        }
        time = dynamicObject.getString("update_time");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setUpdateTime(LocalDateTime.parse(time, dtf));
        }
        noteReceivableInfo.setUpdateBatchSeq(dynamicObject.getString("update_batch_seq"));
        noteReceivableInfo.setUpdateOperation(dynamicObject.getString("update_operation"));
        noteReceivableInfo.setBillNo(dynamicObject.getString("bill_no"));
        noteReceivableInfo.setRateType(dynamicObject.getString("rate_type"));
        noteReceivableInfo.setDisCountRate(dynamicObject.getString("discount_rate"));
        noteReceivableInfo.setDisCountAmount(dynamicObject.getString("discount_amount"));
        noteReceivableInfo.setLoanAmount(dynamicObject.getString("loan_amount"));
        noteReceivableInfo.setOtherInfo(dynamicObject.getString("other_info"));
        noteReceivableInfo.setOperationCode(dynamicObject.getString("operation_code"));
        noteReceivableInfo.setOperationName(dynamicObject.getString("operation_name"));
        noteReceivableInfo.setAmount(dynamicObject.getBigDecimal("amount"));
        noteReceivableInfo.setCurrency(dynamicObject.getString("currency"));
        noteReceivableInfo.setDraftType(dynamicObject.getString("draft_type"));
        noteReceivableInfo.setTransferFlag(dynamicObject.getString("transfer_flag"));
        noteReceivableInfo.setKeepFlag(dynamicObject.getString("keep_flag"));
        noteReceivableInfo.setContractNo(dynamicObject.getString("contract_no"));
        time = dynamicObject.getString("booking_date");
        if ( !isEmpty(time) ){
            // A LocalDate is parsed with the full date-time pattern, so the time part must be
            // present in the string and is then dropped. No shift back from UTC+8 happens here;
            // the date is taken from the text exactly as it reads.
            noteReceivableInfo.setBookingDate(LocalDate.parse(time, dtf));
        }
        time = dynamicObject.getString("due_date");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setDueDate(LocalDate.parse(time, dtf));
        }
        time = dynamicObject.getString("issue_date");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setIssueDate(LocalDate.parse(time, dtf));
        }
        noteReceivableInfo.setNoteStatus(dynamicObject.getString("note_status"));
        noteReceivableInfo.setExplanation(dynamicObject.getString("explanation"));
        noteReceivableInfo.setDrawerAccNo(dynamicObject.getString("drawer_acc_no"));
        noteReceivableInfo.setDrawerAccName(dynamicObject.getString("drawer_acc_name"));
        noteReceivableInfo.setDrawerBankCnaps(dynamicObject.getString("drawer_bank_cnaps"));
        noteReceivableInfo.setDrawerBankName(dynamicObject.getString("drawer_bank_name"));
        noteReceivableInfo.setDrawerBankAddress(dynamicObject.getString("drawer_bank_address"));
        noteReceivableInfo.setDrawerAccCountry(dynamicObject.getString("drawer_acc_countrys"));
        noteReceivableInfo.setDrawerAccProvince(dynamicObject.getString("drawer_acc_province"));
        noteReceivableInfo.setDrawerAccCity(dynamicObject.getString("drawer_acc_city"));
        noteReceivableInfo.setDrawerCreditRatings(dynamicObject.getString("drawer_ratings"));
        noteReceivableInfo.setDrawerCreditRatingsAgency(dynamicObject.getString("drawer_agency"));
        time = dynamicObject.getString("drawer_due_date");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setDrawerCreditRatingsDueDate(LocalDate.parse(time, dtf));
        }
        noteReceivableInfo.setAcceptorAccNo(dynamicObject.getString("acceptor_acc_no"));
        noteReceivableInfo.setAcceptorAccName(dynamicObject.getString("acceptor_acc_name"));
        noteReceivableInfo.setAcceptorBankCnaps(dynamicObject.getString("acceptor_bank_cnaps"));
        noteReceivableInfo.setAcceptorBankName(dynamicObject.getString("acceptor_bank_name"));
        noteReceivableInfo.setAcceptorBankAddress(dynamicObject.getString("acceptor_bank_address"));
        noteReceivableInfo.setAcceptorAccCountry(dynamicObject.getString("acceptor_acc_country"));
        noteReceivableInfo.setAcceptorAccProvince(dynamicObject.getString("acceptor_acc_province"));
        noteReceivableInfo.setAcceptorAccCity(dynamicObject.getString("acceptor_acc_city"));
        noteReceivableInfo.setPayeeAccNo(dynamicObject.getString("payee_acc_no"));
        noteReceivableInfo.setPayeeAccName(dynamicObject.getString("payee_acc_name"));
        noteReceivableInfo.setPayeeBankName(dynamicObject.getString("payee_bank_name"));
        noteReceivableInfo.setPayeeBankCnaps(dynamicObject.getString("payee_bank_cnaps"));
        noteReceivableInfo.setPayeeBankAddress(dynamicObject.getString("payee_bank_address"));
        noteReceivableInfo.setPayeeCountry(dynamicObject.getString("payee_country"));
        noteReceivableInfo.setPayeeProvince(dynamicObject.getString("payee_province"));
        noteReceivableInfo.setPayeeCity(dynamicObject.getString("payee_city"));
        noteReceivableInfo.setBankRefKey(dynamicObject.getString("bank_ref_key"));
        noteReceivableInfo.setBankRefDate(dynamicObject.getString("bank_ref_date"));
        noteReceivableInfo.setPayAgency(dynamicObject.getString("pay_agency"));
        time = dynamicObject.getString("redemption_s_date");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setRedemptionSDate(LocalDate.parse(time, dtf));
        }
        time = dynamicObject.getString("redemption_e_date");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setRedemptionEDate(LocalDate.parse(time, dtf));
        }
        noteReceivableInfo.setDisRedRate(dynamicObject.getString("dis_red_rate"));
        noteReceivableInfo.setIncreaseRate(dynamicObject.getString("increase_rate"));
        noteReceivableInfo.setAddDay(dynamicObject.getInt("add_day"));
        noteReceivableInfo.setStatusName(dynamicObject.getString("status_name"));
        noteReceivableInfo.setStatusMsg(dynamicObject.getString("status_msg"));
        noteReceivableInfo.setBankStatus(dynamicObject.getString("bank_status"));
        noteReceivableInfo.setBankMsg(dynamicObject.getString("bank_msg"));
        noteReceivableInfo.setErrorMsg(dynamicObject.getString("error_msg"));
        noteReceivableInfo.setBakStatus(dynamicObject.getInt("bak_status"));
        noteReceivableInfo.setBakStatusName(dynamicObject.getString("bak_status_name"));
        noteReceivableInfo.setBakStatusMsg(dynamicObject.getString("bak_status_msg"));
        noteReceivableInfo.setBakBankStatus(dynamicObject.getString("bak_bank_status"));
        noteReceivableInfo.setBakBankMsg(dynamicObject.getString("bak_bank_msg"));
        noteReceivableInfo.setBakErrorMsg(dynamicObject.getString("bak_error_msg"));
        time = dynamicObject.getString("package_time");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setPackageTime(LocalDateTime.parse(time, dtf));
        }
        noteReceivableInfo.setBankBatchSeqId(dynamicObject.getString("bank_batch_seq_id"));
        noteReceivableInfo.setBankDetailSeqId(dynamicObject.getString("bank_detail_seq_id"));
        noteReceivableInfo.setBankSerialNo(dynamicObject.getString("bank_serial_no"));
        time = dynamicObject.getString("last_submit_time");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setLastSubmitTime(LocalDateTime.parse(time, dtf));
        }
        noteReceivableInfo.setLastSubmitRequestSeq(dynamicObject.getString("last_submit_request_seq"));
        noteReceivableInfo.setSubmitCount(dynamicObject.getInt("submit_count"));
        time = dynamicObject.getString("submit_success_time");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setSubmitSuccessTime(LocalDateTime.parse(time, dtf));
        }
        time = dynamicObject.getString("last_sync_time");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setLastSyncTime(LocalDateTime.parse(time, dtf));
        }
        noteReceivableInfo.setLastSyncRequestSeq(dynamicObject.getString("last_sync_request_seq"));
        noteReceivableInfo.setSyncCount(dynamicObject.getInt("sync_count"));
        time = dynamicObject.getString("pay_finish_time");
        if ( !isEmpty(time) ){
            noteReceivableInfo.setPayFinishTime(LocalDateTime.parse(time, dtf));
        }
        noteReceivableInfo.setToGiveUp(dynamicObject.getString("to_give_up"));
        noteReceivableInfo.setImpaType(dynamicObject.getString("impa_type"));
        noteReceivableInfo.setObssid(dynamicObject.getString("obssid"));
        noteReceivableInfo.setSequence(dynamicObject.getString("sequence"));
        noteReceivableInfo.setReserved1(dynamicObject.getString("reserved1"));
        noteReceivableInfo.setReserved2(dynamicObject.getString("reserved2"));
        noteReceivableInfo.setReserved3(dynamicObject.getString("reserved3"));
        noteReceivableInfo.setReserved4(dynamicObject.getString("reserved4"));
        noteReceivableInfo.setRqstserialno(dynamicObject.getString("rqstserialno"));
        noteReceivableInfo.setRspserialno(dynamicObject.getString("rspserialno"));
        return noteReceivableInfo;
    }
    
    /**
     * Only null and "" count as empty. A blank string such as " " goes on to the parser and fails
     * there.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    
    /**
     * Builds one UPDATE statement per distinct set of dirty columns, each with one parameter array
     * per row that has those columns, from the dirty values of a save set. Each row's WHERE clause
     * checks both id and version.
     */
    public List<BatchUpdateCollector> getBatchUpdateCollectors(SaveDataSet saveDataSet) {
        Map<String, BatchUpdateCollector> collectors = new LinkedHashMap<>();
        Iterator<ISaveDataTable> dataTableIterator = saveDataSet.getTables().iterator();
        // Only the first table of the save set is read, so rows of any further table are not
        // updated here. A save set with no tables throws NoSuchElementException at this call.
        ISaveDataTable dataTable = dataTableIterator.next();
        for (ISaveMetaRow row : dataTable.getSaveRows()) {
    
            List<IColumnValuePair> privateDirtyValues =
                    row.getDirtyValues();
    
            List<Object> paras = new ArrayList<>();
            StringBuilder sql = new StringBuilder();
    
            int version = 0;
            long id = 0;
    
            sql.append("UPDATE ");
            sql.append(dataTable.getSchema().getName());
            sql.append(" SET ");
    
            // fid and fversion are kept out of the SET list because they bind to the WHERE clause.
            // The version read here is the value before this update. If either column is not among
            // the dirty values it stays 0, and the statement then looks for version 0 and id 0.
            // Both casts need the exact boxed type: id must be a Long and version an Integer, or a
            // ClassCastException is thrown.
            for (IColumnValuePair field : privateDirtyValues) {
                String columName = field.getColumn().getName();
                //版本号列和ID列不能在SET语句中 因为需要放在WHERE子句中
                if (Objects.equals(columName.toLowerCase(Locale.ENGLISH), "fid")) {
                    id = (long) field.getValue();
                } else if (Objects.equals(columName.toLowerCase(Locale.ENGLISH), "fversion")) {
                    //更新前的版本号
                    version = (int) field.getValue();
                } else {
                    // Each column ends with a comma because the version increment is always
                    // appended after it. The SET list stays well formed even when fid and fversion
                    // were the only dirty columns; then only fversion is bumped.
                    sql.append(columName).append("=?,");
                    paras.add(field.getValue());
                }
            }
            //我们给版本号加1
            sql.append("fversion=fversion+1 ");
            // Parameters are added in statement order: SET values first, then the old version,
            // then the id, matching the two placeholders here. A row matches only if its version
            // has not changed since it was loaded; otherwise its update count is 0. Example: a row
            // loaded at version 3 binds fversion=? to 3, and the update leaves it at 4.
            sql.append("WHERE fversion=? and Fid=?");
            paras.add(version);
            paras.add(id);
    
            BatchUpdateCollector.addRow(collectors, sql.toString(), paras.toArray());
        }
        return new ArrayList<>(collectors.values());
    }
    
    /**
     * Writes the dirty fields of the objects as one batched UPDATE guarded by the version column,
     * then raises the version of each info by one. Only columns marked dirty on the objects are
     * written.
     */
    public void updateWithVersion(DynamicObject[] dynamicObjects, List<NoteReceivableInfo> noteReceivableInfos) {
        // An empty array throws ArrayIndexOutOfBoundsException here. The entity type and DB route
        // of the first object are used for all of them, so every object must be of the same entity
        // type.
        IDataEntityType type = dynamicObjects[0].getDataEntityType();
        IDataManager dataManager = DataManagerUtils.getDataManager(type);
        SaveDataSet saveDataSet = (SaveDataSet) dataManager.getSaveDataSet(dynamicObjects, true);
        List<BatchUpdateCollector> batchUpdateCollectors = getBatchUpdateCollectors(saveDataSet);
        try (TXHandle h = TX.required()) {
            try {
                for (BatchUpdateCollector batchUpdateCollector : batchUpdateCollectors) {
                    int[] result =
                            DB.executeBatch(DBRoute.of(dataManager.getDataEntityType().getDBRouteKey()),
                                    batchUpdateCollector.getSql(), batchUpdateCollector.getListParas());
                    for (int i = 0; i < result.length; i++) {
                        // A count of 0 means the version or id no longer matched. The exception makes
                        // the catch block below roll back the whole batch, including rows that did
                        // update.
                        if (result[i] == 0) {
                            throw EBExceiptionUtil.serviceException("当前付款记录更新失败，可能原因：与数据库中付款记录版本号不匹配");
                        }
                    }
                }
                // Reached only after every row matched, so the in-memory versions follow the
                // database's fversion+1. Each info is bumped without being matched to an object by
                // id, so the list must hold exactly the records being saved.
                for ( NoteReceivableInfo info: noteReceivableInfos) {
                    info.setVersion( info.getVersion() + 1);
                }
            } catch (Throwable ex) {
                log.error("数据库异常", ex);
                h.markRollback();
                if (ex instanceof EBServiceException) {
                    throw EBExceiptionUtil.serviceException(ex.getMessage(), ex);
                }
                throw EBExceiptionUtil.serviceException("数据库异常", ex);
            }
        }
    }
}
