-- Sample configuration, loaded by stubs.host.ExampleHost when asked: the customer "ebg".
-- Each bank version's file sample/<BANK_VERSION_ID>.sql adds its account, login and login settings for this customer.
MERGE INTO aqap_bl_tenant (fid, fcustom_id, fcustom_name, fphone, femail, fcreatetime, fmodifytime, fbiz_system, fbd_biz_sys)
    KEY (fid) VALUES (1, 'ebg', '示例客户', '', '', TIMESTAMP '2024-01-01 00:00:00', TIMESTAMP '2024-01-01 00:00:00', '1', '');
-- ISO currency CNY is sent to every bank version as CNY.
MERGE INTO aqap_bank_currency (fid, fnumber, fbank_currency, fbank_version_number) KEY (fid) VALUES
    (9001, 'CNY', 'CNY', 'BOC_NET'), (9002, 'CNY', 'CNY', 'BOCOM_DC'), (9003, 'CNY', 'CNY', 'CCB_CCIP'),
    (9004, 'CNY', 'CNY', 'CCB_DC'), (9005, 'CNY', 'CNY', 'CEB_DC'), (9006, 'CNY', 'CNY', 'CIB_DC'),
    (9007, 'CNY', 'CNY', 'CMBC_DC'), (9008, 'CNY', 'CNY', 'ICBC_CMP');
