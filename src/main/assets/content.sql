-- Content (DataBaseDAO.sqlite[1]): specials, exhibition halls, trade shows and their exhibitors, videos,
-- news, trade events and their categories. Dates are in SQLite's own form, as the queries compare them
-- with dateTime('now','localtime').
CREATE TABLE system (ver TEXT);
INSERT INTO system VALUES ('1.0');

CREATE TABLE EP_Special_m (ID TEXT, title TEXT, body TEXT, hyperlink_url TEXT, hyperlink_text TEXT, banner_url TEXT,
  xLanguage TEXT, data_order INTEGER);
INSERT INTO EP_Special_m VALUES ('1', 'Green Energy Week', 'Suppliers of solar and wind products.', 'http://www.portal.example/special/1',
  'Read more', 'http://mobile.portal.example/images/special1.png', 'en', 1);
INSERT INTO EP_Special_m VALUES ('2', '綠能週', '太陽能與風能產品供應商。', 'http://www.portal.example/special/2', '詳全文',
  'http://mobile.portal.example/images/special2.png', 'tw', 1);
INSERT INTO EP_Special_m VALUES ('3', 'Electric Cars', 'Parts for electric cars.', 'http://www.portal.example/special/3',
  'See the suppliers', 'http://mobile.portal.example/images/special3.png', 'en', 2);
CREATE TABLE EP_Special_m_link (mid TEXT, sublink_title TEXT, sublink_url TEXT);
INSERT INTO EP_Special_m_link VALUES ('1', 'Solar panels', 'http://www.portal.example/special/1/solar');
INSERT INTO EP_Special_m_link VALUES ('1', 'Wind turbines', 'http://www.portal.example/special/1/wind');
INSERT INTO EP_Special_m_link VALUES ('2', '太陽能板', 'http://www.portal.example/special/2/solar');

CREATE TABLE exhibitions (ID TEXT, CO_ID TEXT, NAME TEXT, NAME_EN TEXT, NAME_CH TEXT, NAME_JP TEXT, DESCRIPTION TEXT,
  DESCRIPTION_EN TEXT, DESCRIPTION_CH TEXT, DESCRIPTION_JP TEXT, ADDRESS TEXT, ADDRESS_EN TEXT, ADDRESS_CH TEXT,
  ADDRESS_JP TEXT, PHONE TEXT, EMAIL TEXT, IMG_URL TEXT, LAT TEXT, LON TEXT, THUMBNAIL_URL TEXT, ShortDesc TEXT,
  ShortDesc_EN TEXT, ShortDesc_CH TEXT, ShortDesc_JP TEXT);
INSERT INTO exhibitions VALUES ('1', 'H1', '一號展覽館', 'Exhibition Hall 1', '一号展览馆', '第1展示ホール', '市中心的展覽館。',
  'The hall in the city centre.', '市中心的展览馆。', '市中心の展示ホール。', '台北市展覽路1號', '1 Expo Road, Taipei', '台北市展览路1号',
  '台北市展覧路1号', '02-2725-5200', 'hall1@portal.example', '/images/hall1.png', '25.0330', '121.5654', '/images/hall1_s.png',
  '市中心', 'City centre', '市中心', '市中心');
INSERT INTO exhibitions VALUES ('2', 'H2', '南港展覽館', 'Nangang Hall', '南港展览馆', '南港展示ホール', '鄰近捷運的最大展館。',
  'The largest hall, by the metro.', '邻近捷运的最大展馆。', '地下鉄そばの最大の展示ホール。', '台北市經貿路1號', '1 Jingmao Road, Taipei',
  '台北市经贸路1号', '台北市経貿路1号', '02-2725-5300', 'nangang@portal.example', '/images/hall2.png', '25.0562', '121.6177',
  '/images/hall2_s.png', '捷運旁', 'By the metro', '捷运旁', '地下鉄そば');

CREATE TABLE TV_SHOW (S_ID TEXT, SY_ID TEXT, START_DATE TEXT, END_DATE TEXT, SO_ICON TEXT, S_URL TEXT, VENUES TEXT);
INSERT INTO TV_SHOW VALUES ('1', 'S100', '2030-04-01 09:00:00', '2030-04-04 18:00:00', 'http://mobile.portal.example/images/show100.png',
  'http://www.portal.example/show/S100', 'H1');
INSERT INTO TV_SHOW VALUES ('2', 'S101', '2030-09-15 09:00:00', '2030-09-18 18:00:00', 'http://mobile.portal.example/images/show101.png',
  'http://www.portal.example/show/S101', 'H2');
INSERT INTO TV_SHOW VALUES ('3', 'S102', '2030-05-20 09:00:00', '2030-05-23 18:00:00', 'http://mobile.portal.example/images/show102.png',
  'http://www.portal.example/show/S102', 'H1');
INSERT INTO TV_SHOW VALUES ('4', 'S090', '2020-04-01 09:00:00', '2020-04-04 18:00:00', 'http://mobile.portal.example/images/show090.png',
  'http://www.portal.example/show/S090', 'H1');
CREATE TABLE TV_SHOW_LANGS (SY_ID TEXT, SYL_LANG TEXT, SY_NAME TEXT, SYL_TITLE TEXT, SYL_DESC TEXT);
INSERT INTO TV_SHOW_LANGS VALUES ('S100', 'en_US', 'Auto Parts Show', 'Auto Parts Show 2030', 'Parts and accessories for cars.');
INSERT INTO TV_SHOW_LANGS VALUES ('S100', 'zh_TW', '汽車零配件展', '2030汽車零配件展', '汽車零件與配件。');
INSERT INTO TV_SHOW_LANGS VALUES ('S101', 'en_US', 'Textile Show', 'Textile Show 2030', 'Fabrics and yarns.');
INSERT INTO TV_SHOW_LANGS VALUES ('S101', 'zh_TW', '紡織展', '2030紡織展', '布料與紗線。');
INSERT INTO TV_SHOW_LANGS VALUES ('S102', 'en_US', 'Machine Tools Show', 'Machine Tools Show 2030', 'Lathes and mills.');
INSERT INTO TV_SHOW_LANGS VALUES ('S102', 'zh_TW', '工具機展', '2030工具機展', '車床與銑床。');
INSERT INTO TV_SHOW_LANGS VALUES ('S090', 'en_US', 'Auto Parts Show 2020', 'Auto Parts Show 2020', 'Parts and accessories for cars.');
CREATE TABLE TV_SHOW_Other (SO_ID TEXT, SO_NAME_TW TEXT, SO_NAME_US TEXT, SO_NAME_CN TEXT, SO_NAME_JP TEXT, SO_URL_TW TEXT,
  SO_URL_US TEXT, SO_URL_CN TEXT, SO_URL_JP TEXT, SO_DESC_TW TEXT, SO_DESC_US TEXT, SO_DESC_CN TEXT, SO_DESC_JP TEXT,
  SO_START_DATE TEXT, SO_END_DATE TEXT, SO_ICON TEXT);
INSERT INTO TV_SHOW_Other VALUES ('O200', '食品展', 'Food Show', '食品展', '食品展', 'http://www.portal.example/other/O200',
  'http://www.portal.example/other/O200', 'http://www.portal.example/other/O200', 'http://www.portal.example/other/O200',
  '食品與飲料。', 'Food and drink.', '食品与饮料。', '食品と飲料。', '2030-06-10 09:00:00', '2030-06-13 18:00:00',
  'http://mobile.portal.example/images/other200.png');
INSERT INTO TV_SHOW_Other VALUES ('O199', '禮品展', 'Gift Show', '礼品展', '贈答品展', 'http://www.portal.example/other/O199',
  'http://www.portal.example/other/O199', 'http://www.portal.example/other/O199', 'http://www.portal.example/other/O199',
  '禮品與文具。', 'Gifts and stationery.', '礼品与文具。', '贈答品と文具。', '2020-06-10 09:00:00', '2020-06-13 18:00:00',
  'http://mobile.portal.example/images/other199.png');

CREATE TABLE tb_exhibitor (INVNUM TEXT, COMPANY_ID TEXT, COMPANY_NAME TEXT, COMPANY_NAME_EN TEXT, COMPANY_NAME_JP TEXT,
  COMPANY_NAME_ZH TEXT, MAIL_ADDRESS TEXT, MAIL_ADDRESS_EN TEXT, MAIL_ADDRESS_JP TEXT, MAIL_ADDRESS_ZH TEXT, lat TEXT,
  longt TEXT, IMG_BIG TEXT, IMG_PREVIEW TEXT, USE_EXTERNAL_LINK TEXT, MEMBER_TYPE TEXT);
INSERT INTO tb_exhibitor VALUES ('12345678', 'C001', '精密活塞公司', 'Precise Pistons Co.', 'プレサイスピストン', '精密活塞公司',
  '台北市工業路1號', '1 Industry Road, Taipei', '台北市工業路1号', '台北市工业路1号', '25.0478', '121.5170',
  'http://mobile.portal.example/images/c001_b.png', 'http://mobile.portal.example/images/c001_s.png', 'N', '8');
INSERT INTO tb_exhibitor VALUES ('23456789', 'C002', '亮光車燈公司', 'Bright Lights Ltd.', 'ブライトライト', '亮光车灯公司',
  '台中市光明路2號', '2 Guangming Road, Taichung', '台中市光明路2号', '台中市光明路2号', '24.1477', '120.6736',
  'http://mobile.portal.example/images/c002_b.png', 'http://mobile.portal.example/images/c002_s.png', 'N', '2');
INSERT INTO tb_exhibitor VALUES ('34567890', 'C003', '鍵技公司', 'Keytech Corp.', 'キーテック', '键技公司',
  '新竹市科學路3號', '3 Science Road, Hsinchu', '新竹市科学路3号', '新竹市科学路3号', '24.7868', '120.9967',
  'http://mobile.portal.example/images/c003_b.png', 'http://mobile.portal.example/images/c003_s.png', 'N', '1');
INSERT INTO tb_exhibitor VALUES ('56789012', 'C005', '福爾摩沙紡織', 'Formosa Textiles', 'フォルモサ紡織', '福尔摩沙纺织',
  '台北市紡織路5號', '5 Textile Road, Taipei', '台北市紡織路5号', '台北市纺织路5号', '25.0418', '121.5436',
  'http://mobile.portal.example/images/c005_b.png', 'http://mobile.portal.example/images/c005_s.png', 'N', '8');
INSERT INTO tb_exhibitor VALUES ('67890123', 'C006', '無址貿易', 'Addressless Trading', 'アドレスレス', '无址贸易',
  '', '', '', '', '', '', '', '', 'N', '8');
CREATE TABLE tb_ExhibitorType (company_id TEXT, Category_ID TEXT);
INSERT INTO tb_ExhibitorType VALUES ('C001', '01');
INSERT INTO tb_ExhibitorType VALUES ('C002', '01');
INSERT INTO tb_ExhibitorType VALUES ('C003', '02');
INSERT INTO tb_ExhibitorType VALUES ('C005', '04');
INSERT INTO tb_ExhibitorType VALUES ('C006', '04');
CREATE TABLE tb_exhibitor_rel (CO_TAX_ID TEXT, SY_ID TEXT, ep TEXT);
INSERT INTO tb_exhibitor_rel VALUES ('12345678', 'S100', 'Y');
INSERT INTO tb_exhibitor_rel VALUES ('23456789', 'S100', 'Y');
INSERT INTO tb_exhibitor_rel VALUES ('56789012', 'S101', 'Y');
INSERT INTO tb_exhibitor_rel VALUES ('34567890', 'S101', 'N');
INSERT INTO tb_exhibitor_rel VALUES ('12345678', 'S090', 'Y');

CREATE TABLE tb_video_new (_id INTEGER PRIMARY KEY, LANG TEXT, NAME TEXT, FILE_DESC TEXT, FILE_SHORT_DESC TEXT, IMG_BIG TEXT,
  IMG_PREVIEW TEXT, ANDROID_PHONE TEXT, VID TEXT, VIDEO_COUNTS TEXT);
INSERT INTO tb_video_new VALUES (1, 'en', 'Pistons at work', 'How our pistons are made.', 'Piston making',
  'http://mobile.portal.example/images/v1_b.png', 'http://mobile.portal.example/images/v1_s.png',
  'http://www.portal.example/videos/v1.mp4', 'V1', '12');
INSERT INTO tb_video_new VALUES (2, 'en', 'Power brands', 'Brands of the year.', 'Brands',
  'http://mobile.portal.example/images/v2_b.png', 'http://mobile.portal.example/images/v2_s.png',
  'http://www.portal.example/videos/v2.mp4', 'V2', '30');
INSERT INTO tb_video_new VALUES (3, 'en', 'Trade council news', 'Trade news of the week.', 'This week in trade',
  'http://mobile.portal.example/images/v7_b.png', 'http://mobile.portal.example/images/v7_s.png',
  'http://www.portal.example/videos/v7.mp4', 'V7', '2');
CREATE TABLE tb_video_power (LANG_ID TEXT, DSP_NAME TEXT, FILE_DESC TEXT, FILE_SHORT_DESC TEXT, IMG_BIG TEXT, IMG_PREVIEW TEXT,
  ANDROID_PHONE TEXT, VID TEXT, VIDEO_COUNTS TEXT);
INSERT INTO tb_video_power VALUES ('2', 'Power brands', 'Brands of the year.', 'Brands', 'http://mobile.portal.example/images/v2_b.png',
  'http://mobile.portal.example/images/v2_s.png', 'http://www.portal.example/videos/v2.mp4', 'V2', '30');
CREATE TABLE tb_video_recommand (LANG_ID TEXT, DSP_NAME TEXT, FILE_DESC TEXT, FILE_SHORT_DESC TEXT, IMG_BIG TEXT, IMG_PREVIEW TEXT,
  ANDROID_PHONE TEXT, VID TEXT, VIDEO_COUNTS TEXT);
INSERT INTO tb_video_recommand VALUES ('2', 'Editor''s pick', 'A tour of the show.', 'Show tour', 'http://mobile.portal.example/images/v3_b.png',
  'http://mobile.portal.example/images/v3_s.png', 'http://www.portal.example/videos/v3.mp4', 'V3', '7');
CREATE TABLE tb_video_product (START_DATE TEXT, VIDEO_NAME TEXT, "desc" TEXT, IMG_FILE TEXT, IMG_PREVIEW TEXT, ANDROID_PHONE TEXT,
  PID TEXT, VIDEO_COUNTS TEXT);
INSERT INTO tb_video_product VALUES ('2026-11-01', 'Spark plug P0002', 'The plug in action.', 'http://mobile.portal.example/images/p2_b.png',
  'http://mobile.portal.example/images/p2_s.png', 'http://www.portal.example/videos/p2.mp4', 'P0002', '4');
CREATE TABLE tb_video_class1 (cid TEXT, pid TEXT, name TEXT, LANG TEXT);
INSERT INTO tb_video_class1 VALUES ('11', '1', 'Machinery', '2');
INSERT INTO tb_video_class1 VALUES ('12', '1', 'Electronics', '2');
INSERT INTO tb_video_class1 VALUES ('11', '1', '機械', '1');
INSERT INTO tb_video_class1 VALUES ('104', '1', 'News', '2');
INSERT INTO tb_video_class1 VALUES ('202', '1', 'Member page', '2');

CREATE TABLE tb_cetra_news (NEWS_ID TEXT, ABSTRACT TEXT, TITLE TEXT, CATEGORY_ID TEXT, IMG_NAME TEXT, START_DATE TEXT, ONLINE TEXT,
  TYPE TEXT, Lang TEXT);
INSERT INTO tb_cetra_news VALUES ('N1', 'Exports rose in November.', 'Exports up', '1', 'http://mobile.portal.example/images/n1.png',
  '2026-12-01 08:00:00', '1', '1', 'en');
INSERT INTO tb_cetra_news VALUES ('N2', '十一月出口成長。', '出口成長', '1', 'http://mobile.portal.example/images/n2.png',
  '2026-12-01 08:00:00', '1', '1', 'tw');
CREATE TABLE tb_News_type (CATEGORY_ID TEXT, CATEGORY_NAME TEXT, CATEGORY_NAME_EN TEXT, CATEGORY_NAME_ZH TEXT, CATEGORY_NAME_JP TEXT,
  show INTEGER, show_EN INTEGER, show_ZH INTEGER, show_JP INTEGER);
INSERT INTO tb_News_type VALUES ('1', '市場動態', 'Market News', '市场动态', '市場ニュース', 1, 1, 1, 1);
INSERT INTO tb_News_type VALUES ('2', '商機', 'Opportunities', '商机', 'ビジネスチャンス', 1, 1, 1, 0);

-- Event dates are days (yyyy-MM-dd): the event screen (ttm5_3_1) reads END_DATE as one.
CREATE TABLE tb_trade_event (EVENT_ID TEXT, EVENT_TYPE TEXT, TITLE TEXT, ABSTRACT TEXT, SDATE TEXT, EDATE TEXT, EXTERNAL_URL TEXT,
  REG_SDATE TEXT, REG_EDATE TEXT, PLACE TEXT, CONTACT1 TEXT, CONTACT_PHONE1 TEXT, EMAIL TEXT, SOURCE TEXT, EXECORG TEXT, DOC_URL TEXT,
  IMG_NAME TEXT, ONLINE TEXT, TYPE TEXT, LANG TEXT);
INSERT INTO tb_trade_event VALUES ('E1', '1', 'Buyers meeting', 'Meet buyers from Europe.', '2030-03-01', '2030-03-01',
  'http://www.portal.example/events/E1', '2030-01-01', '2030-02-20', 'Exhibition Hall 1', 'Amy Lin', '02-2725-5200',
  'events@portal.example', 'Trade Council', 'Portal', 'http://www.portal.example/events/E1.pdf',
  'http://mobile.portal.example/images/e1.png', '1', '1', 'en');
INSERT INTO tb_trade_event VALUES ('E0', '1', 'Spring fair', 'The fair of last spring.', '2020-04-01', '2020-04-03',
  'http://www.portal.example/events/E0', '2020-01-01', '2020-03-01', 'Exhibition Hall 2', 'Amy Lin', '02-2725-5200',
  'events@portal.example', 'Trade Council', 'Portal', '', '', '1', '1', 'en');
CREATE TABLE tb_syscode (SYS_CODE TEXT, SYS_VAR TEXT, sys_type TEXT, show INTEGER);
INSERT INTO tb_syscode VALUES ('1', 'Seminars', '3', 1);
INSERT INTO tb_syscode VALUES ('2', 'Trade missions', '3', 1);
INSERT INTO tb_syscode VALUES ('1', '研討會', '2', 1);
