-- Sample configuration of bank version BOC_NET for the customer "ebg": one account, one login and its login settings,
-- pointing at the BOC_NET front-end stand-in (stubs.bank.boc_net.BocNetFrontEnd) on 127.0.0.1:18001.
-- The sign-on password (oprpwd, a password-type setting) is stored encrypted under its row id 1006; it is 88888888.
MERGE INTO aqap_bank_login (fid, fnumber, fname, fcustom_id, fgroup_number, fgroup_name, fgroup_bank_name)
    KEY (fid) VALUES (1001, 'BOC_NET_01', '中行网银直联示例登录', 'ebg', 'BOC_NET', '中国银行网银直联版', '中国银行');
MERGE INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_id, fgroup_number, fcurrency_number, faddr,
    fcustom_id, fhas_receipt, fcountry, fprovince, fcity)
    KEY (fid) VALUES (1001, '456712345678', '示例客户中行账户', 'BOC_NET_01', 'BOC_NET', 'BOC_NET', 'CNY', '',
    'ebg', 0, '中国', '北京市', '北京市');
MERGE INTO aqap_bank_login_config (fid, fname, fnumber, fcustom_id, fbank_version_id, fbank_config_id, fbank_config_value,
    fnullable, freadonly, fconfig_type) KEY (fid) VALUES
    (1001, '中国银行网银直联前置机的IP', 'BOC_NET_01', 'ebg', 'BOC_NET', 'ip', '127.0.0.1', 'false', 'false', ''),
    (1002, '中国银行网银直联前置机的HTTP端口', 'BOC_NET_01', 'ebg', 'BOC_NET', 'exchangePort', '18001', 'false', 'false', ''),
    (1003, '终端号（银行提供）', 'BOC_NET_01', 'ebg', 'BOC_NET', 'termid', 'E127000000001', 'false', 'false', ''),
    (1004, '企业客户号（银行提供）', 'BOC_NET_01', 'ebg', 'BOC_NET', 'custid', '300000001', 'false', 'false', ''),
    (1005, '企业操作员（银行提供）', 'BOC_NET_01', 'ebg', 'BOC_NET', 'cusopr', '300000001001', 'false', 'false', ''),
    (1006, '操作员签到密码', 'BOC_NET_01', 'ebg', 'BOC_NET', 'oprpwd', 'thORESRYSJOgICMRY9YKDEHXM16KnhKG7dYkSPdjPK8=', 'false', 'false', ''),
    (1007, '超时设置（分钟）', 'BOC_NET_01', 'ebg', 'BOC_NET', 'timeout', '3', 'false', 'false', '');
