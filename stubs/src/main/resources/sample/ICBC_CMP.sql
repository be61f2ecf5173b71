-- Sample configuration of bank version ICBC_CMP for the customer "ebg": two accounts (a drawer and a payee, so a note
-- can go from one to the other and be signed for), one login and its login settings, pointing at the ICBC_CMP
-- front-end stand-in (stubs.bank.icbc_cmp.IcbcCmpFrontEnd) on 127.0.0.1:18008, its sign service on 127.0.0.1:18108.
MERGE INTO aqap_bank_login (fid, fnumber, fname, fcustom_id, fgroup_number, fgroup_name, fgroup_bank_name)
    KEY (fid) VALUES (8001, 'ICBC_CMP_01', '工行财资示例登录', 'ebg', 'ICBC_CMP', '中国工商银行推广版', '中国工商银行');
MERGE INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr,
    fcustom_id, fhas_receipt, fcountry, fprovince, fcity)
    KEY (fid) VALUES
    (8001, '1001020919000000018', '示例客户工行账户', 'ICBC_CMP_01', 'ICBC_CMP', 'ICBC_CMP', 'CNY', '', 'ebg', 0, '中国', '北京市', '北京市'),
    (8002, '1001020919000000026', '示例客户工行二户', 'ICBC_CMP_01', 'ICBC_CMP', 'ICBC_CMP', 'CNY', '', 'ebg', 0, '中国', '北京市', '北京市');
MERGE INTO aqap_bank_login_config (fid, fname, fnumber, fcustom_id, fbank_version_id, fbank_config_id, fbank_config_value,
    fnullable, freadonly, fconfig_type) KEY (fid) VALUES
    (8001, '集团CIS号', 'ICBC_CMP_01', 'ebg', 'ICBC_CMP', 'userID', '020090001234567', 'false', 'false', ''),
    (8002, '证书ID', 'ICBC_CMP_01', 'ebg', 'ICBC_CMP', 'authNo', 'ebg.y.0200', 'true', 'false', ''),
    (8003, '前置机IP地址', 'ICBC_CMP_01', 'ebg', 'ICBC_CMP', 'ip', '127.0.0.1', 'false', 'false', ''),
    (8004, '安全HTTP服务端口号', 'ICBC_CMP_01', 'ebg', 'ICBC_CMP', 'exchangePort', '18008', 'false', 'false', ''),
    (8005, '签名服务端口号', 'ICBC_CMP_01', 'ebg', 'ICBC_CMP', 'signPort', '18108', 'true', 'false', ''),
    (8006, '工行测试环境付款签名时间', 'ICBC_CMP_01', 'ebg', 'ICBC_CMP', 'signDate4Test', '', 'true', 'false', ''),
    -- exchangeUri is a password-type setting of this bank version: the host stores it encrypted under its row id (8007);
    -- the value below is /servlet/ICBCCMPAPIReqServlet so stored
    (8007, '访问的url', 'ICBC_CMP_01', 'ebg', 'ICBC_CMP', 'exchangeUri', 'NhrgCvjMK/xRqcjTOXj5HUPBXjpNv62hrjeuZCmxVWoCYal6ls7EWbjeBIAUwfbj', 'false', 'false', ''),
    (8008, '超时设置（分钟）', 'ICBC_CMP_01', 'ebg', 'ICBC_CMP', 'timeout', '3', 'false', 'false', '');
