-- Sample configuration of bank version BOCOM_DC for the customer "ebg": one account, one login and its login settings,
-- pointing at the BOCOM_DC front-end stand-in (stubs.bank.bocom_dc.BocomDcFrontEnd) on 127.0.0.1:18002.
MERGE INTO aqap_bank_login (fid, fnumber, fname, fcustom_id, fgroup_number, fgroup_name, fgroup_bank_name)
    KEY (fid) VALUES (2001, 'BOCOM_DC_01', '交行直联示例登录', 'ebg', 'BOCOM_DC', '中国交通银行直联版', '交通银行');
MERGE INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr,
    fcustom_id, fhas_receipt, fcountry, fprovince, fcity)
    KEY (fid) VALUES (2001, '310066726018800000001', '示例客户交行账户', 'BOCOM_DC_01', 'BOCOM_DC', 'BOCOM_DC', 'CNY', '',
    'ebg', 0, '中国', '上海市', '上海市');
MERGE INTO aqap_bank_login_config (fid, fname, fnumber, fcustom_id, fbank_version_id, fbank_config_id, fbank_config_value,
    fnullable, freadonly, fconfig_type) KEY (fid) VALUES
    (2001, '''交通银行网银企业端通讯机''的IP', 'BOCOM_DC_01', 'ebg', 'BOCOM_DC', 'ip', '127.0.0.1', 'false', 'false', ''),
    (2002, '''HTTP端口''', 'BOCOM_DC_01', 'ebg', 'BOCOM_DC', 'exchangePort', '18002', 'false', 'false', ''),
    (2003, '企业代码（银行提供）', 'BOCOM_DC_01', 'ebg', 'BOCOM_DC', 'corp_no', '3100001234', 'true', 'false', ''),
    (2004, '企业用户号（银行提供）', 'BOCOM_DC_01', 'ebg', 'BOCOM_DC', 'user_no', '31000012340001', 'true', 'false', ''),
    (2005, '超时设置（分钟）', 'BOCOM_DC_01', 'ebg', 'BOCOM_DC', 'timeout', '3', 'true', 'false', ''),
    (2006, '银行测试环境清算日期', 'BOCOM_DC_01', 'ebg', 'BOCOM_DC', 'signDate4Test', '', 'true', 'false', '');
