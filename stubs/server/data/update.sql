-- Changes of the newer content database that the server serves (run after src/main/db/main.sql).
UPDATE main_menu SET title = 'Sights and places' WHERE button_id = 1;
INSERT INTO markers (icon_url, name, latitude, longitude, more_info_url, description, favorite,
  map_name, map_id, recommended, user_point, server_id, country, city, address, gallery,
  gallery_author, author, updated, tel_ext, website, email, opening_hours, descriptionUrl,
  descriptionAuthor, ratingPlus, ratingMinus) VALUES
  ('http://main.appmaker.example/files/sight.png', 'River Lighthouse', 59.9440, 30.3050, '',
   'A red column with beacons on the spit.', 0, 'Sights', 1, 1, 0, 104, 'Sampleland', 'Sample City',
   'Spit Embankment, 4', '', '', '', 1, '', '', '', '', '', 1, 0, 0);
INSERT INTO markers_virtual (name, latitude, longitude, server_id)
  SELECT name, latitude, longitude, server_id FROM markers WHERE server_id = 104;
INSERT INTO addr_search_virtual (name, msa_address, latitude, longitude, server_id)
  SELECT name, address, latitude, longitude, server_id FROM markers WHERE server_id = 104;
