-- Sample configuration of bank version CMBC_DC for the customer "ebg": two accounts (a drawer and a payee, so a
-- draft can go from one to the other and be endorsed on), one login and its login settings, pointing at the CMBC_DC
-- front-end stand-in (stubs.bank.cmbc_dc.CmbcDcFrontEnd) on 127.0.0.1:18007.
MERGE INTO aqap_bank_login (fid, fnumber, fname, fcustom_id, fgroup_number, fgroup_name, fgroup_bank_name)
    KEY (fid) VALUES (7001, 'CMBC_DC_01', '民生直联示例登录', 'ebg', 'CMBC_DC', '中国民生银行直联版', '中国民生银行');
MERGE INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr,
    fcustom_id, fhas_receipt, fcountry, fprovince, fcity)
    KEY (fid) VALUES
    (7001, '6930123456789012', '示例客户民生账户', 'CMBC_DC_01', 'CMBC_DC', 'CMBC_DC', 'CNY', '', 'ebg', 0, '中国', '北京市', '北京市'),
    (7002, '6930123456789020', '示例客户民生二户', 'CMBC_DC_01', 'CMBC_DC', 'CMBC_DC', 'CNY', '', 'ebg', 0, '中国', '北京市', '北京市');
MERGE INTO aqap_bank_login_config (fid, fname, fnumber, fcustom_id, fbank_version_id, fbank_config_id, fbank_config_value,
    fnullable, freadonly, fconfig_type) KEY (fid) VALUES
    (7001, '企业客户号', 'CMBC_DC_01', 'ebg', 'CMBC_DC', 'clientId', '2200012345', 'false', 'false', ''),
    (7002, '操作员号', 'CMBC_DC_01', 'ebg', 'CMBC_DC', 'userId', '001', 'false', 'false', ''),
    (7003, '直联服务器IP地址', 'CMBC_DC_01', 'ebg', 'CMBC_DC', 'ip', '127.0.0.1', 'false', 'false', ''),
    (7004, '直联服务端口号', 'CMBC_DC_01', 'ebg', 'CMBC_DC', 'exchangePort', '18007', 'false', 'false', ''),
    (7005, '直联服务访问路径', 'CMBC_DC_01', 'ebg', 'CMBC_DC', 'exchangeUri', '/eweb/b2e/connect.do', 'false', 'false', ''),
    (7006, '超时设置（分钟）', 'CMBC_DC_01', 'ebg', 'CMBC_DC', 'timeout', '3', 'false', 'false', '');
