-- The server's newer category database: the shipped one (src/main/assets/category.sql) with these changes.
UPDATE system SET ver = '2.0';
INSERT INTO category2 VALUES ('05', '醫療器材', 'Medical Devices', '医疗器材', '医療機器', '1', 5);
INSERT INTO category4 VALUES ('0501', '05', '血壓計', 'Blood Pressure Monitors', '血压计', '血圧計');
INSERT INTO category6 VALUES ('050101', '0501', '電子血壓計', 'Digital Blood Pressure Monitors', '电子血压计', 'デジタル血圧計');
