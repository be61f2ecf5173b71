INSERT INTO aqap_bl_tenant (fid, fcustom_id, fcustom_name, fcreatetime, fmodifytime, fbiz_system)
    VALUES (1, 'TEST', '测试客户', TIMESTAMP '2024-01-01 00:00:00', TIMESTAMP '2024-01-01 00:00:00', '1');
INSERT INTO aqap_bank_acnt (fid, fnumber, fname, fbank_login_number, fgroup_number, fcurrency_number, faddr, fcustom_id, fhas_receipt)
    VALUES (1, 'TEST_ACC', '测试账户', 'TEST_LOGIN', 'TEST_NOTE', 'CNY', '', 'TEST', 0);
INSERT INTO aqap_bank_currency (fid, fnumber, fbank_currency, fbank_version_number) VALUES (1, 'CNY', 'CNY', 'TEST_NOTE');
