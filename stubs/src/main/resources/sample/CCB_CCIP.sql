-- Sample configuration of bank version CCB_CCIP for the customer "ebg": one account, one login and its login settings,
-- pointing at the CCB_CCIP front-end stand-in (stubs.bank.ccb_ccip.CcbCcipFrontEnd) on 127.0.0.1:18003, file port 18103.
MERGE INTO aqap_bank_login (fid, fnumber, fname, fcustom_id, fgroup_number, fgroup_name, fgroup_bank_name)
    KEY (fid) VALUES (3001, 'CCB_CCIP_01', '建行现金管理示例登录', 'ebg', 'CCB_CCIP', '中国建设银行企业现金管理直联版', '中国建设银行');
MERGE INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr,
    fcustom_id, fhas_receipt, fcountry, fprovince, fcity)
    KEY (fid) VALUES (3001, '44201500000052500003', '示例客户建行账户', 'CCB_CCIP_01', 'CCB_CCIP', 'CCB_CCIP', 'CNY', '',
    'ebg', 0, '中国', '广东省', '深圳市');
MERGE INTO aqap_bank_login_config (fid, fname, fnumber, fcustom_id, fbank_version_id, fbank_config_id, fbank_config_value,
    fnullable, freadonly, fconfig_type) KEY (fid) VALUES
    (3001, '前置机IP地址', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'ip', '127.0.0.1', 'false', 'false', ''),
    (3002, '前置机端口', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'exchangePort', '18003', 'false', 'false', ''),
    (3003, '前置机文件业务端口', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'frontProxy_Port', '18103', 'true', 'false', ''),
    (3004, '电子银行合约号', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'custid', 'SZ44200000000000000000000000001', 'false', 'false', ''),
    (3005, '企业操作员代码', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'cusopr', 'OPR001', 'false', 'false', ''),
    (3006, '集团编号', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'grpid', '', 'true', 'false', ''),
    (3007, '客户编号', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'cstid', 'CST0001', 'false', 'false', ''),
    (3008, '主合约号', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'primarno', '', 'true', 'false', ''),
    (3009, '超时设置（分钟）', 'CCB_CCIP_01', 'ebg', 'CCB_CCIP', 'timeout', '3', 'false', 'false', '');
