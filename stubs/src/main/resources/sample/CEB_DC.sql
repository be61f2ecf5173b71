-- Sample configuration for bank version CEB_DC (光大银行直联版): one account of the customer "ebg", its login,
-- and the login settings pointing at the front-end stand-in stubs.bank.ceb_dc.CebDcFrontEnd on 127.0.0.1:18005.
-- UserPassword is stored encrypted under its row id (5007), as the login settings keep passwords.
MERGE INTO aqap_bank_login (fid, fnumber, fname, fcustom_id, fgroup_number, fgroup_name, fgroup_bank_name)
    KEY (fid) VALUES (5001, 'CEB_DC_LOGIN', '光大银行直联版示例登录', 'ebg', 'CEB_DC', '光大银行直联版', '光大银行');
MERGE INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr, fcustom_id, fhas_receipt)
    KEY (fid) VALUES (5001, '39110188000012345', '示例客户光大账户', 'CEB_DC_LOGIN', 'CEB_DC', 'CEB_DC', 'CNY', '', 'ebg', 0);
MERGE INTO aqap_bank_login_config (fid, fname, fnumber, fcustom_id, fbank_version_id, fbank_config_id, fbank_config_value, fnullable, freadonly, fconfig_type)
    KEY (fid) VALUES
    (5001, '部署CsiiProxy的服务器的IP地址', 'CEB_DC_LOGIN', 'ebg', 'CEB_DC', 'ip', '127.0.0.1', 'false', 'false', 'base_config'),
    (5002, 'CsiiProxy服务端口号', 'CEB_DC_LOGIN', 'ebg', 'CEB_DC', 'exchangePort', '18005', 'false', 'false', 'base_config'),
    (5003, '超时设置', 'CEB_DC_LOGIN', 'ebg', 'CEB_DC', 'timeout', '3', 'true', 'false', 'base_config'),
    (5004, '企业编号', 'CEB_DC_LOGIN', 'ebg', 'CEB_DC', 'UserID', '3911018800', 'true', 'false', 'base_config'),
    (5005, '用户号', 'CEB_DC_LOGIN', 'ebg', 'CEB_DC', 'OperatorID', '001', 'true', 'false', 'base_config'),
    (5006, '网银客户号', 'CEB_DC_LOGIN', 'ebg', 'CEB_DC', 'CifNo', '3911018800', 'true', 'false', 'base_config'),
    (5007, '用户密码', 'CEB_DC_LOGIN', 'ebg', 'CEB_DC', 'UserPassword', 's/R1DYhRNY0FpUMqLqsts/awguryvxUQNC7J3iSc05Q=', 'false', 'false', 'base_config');
