-- Sample configuration of bank version CIB_DC for the customer "ebg": one account, one login and its login settings,
-- pointing at the CIB_DC front-end stand-in (stubs.bank.cib_dc.CibDcFrontEnd) on 127.0.0.1:18006, file port 18106,
-- and at the example host's file service (stubs.host.FileService) on 127.0.0.1:8090 for the contract upload.
-- The password-type settings are stored encrypted under their row ids: pwd (6003) is 12345678, appSecuret (6010) is ebg-secret.
MERGE INTO aqap_bank_login (fid, fnumber, fname, fcustom_id, fgroup_number, fgroup_name, fgroup_bank_name)
    KEY (fid) VALUES (6001, 'CIB_DC_01', '兴业银行直连示例登录', 'ebg', 'CIB_DC', '兴业银行直连版', '兴业银行');
MERGE INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr,
    fcustom_id, fhas_receipt, fcountry, fprovince, fcity)
    KEY (fid) VALUES (6001, '117010100100000001', '示例客户兴业直连账户', 'CIB_DC_01', 'CIB_DC', 'CIB_DC', 'CNY', '',
    'ebg', 0, '中国', '福建省', '福州市');
MERGE INTO aqap_bank_login_config (fid, fname, fnumber, fcustom_id, fbank_version_id, fbank_config_id, fbank_config_value,
    fnullable, freadonly, fconfig_type) KEY (fid) VALUES
    (6001, '企业代码/企业网银客户号', 'CIB_DC_01', 'ebg', 'CIB_DC', 'CID', '1100343164', 'false', 'false', ''),
    (6002, '操作员/经办人', 'CIB_DC_01', 'ebg', 'CIB_DC', 'OpNo', 'ebg01', 'false', 'false', ''),
    (6003, '密码', 'CIB_DC_01', 'ebg', 'CIB_DC', 'pwd', 'eMrHAE2Ad6TIexGa4Vln2LXSBULnx0T/Mk45Dl+FH9o=', 'false', 'false', ''),
    (6004, '前置机的IP地址', 'CIB_DC_01', 'ebg', 'CIB_DC', 'ip', '127.0.0.1', 'false', 'false', ''),
    (6005, '前置机服务端口号', 'CIB_DC_01', 'ebg', 'CIB_DC', 'exchangePort', '18006', 'false', 'false', ''),
    (6006, '超时设置', 'CIB_DC_01', 'ebg', 'CIB_DC', 'timeout', '3', 'false', 'false', ''),
    (6007, '文件传输端口号', 'CIB_DC_01', 'ebg', 'CIB_DC', 'fileport', '18106', 'false', 'false', ''),
    (6008, '开放平台api地址', 'CIB_DC_01', 'ebg', 'CIB_DC', 'url', 'http://127.0.0.1:8090/', 'false', 'false', ''),
    (6009, '开放平台appid', 'CIB_DC_01', 'ebg', 'CIB_DC', 'appId', 'ebg_note', 'false', 'false', ''),
    (6010, '开放平台系统密码', 'CIB_DC_01', 'ebg', 'CIB_DC', 'appSecuret', 'sobO/bLuVUN1ImMi3OaSHdUw+OkQ9z4ICIeM5/bv5lQ=', 'false', 'false', ''),
    (6011, '开放平台租户号', 'CIB_DC_01', 'ebg', 'CIB_DC', 'accountId', 'ebg', 'false', 'false', ''),
    (6012, '开放平台登陆用户名', 'CIB_DC_01', 'ebg', 'CIB_DC', 'user', 'ebgadmin', 'false', 'false', '');
