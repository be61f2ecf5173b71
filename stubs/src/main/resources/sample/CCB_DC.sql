-- Sample configuration of bank version CCB_DC for the customer "ebg": one account, one login and its login settings,
-- pointing at the CCB_DC front-end stand-in (stubs.bank.ccb_dc.CcbDcFrontEnd) on 127.0.0.1:18004, file port 18104.
MERGE INTO aqap_bank_login (fid, fnumber, fname, fcustom_id, fgroup_number, fgroup_name, fgroup_bank_name)
    KEY (fid) VALUES (4001, 'CCB_DC_01', '建行银企直联示例登录', 'ebg', 'CCB_DC', '中国建设银行银企直联版', '中国建设银行');
MERGE INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr,
    fcustom_id, fhas_receipt, fcountry, fprovince, fcity)
    KEY (fid) VALUES (4001, '44201500000052500004', '示例客户建行直联账户', 'CCB_DC_01', 'CCB_DC', 'CCB_DC', 'CNY', '',
    'ebg', 0, '中国', '广东省', '深圳市');
MERGE INTO aqap_bank_login_config (fid, fname, fnumber, fcustom_id, fbank_version_id, fbank_config_id, fbank_config_value,
    fnullable, freadonly, fconfig_type) KEY (fid) VALUES
    (4001, '建行银企直联客户端的IP地址', 'CCB_DC_01', 'ebg', 'CCB_DC', 'ip', '127.0.0.1', 'false', 'false', ''),
    (4002, '建行银企直联客户端端口', 'CCB_DC_01', 'ebg', 'CCB_DC', 'exchangePort', '18004', 'false', 'false', ''),
    (4003, '批量文件上传端口', 'CCB_DC_01', 'ebg', 'CCB_DC', 'frontProxy_Port', '18104', 'false', 'false', ''),
    (4004, '客户号', 'CCB_DC_01', 'ebg', 'CCB_DC', 'cust_id', 'GD44000000001', 'false', 'false', ''),
    (4005, '操作员号', 'CCB_DC_01', 'ebg', 'CCB_DC', 'user_id', 'GD44000000001-001', 'false', 'false', ''),
    (4006, '超时设置（分钟）', 'CCB_DC_01', 'ebg', 'CCB_DC', 'timeout', '3', 'false', 'false', '');
