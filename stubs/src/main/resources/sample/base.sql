-- Sample configuration, loaded by stubs.host.ExampleHost when asked: the customer "ebg".
-- Each bank version's file sample/<BANK_VERSION_ID>.sql adds its account, login and login settings for this customer.
MERGE INTO aqap_bl_tenant (fid, fcustom_id, fcustom_name, fphone, femail, fcreatetime, fmodifytime, fbiz_system, fbd_biz_sys)
    KEY (fid) VALUES (1, 'ebg', '示例客户', '', '', TIMESTAMP '2024-01-01 00:00:00', TIMESTAMP '2024-01-01 00:00:00', '1', '');
MERGE INTO aqap_iso_currency (fid, fnumber, fname) KEY (fid) VALUES (1, 'CNY', '人民币');
