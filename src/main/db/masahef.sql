-- Schema and plain TEST data of the bundled database databases/masahef.sqlite (not real mushaf
-- data): just enough for every job of the app to run. tools/build_db.py builds it and pads the
-- file to DatabaseHelper.databaseSize with a table ZPADDING.
--
-- Mushafs (ZMASAHEFINFO): 2 '02-AlKabeer' is the main mushaf (hidden id, opens as the text
-- mushaf); 18 '18-Standard' is the image mushaf (layout 18 of CommonMethods.getMushafLayout,
-- page images 1456x2060 px) and the only one with downloads; 19, 20 and 22 are shelf and preview
-- entries only. ZREWAYA 2 is the riwaya the tafseer, translation and aya count queries use;
-- 20 has 4 (WARSH) and 22 has 1 (QALOON). 19 starts as favourite, 18 is translated.
--
-- Text: every aya of the 114 suras (counts of riwaya 2), as "آية <aya> من سورة <sura>"; ZAYATINFO
-- ids are sura * 1000 + aya, with the built-in tafseer and translation under the same ids.
-- Pages, the same for mushafs 2 and 18 (file number = real page number): each sura starts on a
-- new page and fills 15 ayat per page, 466 pages in all; page ids are mushaf * 1000 + page and aya
-- ids (ZAYAT_MASAHEF) mushaf * 1000000 + sura * 1000 + aya. ZCRD_X/Y is where an aya ends, in the
-- image pixels of layout 18: pages 1-2 use its first-page area (8 lines of 115 px from y 567,
-- x 330-1144), the others its crop area (15 lines of 107 px from y 171, x 195-1279).
-- ZMSHFSRADNLDFILENAME (mushafs 2 and 18): one row per sura in sura order (ZFILE_NAME '001'..'114');
-- ZREALFILESRANGE holds the sura's page file numbers, "first-last" or "n", so the zip of a sura on
-- the FTP server holds exactly those pages as %04d.jpg. Quarters are placeholders: 240 spread
-- evenly over the ayat, 8 to a juz. The sajda flags are on the 15 sajda ayat.
-- User tables ZPAGES_BOOKMARK, ZAYAT_NOTES and ZAYAT_HIGHLIGHTS ship empty.

PRAGMA user_version = 7;

CREATE TABLE ZMASAHEFINFO (Z_PK INTEGER PRIMARY KEY, ZORDER INTEGER, ZNICKNAME TEXT, ZHASDOWNLOADS INTEGER DEFAULT 0,
  ZLASTREADPAGE INTEGER DEFAULT 0, ZREWAYA INTEGER, ZISFAV INTEGER DEFAULT 0, ZISTRANSLATED INTEGER DEFAULT 0, ZMOSHAFNAME_EN TEXT);
CREATE TABLE ZPAGES_INFO (Z_PK INTEGER PRIMARY KEY, ZMOSHAF INTEGER, ZPAGEFILENUMBER INTEGER, ZPAGEREALNUMBER INTEGER,
  ZISRIGHTSIDE INTEGER, ZQUARTER INTEGER, ZBOOKMARK INTEGER DEFAULT 0);
CREATE TABLE Z_8SURA (Z_8PAGE_INFO INTEGER, Z_12SURA INTEGER);
CREATE TABLE ZSURAS (Z_PK INTEGER PRIMARY KEY, ZNUMBER INTEGER, ZISMAKKY INTEGER);
CREATE TABLE ZQUARTERS (Z_PK INTEGER PRIMARY KEY, ZQUARTER_NUMBER INTEGER, ZJUZ_NUMBER INTEGER);
CREATE TABLE ZAYATINFO (Z_PK INTEGER PRIMARY KEY, ZSURA INTEGER, ZAYA_NUMBER INTEGER, ZAYA_NUMBER_IN_HAFS INTEGER,
  ZREWAYA INTEGER, ZAYA_TEXT TEXT, ZAYA_TEXT_UTHMANI TEXT, ZISSAJDA INTEGER DEFAULT 0, ZQUARTER_START INTEGER DEFAULT 0,
  ZIN_QUARTER INTEGER DEFAULT 0);
CREATE TABLE ZAYAT_MASAHEF (Z_PK INTEGER PRIMARY KEY, ZMOSHAF INTEGER, ZAYA INTEGER, ZPAGE INTEGER, ZCRD_X INTEGER, ZCRD_Y INTEGER);
CREATE TABLE ZSURASAYATCOUNT (Z_PK INTEGER PRIMARY KEY, ZSURA INTEGER, ZREWAYA INTEGER, ZAYATCOUNT INTEGER);
CREATE TABLE ZMSHFSRADNLDFILENAME (Z_PK INTEGER PRIMARY KEY, ZMOSHAF INTEGER, ZSURA INTEGER, ZFILE_NAME TEXT, ZREALFILESRANGE TEXT);
CREATE TABLE ZRECITERS (Z_PK INTEGER PRIMARY KEY, Z_OPT INTEGER, ZREWAYA INTEGER, ZFOLDER_NAME TEXT, ZNAME_EN TEXT, ZNAME_AR TEXT);
CREATE TABLE ZTAFSEERINFO (Z_PK INTEGER PRIMARY KEY, ZFILENAME TEXT, ZTAFSEER_NAME TEXT);
CREATE TABLE ZTAFSEER (Z_PK INTEGER PRIMARY KEY, ZCONTENT TEXT);
CREATE TABLE Z_4TAFSEER (Z_4AYA INTEGER, Z_14TAFSEER INTEGER);
CREATE TABLE ZTRANSLATIONBOOKS (Z_PK INTEGER PRIMARY KEY, ZFILENAME TEXT, ZBOOKNAME TEXT);
CREATE TABLE ZTRANSLATIONS (Z_PK INTEGER PRIMARY KEY, ZCONTENT TEXT);
CREATE TABLE Z_4TRANSLATION (Z_4AYA1 INTEGER, Z_17TRANSLATION INTEGER);
CREATE TABLE ZPAGES_BOOKMARK (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZPAGE INTEGER, ZDATE INTEGER);
CREATE TABLE ZAYAT_NOTES (Z_PK INTEGER PRIMARY KEY, ZAYA INTEGER, ZNOTE TEXT, ZDATE INTEGER);
CREATE TABLE ZAYAT_HIGHLIGHTS (Z_PK INTEGER PRIMARY KEY, ZAYA INTEGER, ZCOLOR INTEGER, ZDATE INTEGER);

INSERT INTO ZMASAHEFINFO (Z_PK, ZORDER, ZNICKNAME, ZREWAYA, ZISFAV, ZISTRANSLATED, ZMOSHAFNAME_EN) VALUES
  (2, 1, '02-AlKabeer', 2, 0, 0, 'Main mushaf'),
  (18, 2, '18-Standard', 2, 0, 1, 'Standard'),
  (19, 3, '19-Pocket', 2, 1, 0, 'Pocket'),
  (20, 4, '20-Warsh', 4, 0, 0, 'Warsh'),
  (22, 5, '22-Qaloon', 1, 0, 0, 'Qaloon');

-- Two reciters of riwaya 2; their audio is audio/<ZFOLDER_NAME>/NNN.mp3 in the download dir.
INSERT INTO ZRECITERS VALUES (1, 1, 2, 'test_reciter', 'Test Reciter', 'قارئ تجريبي'),
  (2, 1, 2, 'second_reciter', 'Second Reciter', 'قارئ ثان');
-- Row 1 of each book table is the built-in source (ZTAFSEER, ZTRANSLATIONS); row 2 is a book
-- downloaded as books/<ZFILENAME>.zip holding <ZFILENAME>.sqlite, table <ZFILENAME>(sura, aya, text).
INSERT INTO ZTAFSEERINFO VALUES (1, 'tafseer_main', 'التفسير المدمج'), (2, 'tafseer_extra', 'تفسير للتنزيل');
INSERT INTO ZTRANSLATIONBOOKS VALUES (1, 'translation_main', 'English (built in)'), (2, 'translation_extra', 'English (download)');

WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 240)
INSERT INTO ZQUARTERS SELECT i, i, (i - 1) / 8 + 1 FROM n;

WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 114)
INSERT INTO ZSURAS SELECT i, i, i NOT IN (2, 3, 4, 5, 8, 9, 13, 22, 24, 33, 47, 48, 49, 55, 57, 58, 59, 60, 61, 62,
  63, 64, 65, 66, 76, 98, 99, 110) FROM n;

-- Aya counts of riwaya 2 (Z_PK 2000 + sura); riwayat 1 and 4 reuse them.
INSERT INTO ZSURASAYATCOUNT (ZSURA, ZAYATCOUNT) VALUES (1, 7), (2, 286), (3, 200), (4, 176), (5, 120), (6, 165),
  (7, 206), (8, 75), (9, 129), (10, 109), (11, 123), (12, 111), (13, 43), (14, 52), (15, 99), (16, 128), (17, 111),
  (18, 110), (19, 98), (20, 135), (21, 112), (22, 78), (23, 118), (24, 64), (25, 77), (26, 227), (27, 93), (28, 88),
  (29, 69), (30, 60), (31, 34), (32, 30), (33, 73), (34, 54), (35, 45), (36, 83), (37, 182), (38, 88), (39, 75),
  (40, 85), (41, 54), (42, 53), (43, 89), (44, 59), (45, 37), (46, 35), (47, 38), (48, 29), (49, 18), (50, 45),
  (51, 60), (52, 49), (53, 62), (54, 55), (55, 78), (56, 96), (57, 29), (58, 22), (59, 24), (60, 13), (61, 14),
  (62, 11), (63, 11), (64, 18), (65, 12), (66, 12), (67, 30), (68, 52), (69, 52), (70, 44), (71, 28), (72, 28),
  (73, 20), (74, 56), (75, 40), (76, 31), (77, 50), (78, 40), (79, 46), (80, 42), (81, 29), (82, 19), (83, 36),
  (84, 25), (85, 22), (86, 17), (87, 19), (88, 26), (89, 30), (90, 20), (91, 15), (92, 21), (93, 11), (94, 8),
  (95, 8), (96, 19), (97, 5), (98, 8), (99, 8), (100, 11), (101, 11), (102, 8), (103, 3), (104, 9), (105, 5),
  (106, 4), (107, 7), (108, 3), (109, 6), (110, 3), (111, 5), (112, 4), (113, 5), (114, 6);
UPDATE ZSURASAYATCOUNT SET Z_PK = 2000 + ZSURA, ZREWAYA = 2;
INSERT INTO ZSURASAYATCOUNT SELECT r * 1000 + ZSURA, ZSURA, r, ZAYATCOUNT FROM ZSURASAYATCOUNT, (SELECT 1 AS r UNION SELECT 4);

-- Working tables (temp, not stored): first page of each sura, then every aya with its page,
-- index J of N on that page, L lines on the page, global sequence and quarter.
CREATE TEMP TABLE SURA (S, C, FIRST);
INSERT INTO SURA SELECT ZSURA, ZAYATCOUNT, 1 + SUM((ZAYATCOUNT + 14) / 15) OVER (ORDER BY ZSURA) - (ZAYATCOUNT + 14) / 15
  FROM ZSURASAYATCOUNT WHERE ZREWAYA = 2;
CREATE TEMP TABLE AYA (S, A, PK, PAGE, J, N, L, SEQ, Q);
WITH RECURSIVE k(a) AS (SELECT 1 UNION ALL SELECT a + 1 FROM k WHERE a < 286)
INSERT INTO AYA SELECT S, a, S * 1000 + a, FIRST + (a - 1) / 15, (a - 1) % 15 + 1, MIN(15, C - (a - 1) / 15 * 15),
  CASE WHEN FIRST + (a - 1) / 15 <= 2 THEN 8 ELSE 15 END, ROW_NUMBER() OVER (ORDER BY S, a), 0
  FROM SURA JOIN k ON a <= C;
UPDATE AYA SET Q = 1 + (SEQ - 1) * 240 / 6236;
CREATE TEMP TABLE MUSHAF (M);
INSERT INTO MUSHAF VALUES (2), (18);

INSERT INTO ZAYATINFO SELECT PK, S, A, A, 2, 'آية ' || A || ' من سورة ' || S, 'آيَةٌ ' || A || ' مِنْ سُورَةِ ' || S,
  PK IN (7206, 13015, 16050, 17109, 19058, 22018, 22077, 25060, 27026, 32015, 38024, 41038, 53062, 84021, 96019),
  SEQ = 1 OR Q > 1 + (SEQ - 2) * 240 / 6236, 0 FROM AYA;
INSERT INTO ZTAFSEER SELECT PK, 'تفسير تجريبي للآية ' || A || ' من سورة ' || S FROM AYA;
INSERT INTO Z_4TAFSEER SELECT PK, PK FROM AYA;
INSERT INTO ZTRANSLATIONS SELECT PK, 'Test translation of aya ' || A || ' of sura ' || S FROM AYA;
INSERT INTO Z_4TRANSLATION SELECT PK, PK FROM AYA;

INSERT INTO ZPAGES_INFO (Z_PK, ZMOSHAF, ZPAGEFILENUMBER, ZPAGEREALNUMBER, ZISRIGHTSIDE, ZQUARTER)
  SELECT M * 1000 + PAGE, M, PAGE, PAGE, PAGE % 2, Q FROM AYA, MUSHAF WHERE J = 1;
INSERT INTO Z_8SURA SELECT M * 1000 + PAGE, S FROM AYA, MUSHAF WHERE J = 1;
-- Aya J of N ends on line (J * L / N rounded up) - 1, P / N of the way along it, right to left.
INSERT INTO ZAYAT_MASAHEF SELECT M * 1000000 + PK, M, PK, M * 1000 + PAGE,
  CASE WHEN L = 8 THEN 1114 - 750 * P / N ELSE 1249 - 1000 * P / N END,
  CASE WHEN L = 8 THEN 596 + 115 * LINE ELSE 228 + 107 * LINE END
  FROM (SELECT *, J * L - N * LINE AS P FROM (SELECT *, (J * L + N - 1) / N - 1 AS LINE FROM AYA)), MUSHAF;
INSERT INTO ZMSHFSRADNLDFILENAME SELECT M * 1000 + S, M, S, printf('%03d', S),
  CASE WHEN C > 15 THEN FIRST || '-' || (FIRST + (C - 1) / 15) ELSE FIRST END FROM SURA, MUSHAF;
