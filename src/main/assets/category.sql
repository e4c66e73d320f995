-- Product categories (DataBaseDAO.sqlite[0]): three levels, ids of 2, 4 and 6 digits, each prefixed
-- by its parent's id; names in the four languages of the app.
CREATE TABLE system (ver TEXT);
INSERT INTO system VALUES ('1.0');

CREATE TABLE category2 (CATEGORY_ID TEXT PRIMARY KEY, CATEGORY_NAME TEXT, CATEGORY_NAME_EN TEXT, CATEGORY_NAME_ZH TEXT,
  CATEGORY_NAME_JP TEXT, IS_HOT TEXT, ORDERID INTEGER);
INSERT INTO category2 VALUES ('01', '汽車零配件', 'Auto Parts', '汽车零配件', '自動車部品', '1', 1);
INSERT INTO category2 VALUES ('02', '電子產品', 'Electronics', '电子产品', '電子製品', '1', 2);
INSERT INTO category2 VALUES ('03', '五金工具', 'Hardware & Tools', '五金工具', '金物・工具', '0', 3);
INSERT INTO category2 VALUES ('04', '紡織品', 'Textiles', '纺织品', '繊維製品', '0', 4);

CREATE TABLE category4 (CATEGORY_ID TEXT PRIMARY KEY, PARENT_CATEGORY_ID TEXT, CATEGORY_NAME TEXT, CATEGORY_NAME_EN TEXT,
  CATEGORY_NAME_ZH TEXT, CATEGORY_NAME_JP TEXT);
INSERT INTO category4 VALUES ('0101', '01', '引擎零件', 'Engine Parts', '引擎零件', 'エンジン部品');
INSERT INTO category4 VALUES ('0102', '01', '車燈', 'Car Lights', '车灯', 'カーライト');
INSERT INTO category4 VALUES ('0201', '02', '電腦周邊', 'Computer Peripherals', '电脑周边', 'コンピュータ周辺機器');
INSERT INTO category4 VALUES ('0301', '03', '手工具', 'Hand Tools', '手工具', 'ハンドツール');
INSERT INTO category4 VALUES ('0401', '04', '布料', 'Fabrics', '布料', '生地');

CREATE TABLE category6 (CATEGORY_ID TEXT PRIMARY KEY, PARENT_CATEGORY_ID TEXT, CATEGORY_NAME TEXT, CATEGORY_NAME_EN TEXT,
  CATEGORY_NAME_ZH TEXT, CATEGORY_NAME_JP TEXT);
INSERT INTO category6 VALUES ('010101', '0101', '活塞', 'Pistons', '活塞', 'ピストン');
INSERT INTO category6 VALUES ('010102', '0101', '火星塞', 'Spark Plugs', '火花塞', 'スパークプラグ');
INSERT INTO category6 VALUES ('010201', '0102', '頭燈', 'Headlights', '头灯', 'ヘッドライト');
INSERT INTO category6 VALUES ('020101', '0201', '鍵盤', 'Keyboards', '键盘', 'キーボード');
INSERT INTO category6 VALUES ('030101', '0301', '扳手', 'Wrenches', '扳手', 'レンチ');
INSERT INTO category6 VALUES ('040101', '0401', '棉布', 'Cotton Fabrics', '棉布', '綿生地');
