-- Content database shipped as assets/<lang>/main.sqlite (built with python3 sqlite3 executescript).
-- Made-up data for a sample city around 59.94, 30.31. PRAGMA user_version stays 0.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('en_US');

CREATE TABLE main_menu (
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
  icon_url, title, type, url, buttons_order INTEGER, button_id INTEGER, updated BOOL);
INSERT INTO main_menu (icon_url, title, type, url, buttons_order, button_id, updated) VALUES
  ('http://main.appmaker.example/files/sights.png', 'Sights', 'map', '1', 1, 1, 0),
  ('http://main.appmaker.example/files/museums.png', 'Museums', 'map', '2', 2, 2, 0),
  ('http://main.appmaker.example/files/shop.png', 'Shop', 'product',
   'http://main.appmaker.example/api/getProducts/lang/en/appId/1190', 3, 3, 0),
  ('http://main.appmaker.example/files/flights.png', 'Flights', 'flights', '', 4, 4, 0);

CREATE TABLE left_menu (
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
  item_name TEXT, item_type TEXT, item_url TEXT, button_id INTEGER, button_index INTEGER);
INSERT INTO left_menu (item_name, item_type, item_url, button_id, button_index) VALUES
  ('Sights', 'map', '1', 1, 1),
  ('Categories', 'categories_list', '', 0, 2),
  ('News', 'news', 'http://main.appmaker.example/api/getNews/lang/en/appId/1190', 0, 3),
  ('Services', 'uslugi', 'http://main.appmaker.example/api/getServices/lang/en/appId/1190', 0, 4),
  ('About the city', 'static', 'http://main.appmaker.example/page/about', 0, 5),
  ('City web page', 'webview', 'http://main.appmaker.example/web/about', 0, 6),
  ('Useful links', 'link', 'http://main.appmaker.example/web/links', 0, 7),
  ('Our site', 'site', 'http://main.appmaker.example/web/about', 0, 8),
  ('Write to us', 'email', 'info@appmaker.example', 0, 9),
  ('Call us', 'tel', '+10000000000', 0, 10),
  ('Settings', 'settings', '', 0, 11);

CREATE TABLE markers (
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
  icon_url, name NOT NULL, latitude FLOAT NOT NULL, longitude FLOAT NOT NULL,
  more_info_url, description, favorite BOOL, map_name TEXT, map_id INTEGER,
  recommended BOOL, user_point BOOL, server_id INTEGER, country, city, address,
  gallery, gallery_author TEXT, author TEXT, updated BOOL,
  tel_ext TEXT, website, email, opening_hours, descriptionUrl TEXT,
  descriptionAuthor INTEGER, ratingPlus INTEGER, ratingMinus INTEGER);
INSERT INTO markers (icon_url, name, latitude, longitude, more_info_url, description, favorite,
  map_name, map_id, recommended, user_point, server_id, country, city, address, gallery,
  gallery_author, author, updated, tel_ext, website, email, opening_hours, descriptionUrl,
  descriptionAuthor, ratingPlus, ratingMinus) VALUES
  ('http://main.appmaker.example/files/sight.png', 'Old Fortress', 59.9500, 30.3170, '',
   'A star-shaped fortress on the island.', 0, 'Sights', 1, 1, 0, 101, 'Sampleland', 'Sample City',
   'Fortress Island, 3', '', '', '', 0, '+10000000101', 'http://main.appmaker.example/web/fortress',
   'fortress@appmaker.example', '10:00-18:00', 'http://main.appmaker.example/web/fortress', 1, 5, 1),
  ('http://main.appmaker.example/files/sight.png', 'Cathedral Square', 59.9340, 30.3060, '',
   'The main square with the domed cathedral.', 0, 'Sights', 1, 1, 0, 102, 'Sampleland', 'Sample City',
   'Cathedral Square, 1', '', '', '', 0, '', '', '', '00:00-24:00', '', 1, 3, 0),
  ('http://main.appmaker.example/files/sight.png', 'Bronze Horseman', 59.9364, 30.3022, '',
   'A monument on the river bank.', 0, 'Sights', 1, 0, 0, 103, 'Sampleland', 'Sample City',
   'Senate Square, 2', '', '', '', 0, '', '', '', '', '', 1, 0, 0);

CREATE TABLE map_list (
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
  map_id INTEGER, map_name TEXT, map_icon TEXT, type_id INTEGER);
INSERT INTO map_list (map_id, map_name, map_icon, type_id) VALUES
  (1, 'Sights', 'http://main.appmaker.example/files/sights.png', 4),
  (2, 'Museums', 'http://main.appmaker.example/files/museums.png', 3);

CREATE TABLE version (sqlite INTEGER);
INSERT INTO version (sqlite) VALUES (2);

CREATE TABLE author (
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
  authorId, author, authorUrl, license);
INSERT INTO author (authorId, author, authorUrl, license) VALUES
  ('1', 'Sample Author', 'http://main.appmaker.example/web/about', 'CC BY-SA');

CREATE TABLE orders (
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
  product_id INTEGER NOT NULL, icon_url NOT NULL, amount INTEGER, product_name, price, sent BOOL);

-- Airports of the flight search's city chooser (FlightsCities); the replacement server reads the
-- coordinates to compute its flights.
CREATE TABLE airport (
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
  name TEXT, code TEXT, latitude FLOAT, longitude FLOAT);
INSERT INTO airport (name, code, latitude, longitude) VALUES
  ('Sample City', 'LED', 59.8003, 30.2625),
  ('Moscow', 'MOW', 55.9726, 37.4146),
  ('Helsinki', 'HEL', 60.3172, 24.9633),
  ('Berlin', 'BER', 52.3667, 13.5033),
  ('Sochi', 'AER', 43.4499, 39.9566);

-- Full-text search tables (create string of MarkersVirtualTable), filled from markers.
CREATE VIRTUAL TABLE markers_virtual USING fts4 (
  name NOT NULL, latitude FLOAT NOT NULL, longitude FLOAT NOT NULL, server_id INTEGER,
  tokenize=unicode61);
INSERT INTO markers_virtual (name, latitude, longitude, server_id)
  SELECT name, latitude, longitude, server_id FROM markers;
CREATE VIRTUAL TABLE addr_search_virtual USING fts4 (name, msa_address, latitude, longitude, server_id);
INSERT INTO addr_search_virtual (name, msa_address, latitude, longitude, server_id)
  SELECT name, address, latitude, longitude, server_id FROM markers;
