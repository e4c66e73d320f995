-- The server's newer content database: the shipped one (src/main/assets/content.sql) with these changes.
UPDATE system SET ver = '1.5';
INSERT INTO tb_cetra_news VALUES ('N3', 'New buyers join the portal.', 'Buyers join', '2', 'http://mobile.portal.example/images/n3.png',
  '2026-12-10 08:00:00', '1', '1', 'en');
