-- Schema of every entity the project reads or writes. Entity X is table X; field a_b is column fa_b,
-- a reference path group.number is the column fgroup_number.

CREATE TABLE IF NOT EXISTS note_payable (
    fid BIGINT PRIMARY KEY,
    fstatus INT,
    febg_id VARCHAR,
    fversion INT,
    fcustom_id VARCHAR,
    fbank_version_id VARCHAR,
    fbank_login_id VARCHAR,
    fbiz_type VARCHAR,
    fsub_biz_type VARCHAR,
    fimpl_class_name VARCHAR,
    fquery_impl_class_name VARCHAR,
    fpackage_key VARCHAR,
    ftotal_count INT,
    ftotal_amount DECIMAL(23,4),
    fbatch_seq_id VARCHAR,
    fdetail_seq_id VARCHAR,
    fdetail_biz_no VARCHAR,
    finsert_batch_seq VARCHAR,
    finsert_time TIMESTAMP,
    frequest_seq VARCHAR,
    frequest_time TIMESTAMP,
    fupdate_time TIMESTAMP,
    fupdate_batch_seq VARCHAR,
    fupdate_operation VARCHAR,
    fbill_no VARCHAR,
    famount DECIMAL(23,4),
    fcurrency VARCHAR,
    fdraft_type VARCHAR,
    ftransfer_flag VARCHAR,
    fkeep_flag VARCHAR,
    fcontract_no VARCHAR,
    finvoice_no VARCHAR,
    fcontract_obj VARCHAR,
    fauto_accept VARCHAR,
    fauto_receive VARCHAR,
    fbooking_date TIMESTAMP,
    fdue_date TIMESTAMP,
    fissue_date TIMESTAMP,
    fnote_status VARCHAR,
    fother_info VARCHAR,
    foperation_code VARCHAR,
    foperation_name VARCHAR,
    fexplanation VARCHAR,
    fdrawer_acc_no VARCHAR,
    fdrawer_acc_name VARCHAR,
    fdrawer_bank_cnaps VARCHAR,
    fdrawer_bank_name VARCHAR,
    fdrawer_bank_address VARCHAR,
    fdrawer_acc_country VARCHAR,
    fdrawer_acc_province VARCHAR,
    fdrawer_acc_city VARCHAR,
    fdrawer_ratings VARCHAR,
    fdrawer_agency VARCHAR,
    fdrawer_due_date TIMESTAMP,
    facceptor_acc_no VARCHAR,
    facceptor_acc_name VARCHAR,
    facceptor_bank_cnaps VARCHAR,
    facceptor_bank_name VARCHAR,
    facceptor_bank_address VARCHAR,
    facceptor_acc_country VARCHAR,
    facceptor_acc_province VARCHAR,
    facceptor_acc_city VARCHAR,
    fpayee_acc_no VARCHAR,
    fpayee_acc_name VARCHAR,
    fpayee_bank_name VARCHAR,
    fpayee_bank_cnaps VARCHAR,
    fpayee_bank_address VARCHAR,
    fpayee_country VARCHAR,
    fpayee_province VARCHAR,
    fpayee_city VARCHAR,
    fstatus_name VARCHAR,
    fstatus_msg VARCHAR,
    fbank_status VARCHAR,
    fbank_msg VARCHAR,
    ferror_msg VARCHAR,
    fbak_status INT,
    fbak_status_name VARCHAR,
    fbak_status_msg VARCHAR,
    fbak_bank_status VARCHAR,
    fbak_bank_msg VARCHAR,
    fbak_error_msg VARCHAR,
    fpackage_time TIMESTAMP,
    fbank_batch_seq_id VARCHAR,
    fbank_detail_seq_id VARCHAR,
    fbank_serial_no VARCHAR,
    flast_submit_time TIMESTAMP,
    flast_submit_request_seq VARCHAR,
    fsubmit_count INT,
    fsubmit_success_time TIMESTAMP,
    flast_sync_time TIMESTAMP,
    flast_sync_request_seq VARCHAR,
    fsync_count INT,
    fpay_finish_time TIMESTAMP,
    fto_give_up VARCHAR,
    fobssid VARCHAR,
    fquery_type VARCHAR,
    fsequence VARCHAR,
    freserved2 VARCHAR,
    freserved3 VARCHAR,
    freserved4 VARCHAR,
    freserved1 VARCHAR,
    frqstserialno VARCHAR,
    frspserialno VARCHAR
);

CREATE TABLE IF NOT EXISTS note_receivable (
    fid BIGINT PRIMARY KEY,
    fstatus INT,
    febg_id VARCHAR,
    fversion INT,
    fcustom_id VARCHAR,
    fbank_version_id VARCHAR,
    fbank_login_id VARCHAR,
    fbiz_type VARCHAR,
    fsub_biz_type VARCHAR,
    fimpl_class_name VARCHAR,
    fquery_impl_class_name VARCHAR,
    fpackage_key VARCHAR,
    ftotal_count INT,
    ftotal_amount DECIMAL(23,4),
    fbatch_seq_id VARCHAR,
    fdetail_seq_id VARCHAR,
    fdetail_biz_no VARCHAR,
    finsert_batch_seq VARCHAR,
    finsert_time TIMESTAMP,
    frequest_seq VARCHAR,
    frequest_time TIMESTAMP,
    fupdate_time TIMESTAMP,
    fupdate_batch_seq VARCHAR,
    fupdate_operation VARCHAR,
    fbill_no VARCHAR,
    frate_type VARCHAR,
    fdiscount_rate VARCHAR,
    fdiscount_amount VARCHAR,
    floan_amount VARCHAR,
    fother_info VARCHAR,
    foperation_code VARCHAR,
    foperation_name VARCHAR,
    famount DECIMAL(23,4),
    fcurrency VARCHAR,
    fdraft_type VARCHAR,
    ftransfer_flag VARCHAR,
    fkeep_flag VARCHAR,
    fcontract_no VARCHAR,
    fbooking_date TIMESTAMP,
    fdue_date TIMESTAMP,
    fissue_date TIMESTAMP,
    fnote_status VARCHAR,
    fexplanation VARCHAR,
    fdrawer_acc_no VARCHAR,
    fdrawer_acc_name VARCHAR,
    fdrawer_bank_cnaps VARCHAR,
    fdrawer_bank_name VARCHAR,
    fdrawer_bank_address VARCHAR,
    fdrawer_acc_countrys VARCHAR,
    fdrawer_acc_province VARCHAR,
    fdrawer_acc_city VARCHAR,
    fdrawer_ratings VARCHAR,
    fdrawer_agency VARCHAR,
    fdrawer_due_date TIMESTAMP,
    facceptor_acc_no VARCHAR,
    facceptor_acc_name VARCHAR,
    facceptor_bank_cnaps VARCHAR,
    facceptor_bank_name VARCHAR,
    facceptor_bank_address VARCHAR,
    facceptor_acc_country VARCHAR,
    facceptor_acc_province VARCHAR,
    facceptor_acc_city VARCHAR,
    fpayee_acc_no VARCHAR,
    fpayee_acc_name VARCHAR,
    fpayee_bank_name VARCHAR,
    fpayee_bank_cnaps VARCHAR,
    fpayee_bank_address VARCHAR,
    fpayee_country VARCHAR,
    fpayee_province VARCHAR,
    fpayee_city VARCHAR,
    fbank_ref_key VARCHAR,
    fbank_ref_date VARCHAR,
    fpay_agency VARCHAR,
    fredemption_s_date TIMESTAMP,
    fredemption_e_date TIMESTAMP,
    fdis_red_rate VARCHAR,
    fincrease_rate VARCHAR,
    fadd_day INT,
    fstatus_name VARCHAR,
    fstatus_msg VARCHAR,
    fbank_status VARCHAR,
    fbank_msg VARCHAR,
    ferror_msg VARCHAR,
    fbak_status INT,
    fbak_status_name VARCHAR,
    fbak_status_msg VARCHAR,
    fbak_bank_status VARCHAR,
    fbak_bank_msg VARCHAR,
    fbak_error_msg VARCHAR,
    fpackage_time TIMESTAMP,
    fbank_batch_seq_id VARCHAR,
    fbank_detail_seq_id VARCHAR,
    fbank_serial_no VARCHAR,
    flast_submit_time TIMESTAMP,
    flast_submit_request_seq VARCHAR,
    fsubmit_count INT,
    fsubmit_success_time TIMESTAMP,
    flast_sync_time TIMESTAMP,
    flast_sync_request_seq VARCHAR,
    fsync_count INT,
    fpay_finish_time TIMESTAMP,
    fto_give_up VARCHAR,
    fimpa_type VARCHAR,
    fobssid VARCHAR,
    fquery_type VARCHAR,
    fsequence VARCHAR,
    freserved1 VARCHAR,
    freserved2 VARCHAR,
    freserved3 VARCHAR,
    freserved4 VARCHAR,
    fdiscount_type VARCHAR,
    fdiscount_accno VARCHAR,
    fdiscount_accname VARCHAR,
    frqstserialno VARCHAR,
    frspserialno VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_bank (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR,
    fname VARCHAR,
    fcustom_id VARCHAR,
    fenable VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_bank_acnt (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR,
    fname VARCHAR,
    fbank_login_number VARCHAR,
    fgroup_id VARCHAR,
    fgroup_number VARCHAR,
    fcurrency_number VARCHAR,
    faddr VARCHAR,
    fcustom_id VARCHAR,
    fhas_receipt INT,
    fcountry VARCHAR,
    fprovince VARCHAR,
    fcity VARCHAR
);

CREATE TABLE IF NOT EXISTS bd_admindivision (
    fid BIGINT PRIMARY KEY,
    fname VARCHAR,
    ffullname VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_object_properties (
    fid BIGINT PRIMARY KEY,
    fattr_key VARCHAR,
    fattr_value VARCHAR,
    fobject_id VARCHAR,
    fobject_name VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_bank_login (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR,
    fname VARCHAR,
    fcustom_id VARCHAR,
    fgroup_number VARCHAR,
    fgroup_name VARCHAR,
    fgroup_bank_name VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_bank_login_config (
    fid BIGINT PRIMARY KEY,
    fname VARCHAR,
    fnumber VARCHAR,
    fcustom_id VARCHAR,
    fbank_version_id VARCHAR,
    fbank_config_id VARCHAR,
    fbank_config_value VARCHAR,
    fnullable VARCHAR,
    freadonly VARCHAR,
    fconfig_type VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_bank_login_rel (
    fid BIGINT PRIMARY KEY,
    fmaster_number VARCHAR,
    fconfig_type VARCHAR,
    fexclusive_number VARCHAR,
    fcreatetime TIMESTAMP,
    fmodifytime TIMESTAMP
);

CREATE TABLE IF NOT EXISTS aqap_proxy_config (
    fid BIGINT PRIMARY KEY,
    fcustom_id VARCHAR,
    fproxy_host VARCHAR,
    fproxy_port VARCHAR,
    fproxy_type VARCHAR,
    frsa_sign_algo VARCHAR,
    fprivate_key_alias VARCHAR,
    fprivate_key_secret VARCHAR,
    fprivate_key_tag VARCHAR,
    fpublic_key_alias VARCHAR,
    fpublic_key_secret VARCHAR,
    fpublic_key_tag VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_proxy_bank_login (
    fid BIGINT PRIMARY KEY,
    fbank_login_id VARCHAR,
    fcustom_id VARCHAR,
    fbank_version_id VARCHAR,
    fbank_name VARCHAR,
    finsert_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS aqap_bd_cert (
    fid BIGINT PRIMARY KEY,
    fcustom_id VARCHAR,
    ftype VARCHAR,
    fbank_config_id VARCHAR,
    fbank_config_value_tag VARCHAR,
    ffile_name VARCHAR,
    forganization VARCHAR,
    fexpire_time TIMESTAMP,
    falert_day VARCHAR,
    fis_alert VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_user_cert (
    fid BIGINT PRIMARY KEY,
    fcustom_id VARCHAR,
    ftype VARCHAR,
    fbank_config_id VARCHAR,
    fbank_config_value_tag VARCHAR,
    fbank_config_name VARCHAR,
    fbank_login_id VARCHAR,
    fbank_version_id VARCHAR,
    facnt_no VARCHAR,
    ffile_name VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_platform_cert (
    fid BIGINT PRIMARY KEY,
    fcustom_id VARCHAR,
    ftype VARCHAR,
    fbank_version_id VARCHAR,
    fbank_config_id VARCHAR,
    fbank_config_value_tag VARCHAR,
    fcert_password VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_bank_currency (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR,
    fbank_currency VARCHAR,
    fbank_version_number VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_iso_currency (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR,
    fname VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_bl_tenant (
    fid BIGINT PRIMARY KEY,
    fcustom_id VARCHAR,
    fcustom_name VARCHAR,
    fphone VARCHAR,
    femail VARCHAR,
    fcreatetime TIMESTAMP,
    fmodifytime TIMESTAMP,
    fbiz_system VARCHAR,
    fbd_biz_sys VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_bd_biz_sys (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR
);

CREATE TABLE IF NOT EXISTS aqap_license_detail (
    fid BIGINT PRIMARY KEY,
    fmodule_name VARCHAR,
    fmodule_code VARCHAR,
    fcustom_id VARCHAR,
    fbank_version VARCHAR,
    fbank_login_id VARCHAR,
    fcreatorid BIGINT,
    fmodifierid BIGINT,
    fcreatetime TIMESTAMP,
    fmodifytime TIMESTAMP
);

CREATE TABLE IF NOT EXISTS aqap_bank_serial_no (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR,
    fcustom_id VARCHAR,
    fbank_version VARCHAR,
    fcreate_time TIMESTAMP
);
