# Replacement server for local runs and tests: answers the app's placeholder hosts and the outside geocoders (Yandex, Bing) from stubs/server/data/.
"""Usage: python3 stubs/server/server.py [port]   (default port 80, listens on 127.0.0.1; on port 80 it also
answers https on 443 with the certificate for orders.example that tools/setup.sh makes in build/tls/)

Answers by Host header and path (an absolute URL in the request line, as a proxy sees it, works too):
  api.appmaker.example, data.app.example   /api.php?action=getMainMenu&lang=..&appId=..   main JSON (E1, E2)
  main.appmaker.example  /files/main1190.sqlite            newer content DB: src/main/db/main.sql + data/update.sql (E22)
                         /files/<name>.png                  a small solid-colour PNG (E21)
                         /api/getLeftMenu/lang/<l>/appId/<id>  left menu rows of the served DB (E3)
                         /api/getNews/lang/<l>/appId/<id>      data/news.json (E15)
                         /api/getServices/lang/<l>/appId/<id>  data/services.json (E16)
                         /api/getPoints/map/<mapId>            markers of that map in the served DB (E18)
                         /api/getWeather/lang/<l>/appId/<id>   data/weather.json (main menu's weather line)
                         /api/getInvitations/lang/<l>/appId/<id>  data/invitations.json by language (daily reminder, job 31)
                         /map/api/getGallery/server_id/<id>    pictures (data/gallery.json) and rating of a point (E19a)
                         /page/<name>                          static page JSON from data/pages.json (E19b)
                         /web/<name>                           the same page as HTML (webview, site, link)
                         /api/getRelations/lang/<l>/appId/<id>  the other regions' guides from data/regions.json (E17)
                         /api/getObject/lat/<lat>/lon/<lon>    the served DB's point nearest to the place (E19)
  mt.regions.example, app.example  /appsRelations/api/getList/module/35561/v/1/?lang=..  data/regions.json (E13, E14)
  POST mt.example        /map/api/saveDataFromApp (factName, ...)  new object of the field form (E7)
                         /contactUs/api/contactSender          "add your company": 200, or 400 without name or e-mail (E8)
  main.appmaker.example, mt.example, api.mapserver.example
                         POST /map/api/saveDataFromApp         rating, review or photo (multipart; the image a
                                                               file part) of a point: {"status","message","type"}
                                                               from the posted fields
                         /files/<name>-v2.zip, /files/<name>.mbtiles  offline vector map and graph, raster map (E23, E24; offline_maps.py)
  guide.example          /gid/api/getList/lang/<l>/appId/<id>  ready-made routes from data/routes.json (E11)
  routes.example         POST /gid/api/saveNewRouter/lang/<l>/appId/<id>  checks the uploaded route (E12)
  geocode-maps.yandex.ru /1.x/?geocode=..&ll=..&spn=..&results=..   Yandex geocoder JSON (E25)
  dev.virtualearth.net   /REST/v1/Locations/?query=..&maxResults=..  Bing locations JSON (E26)
  main.appmaker.example  /api/getProducts/lang/<l>/appId/<id>, /api/getProduct/<id>   data/products.json (E19b)
  delivery.appmaker.example /api/json.php?option=get_delivery_condition   data/delivery.json (E5)
  orders.example         POST /map/api/saveDataFromApp   checks the order and counts its items (E10, over https)
  api.ipify.org, www.travelpayouts.com/whereami   the caller's IP and its nearest airport (E29)
  api.travelpayouts.com  POST /v1/flight_search (signed), GET /v1/flight_search_results?uuid=..
                         flights computed from the airport table of the served DB (E28, E27)
Anything else: 404 with a JSON error.
"""
import hashlib
import ipaddress
import uuid
import html
import json
import math
import os
import re
import sqlite3
import ssl
import struct
import sys
import tempfile
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

import offline_maps

HERE = os.path.dirname(os.path.abspath(__file__))
TLS = os.path.join(HERE, '..', '..', 'build', 'tls')
DATA = os.path.join(HERE, 'data')
MAIN_SQL = os.path.join(HERE, '..', '..', 'src', 'main', 'db', 'main.sql')
UPDATE_SQL = os.path.join(DATA, 'update.sql')
FILES = 'http://main.appmaker.example/files/'

_db_lock = threading.Lock()
_db = {}  # 'path' and 'bytes' of the served database, built on first use


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


def served_db():
    """Builds the newer content DB once (temp file, then kept in memory); returns (connection, bytes)."""
    with _db_lock:
        if 'bytes' not in _db:
            with tempfile.TemporaryDirectory(prefix='stubserver') as tmp:
                path = os.path.join(tmp, 'main1190.sqlite')
                con = sqlite3.connect(path)
                for script in (MAIN_SQL, UPDATE_SQL):
                    with open(script, encoding='utf-8') as f:
                        con.executescript(f.read())
                con.commit()
                mem = sqlite3.connect(':memory:', check_same_thread=False)
                mem.row_factory = sqlite3.Row
                con.backup(mem)
                con.close()
                with open(path, 'rb') as f:
                    _db['bytes'] = f.read()
            _db['con'] = mem
        return _db['con'], _db['bytes']


def db_query(sql, args=()):
    con, _ = served_db()
    with _db_lock:
        return [dict(r) for r in con.execute(sql, args)]


def png(name, size=16):
    """A valid size x size RGB PNG in one colour taken from the name."""
    r, g, b = hashlib.md5(name.encode('utf-8')).digest()[:3]
    raw = b''.join(b'\x00' + bytes((r, g, b)) * size for _ in range(size))

    def chunk(kind, data):
        return (struct.pack('>I', len(data)) + kind + data
                + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def as_json(obj, status=200):
    return status, 'application/json; charset=utf-8', json.dumps(obj, ensure_ascii=False).encode('utf-8')


def not_found(what='not found'):
    return as_json({'error': what}, 404)


def arg(query, name, default=''):
    return query.get(name, [default])[0]


def count_arg(query, name, default, cap=50):
    try:
        return max(0, min(int(arg(query, name, default)), cap))
    except ValueError:
        return default


# ---- own servers ----

def main_json(m, query):
    if arg(query, 'action') != 'getMainMenu':
        return not_found('unknown action')
    _, body = served_db()
    answer = {'sqlite_url': FILES + 'main1190.sqlite', 'sqlite_size': str(len(body)),
              'sqlite_hash': hashlib.md5(body).hexdigest()}
    answer.update(load('main.json'))
    answer['offline_map_file_size'] = answer['offline_map_file_size_v2'] = str(len(offline_maps.vector_zip(answer['offline_map_name'][:-len('.zip')])))
    answer['offline_map_file_size_mbtiles'] = str(len(offline_maps.mbtiles(png)))
    return as_json(answer)


def sqlite_file(m, query):
    return 200, 'application/octet-stream', served_db()[1]


def vector_map(m, query):
    return 200, 'application/zip', offline_maps.vector_zip(m.group(1))


def raster_map(m, query):
    return 200, 'application/octet-stream', offline_maps.mbtiles(png)


def image(m, query):
    return 200, 'image/png', png(m.group(1))


def left_menu(m, query):
    return as_json(db_query('SELECT item_name, item_type, item_url, button_id FROM left_menu '
                            'ORDER BY button_index'))


def news(m, query):
    return as_json([{'value': {k: item.get(k, '') for k in ('title', 'cite', 'news_image', 'url')}}
                    for item in load('news.json')])


def services(m, query):
    return as_json([{'value': item} for item in load('services.json')])


def invitations(m, query):
    """The current invitations (events) of data/invitations.json in the request's language (English otherwise)."""
    found = load('invitations.json')
    return as_json(found.get(m.group(1), found['en']))


def weather(m, query):
    return as_json(load('weather.json'))


def points(m, query):
    return as_json(db_query('SELECT server_id, name, latitude, longitude, icon_url, address, description, '
                            'map_id, map_name FROM markers WHERE map_id = ? ORDER BY id', (int(m.group(1)),)))


RATINGS = {}  # server_id -> (good, bad) ratings posted since the start (E9)


def gallery(m, query):
    """Pictures of a point (data/gallery.json) and its rating counts: the served DB's and those posted (E19a)."""
    row = db_query('SELECT ratingPlus, ratingMinus FROM markers WHERE server_id = ?', (int(m.group(1)),))
    if not row:
        return not_found('no such point')
    pics = [{'picture_url': FILES + p['picture'] + '.png', 'author': p['author'],
             'authorLink': '<a href="%s">%s</a>' % (p['author_url'], html.escape(p['author'])),
             'picLink': '<a href="%s%s.png">source</a>' % (FILES, p['picture']), 'pictureLicense': p['license']}
            for p in load('gallery.json').get(m.group(1), [])]
    plus, minus = RATINGS.get(m.group(1), (0, 0))
    return as_json({'id': m.group(1), 'rating_plus': str(row[0]['ratingPlus'] + plus),
                    'rating_minus': str(row[0]['ratingMinus'] + minus), 'gallery': pics})


def static_page(m, query):
    page = load('pages.json').get(m.group(1))
    return as_json({'title': page['title'], 'text': page['text']}) if page else not_found('no such page')


def web_page(m, query):
    page = load('pages.json').get(m.group(1))
    if not page:
        return not_found('no such page')
    text = '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>' % (
        html.escape(page['title']), html.escape(page['title']), html.escape(page['text']))
    return 200, 'text/html; charset=utf-8', text.encode('utf-8')


# ---- outside geocoders, from data/gazetteer.json ----

def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 12742 * math.asin(math.sqrt(a))


def gazetteer_search(text, limit, near=None):
    """Entries whose address holds every word of text (case-insensitive), nearest to near first."""
    words = re.findall(r'\w+', text.lower())
    found = []
    for e in load('gazetteer.json'):
        hay = ('%s %s %s' % (e['city'], e['street'], e['house'])).lower()
        hay_words = re.findall(r'\w+', hay)
        if words and all(w in hay if not w.isdigit() else w in hay_words for w in words):
            found.append(e)
    if near:
        found.sort(key=lambda e: distance_km(near[0], near[1], e['lat'], e['lon']))
    return found[:limit]


def yandex(m, query):
    text = arg(query, 'geocode')
    near = None
    try:
        lon, lat = (float(v) for v in arg(query, 'll').split(','))
        near = (lat, lon)
    except ValueError:
        pass
    limit = count_arg(query, 'results', 10)
    found = gazetteer_search(text, limit, near)
    members = [{'GeoObject': {
        'metaDataProperty': {'GeocoderMetaData': {
            'kind': 'house', 'precision': 'exact',
            'text': '%s, %s, %s' % (e['city'], e['street'], e['house'])}},
        'name': '%s, %s' % (e['street'], e['house']),
        'description': e['city'],
        'Point': {'pos': '%s %s' % (e['lon'], e['lat'])}}} for e in found]
    return as_json({'response': {'GeoObjectCollection': {
        'metaDataProperty': {'GeocoderResponseMetaData': {
            'request': text, 'found': str(len(members)), 'results': str(limit)}},
        'featureMember': members}}})


def bing(m, query):
    found = gazetteer_search(arg(query, 'query'), count_arg(query, 'maxResults', 5))
    resources = [{'__type': 'Location:http://schemas.microsoft.com/search/local/ws/rest/v1',
                  'name': '%s %s, %s' % (e['street'], e['house'], e['city']),
                  'point': {'type': 'Point', 'coordinates': [e['lat'], e['lon']]},
                  'address': {'addressLine': '%s %s' % (e['street'], e['house']), 'locality': e['city'],
                              'formattedAddress': '%s %s, %s' % (e['street'], e['house'], e['city'])},
                  'confidence': 'High', 'entityType': 'Address'} for e in found]
    return as_json({'statusCode': 200, 'statusDescription': 'OK',
                    'authenticationResultCode': 'ValidCredentials',
                    'resourceSets': [{'estimatedTotal': len(resources), 'resources': resources}]})


# ---- posts of the app (MyTaskPost needs "status", "message" and "type") ----

def posted_fields(ctype, body):
    """Form fields of an url-encoded or multipart body; a file part gives its size in bytes."""
    if ctype.startswith('multipart/'):
        boundary = re.search(r'boundary="?([^";]+)', ctype).group(1).encode()
        fields = {}
        for part in body.split(b'--' + boundary)[1:-1]:
            head, _, data = part.partition(b'\r\n\r\n')
            name = re.search(rb'name="([^"]*)"', head).group(1).decode()
            fields[name] = str(len(data) - 2) if b'filename=' in head else data[:-2].decode('utf-8', 'replace')
        return fields
    if ctype.startswith('application/json'):
        return json.loads(body.decode('utf-8'))
    return {k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()}


SAVE_REQUIRED = {'object': ('factName', 'yurName', 'employeeName', 'latitude', 'longitude'), 'rating': ('server_id', 'add'), 'review': ('server_id', 'name', 'review'),
                 'photo': ('server_id', 'image')}


def save_data(fields):
    """saveDataFromApp (E4, E6, E9, E20): checks the fields the post's type needs and echoes what was saved."""
    kind = fields.get('type', '') or ('object' if 'factName' in fields else '')  # E7's form has no type
    missing = [f for f in SAVE_REQUIRED.get(kind, ('type',)) if not fields.get(f, '').strip()]
    if kind == 'rating' and not missing and fields['add'] not in ('1', '-1'):
        missing = ['add']
    if kind == 'photo' and not missing and not fields['image'].isdigit():
        missing = ['image']  # not sent as a file
    if missing:
        return as_json({'status': 'error', 'message': 'empty or wrong: ' + ', '.join(missing), 'type': kind})
    if kind == 'object':
        return as_json({'status': 'success', 'message': 'saved object %s (%s) at %s, %s by %s' % (
            fields['factName'], fields['yurName'], fields['latitude'], fields['longitude'], fields['employeeName']),
            'type': kind})
    if kind == 'rating':
        plus, minus = RATINGS.get(fields['server_id'], (0, 0))
        RATINGS[fields['server_id']] = (plus + 1, minus) if fields['add'] == '1' else (plus, minus + 1)
    saved = {'rating': 'rating %s for point %s' % (fields.get('add'), fields['server_id']),
             'review': 'review by %s for point %s' % (fields.get('name'), fields['server_id']),
             'photo': 'photo of %s bytes for point %s' % (fields.get('image'), fields['server_id'])}
    return as_json({'status': 'success', 'message': 'saved ' + saved[kind], 'type': kind})


def contact_sender(fields):
    """E8: a company registers with a name and an e-mail; only the status matters to the app."""
    if not fields.get('name', '').strip() or '@' not in fields.get('email', ''):
        return as_json({'status': 'error', 'message': 'name and e-mail required'}, 400)
    return as_json({'status': 'success', 'message': 'registered %s <%s>' % (fields['name'], fields['email'])})


def regions(m, query):
    """E13, E14: the regions of data/regions.json, named in the asked language (English when it has none)."""
    lang = arg(query, 'lang', 'en')
    return as_json([dict({k: v for k, v in r.items() if k not in ('names', 'package')}, name=r['names'].get(lang, r['names']['en']))
                    for r in load('regions.json')])


def related_apps(m, query):
    """E17: the guides of the regions other than the asking app's."""
    return as_json([{'name': r['names'].get(m.group(1), r['names']['en']), 'package': r['package']}
                    for r in load('regions.json') if r['id'] != m.group(2)])


def object_prefill(m, query):
    """E19: the point of the served DB nearest to the given place."""
    lat, lon = float(m.group(1)), float(m.group(2))
    rows = db_query('SELECT server_id, name, address, latitude, longitude FROM markers')
    return as_json(min(rows, key=lambda r: distance_km(lat, lon, r['latitude'], r['longitude'])) if rows else {})


POST_ROUTES = {host: [(r'/map/api/saveDataFromApp/?', save_data)]
               for host in ('main.appmaker.example', 'mt.example', 'api.mapserver.example')}
POST_ROUTES['mt.example'].append((r'/contactUs/api/contactSender/?', contact_sender))

# ---- shop, delivery and orders ----

def products(m, query):
    return as_json([{'id': p['id'], 'name': p['name'], 'price': p['price'],
                     'url': 'http://main.appmaker.example/api/getProduct/%d' % p['id']} for p in load('products.json')])


def product(m, query):
    for p in load('products.json'):
        if p['id'] == int(m.group(1)):
            return as_json(dict(p, icon_url=FILES + 'product%d.png' % p['id']))
    return not_found('no such product')


def delivery(m, query):
    return as_json(load('delivery.json')) if arg(query, 'option') == 'get_delivery_condition' else not_found('unknown option')


ORDER_FIELDS = ('index', 'city', 'street', 'house', 'flat', 'name', 'telephone', 'email')


def order(fields):
    """E10: an order needs the address, the buyer and products (fields named by product id, valued by amount)."""
    missing = [f for f in ORDER_FIELDS if not fields.get(f, '').strip()]
    items = [v for k, v in fields.items() if k.isdigit()]
    if fields.get('action') != 'send_offer' or missing or not items:
        return as_json({'status': 'error', 'type': 'order',
                        'message': 'missing: ' + ', '.join(missing or ['action or products'])})
    return as_json({'status': 'success', 'type': 'order', 'message': 'Order of %s accepted: %d items'
                    % (fields['name'], sum(int(v) for v in items if v.isdigit()))})


# ---- outside flight services: IP lookup, nearest airport, signed search and its results ----

_request = threading.local()  # the client address of the request being answered
_searches = {}  # search id -> the search request


def my_ip(m, query):
    return as_json({'ip': _request.client})


def airports():
    return {a['code']: a for a in db_query('SELECT name, code, latitude, longitude FROM airport')}


def where_am_i(m, query):
    """A private or loopback address is placed in the guide's own city (main.json's centre)."""
    ip = ipaddress.ip_address(arg(query, 'ip') or _request.client)
    if not (ip.is_private or ip.is_loopback):
        return not_found('unknown address')
    centre = load('main.json')
    lat, lon = float(centre['latitude_center']), float(centre['longitude_center'])
    a = min(airports().values(), key=lambda a: distance_km(lat, lon, a['latitude'], a['longitude']))
    return as_json({'iata': a['code'], 'name': a['name'], 'coordinates': '%s:%s' % (a['longitude'], a['latitude'])})


def flight_search(req):
    """E28: checks the signature (md5 of the partner token and the values in key order), keeps the search."""
    p = req['passengers']
    values = [req['host'], req['locale'], req['marker'], p['adults'], p['children'], p['infants']]
    for seg in req['segments']:
        values += [seg['date'], seg['destination'], seg['origin']]
    values += [req['trip_class'], req['user_ip']]
    if hashlib.md5(':'.join(['YOUR_API_TOKEN'] + [str(v) for v in values]).encode('utf-8')).hexdigest() != req.get('signature'):
        return as_json({'error': 'bad signature'}, 403)
    search_id = str(uuid.UUID(hashlib.md5(json.dumps(req, sort_keys=True).encode('utf-8')).hexdigest()))
    with _db_lock:
        _searches[search_id] = req
    return as_json({'search_id': search_id})


def leg(a, b, date, start, carrier):
    """A flight at 800 km/h plus 30 minutes, leaving at start (minutes after midnight)."""
    minutes = round(distance_km(a['latitude'], a['longitude'], b['latitude'], b['longitude']) / 800 * 60) + 30
    return {'departure': a['code'], 'arrival': b['code'], 'departure_date': date, 'duration': minutes,
            'departure_time': '%02d:%02d' % divmod(start % 1440, 60),
            'arrival_time': '%02d:%02d' % divmod((start + minutes) % 1440, 60), 'operating_carrier': carrier}


def flight_results(m, query):
    """E27: per search a direct offer and one through a hub at 0.6 of the fare; 5 RUB a km a passenger,
    business x3, children 3/4, infants 1/10."""
    search_id = arg(query, 'uuid')
    with _db_lock:
        req = _searches.get(search_id)
    places = airports()
    if not req or any(s['origin'] not in places or s['destination'] not in places for s in req['segments']):
        return as_json([])
    p = req['passengers']
    fare = 5 * (3 if req['trip_class'] == 'C' else 1) * (
        int(p['adults']) + 0.75 * int(p['children']) + 0.1 * int(p['infants']))
    direct, via, km = [], [], [0, 0]
    for s in req['segments']:
        a, b = places[s['origin']], places[s['destination']]
        hub = places['MOW' if 'MOW' not in (a['code'], b['code']) else 'HEL']
        direct.append({'flight': [leg(a, b, s['date'], 480, 'Sample Air')]})
        first = leg(a, hub, s['date'], 420, 'Northern Wings')
        via.append({'flight': [first, leg(hub, b, s['date'], 420 + first['duration'] + 60, 'Northern Wings')]})
        km[0] += distance_km(a['latitude'], a['longitude'], b['latitude'], b['longitude'])
        km[1] += (distance_km(a['latitude'], a['longitude'], hub['latitude'], hub['longitude'])
                  + distance_km(hub['latitude'], hub['longitude'], b['latitude'], b['longitude']))
    return as_json([{'proposals': [{'price': str(round(km[0] * fare)), 'currency': 'rub', 'segment': direct},
                                   {'price': str(round(km[1] * fare * 0.6)), 'currency': 'rub', 'segment': via}],
                     'meta': {'uuid': search_id}}])


POST_ROUTES['orders.example'] = [(r'/map/api/saveDataFromApp/?', order)]
POST_ROUTES['api.travelpayouts.com'] = [(r'/v1/flight_search/?', flight_search)]

# ---- ready-made routes (E11) and the upload of the user's route (E12) ----

def route_list(m, query):
    """E11: the ready-made routes of data/routes.json in the request's language (English otherwise)."""
    routes = load('routes.json')
    return as_json(routes.get(m.group(1), routes['en']))


def save_route(fields):
    """E12: the form field json must hold a title, a description and one list of known point ids per day; else 400."""
    try:
        route = json.loads(fields.get('json', ''))
        days = route['points']
        known = {str(r['server_id']) for r in db_query('SELECT server_id FROM markers')}
        bad = not (str(route['title']).strip() and str(route['description']).strip() and days
                   and all(day and all(str(i) in known for i in day) for day in days))
    except (ValueError, KeyError, TypeError):
        bad = True
    if bad:
        return as_json({'status': 'error', 'message': 'a title, a description and known points each day are needed',
                        'type': 'route'}, 400)
    return as_json({'status': 'success', 'message': 'saved route %s of %d days' % (route['title'], len(days)),
                    'type': 'route'})


POST_ROUTES['routes.example'] = [(r'/gid/api/saveNewRouter/lang/\w+/appId/\w+/?', save_route)]

MAIN_ROUTES = [(r'/api\.php', main_json)]
ROUTES = {
    'api.appmaker.example': MAIN_ROUTES,
    'data.app.example': MAIN_ROUTES,
    'main.appmaker.example': [
        (r'/files/main1190\.sqlite', sqlite_file),
        (r'/files/([\w.-]+)\.png', image),
        (r'/files/([\w.-]+)-v2\.zip', vector_map),
        (r'/files/[\w.-]+\.mbtiles', raster_map),
        (r'/api/getLeftMenu/lang/\w+/appId/\w+/?', left_menu),
        (r'/api/getNews/lang/\w+/appId/\w+/?', news),
        (r'/api/getServices/lang/\w+/appId/\w+/?', services),
        (r'/api/getPoints/map/(\d+)/?', points),
        (r'/api/getWeather/lang/\w+/appId/\w+/?', weather),
        (r'/api/getInvitations/lang/(\w+)/appId/\w+/?', invitations),
        (r'/page/([\w-]+)/?', static_page),
        (r'/map/api/getGallery/server_id/(\d+)/?', gallery),
        (r'/web/([\w-]+)/?', web_page),
        (r'/api/getRelations/lang/(\w+)/appId/(\w+)/?', related_apps),
        (r'/api/getObject/lat/(-?[\d.]+)/lon/(-?[\d.]+)/?', object_prefill),
        (r'/api/getProducts/lang/\w+/appId/\w+/?', products),
        (r'/api/getProduct/(\d+)/?', product),
    ],
    'delivery.appmaker.example': [(r'/api/json\.php', delivery)],
    'api.ipify.org': [(r'/', my_ip)],
    'www.travelpayouts.com': [(r'/whereami', where_am_i)],
    'api.travelpayouts.com': [(r'/v1/flight_search_results', flight_results)],
    'geocode-maps.yandex.ru': [(r'/1\.x/?', yandex)],
    'dev.virtualearth.net': [(r'/REST/v1/Locations/?', bing)],
    'mt.regions.example': [(r'/appsRelations/api/getList/module/35561/v/1/?', regions)],
    'app.example': [(r'/appsRelations/api/getList/module/35561/v/1/?', regions)],
}
ROUTES['guide.example'] = [(r'/gid/api/getList/lang/(\w+)/appId/\w+/?', route_list)]


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def answer(self, with_body):
        _request.client = self.client_address[0]
        url = urlsplit(self.path)
        host = (url.hostname or self.headers.get('Host', '')).split(':')[0].lower()
        query = parse_qs(url.query, keep_blank_values=True)
        status, ctype, body = not_found('no route for %s%s' % (host, url.path))
        for pattern, handler in ROUTES.get(host, []):
            m = re.fullmatch(pattern, url.path)
            if m:
                try:
                    status, ctype, body = handler(m, query)
                except Exception as e:  # a broken data file must not kill the server
                    status, ctype, body = as_json({'error': '%s: %s' % (type(e).__name__, e)}, 500)
                break
        self.send(status, ctype, body, with_body)

    def send(self, status, ctype, body, with_body=True):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if with_body:
            self.wfile.write(body)

    def do_GET(self):
        self.answer(True)

    def do_HEAD(self):
        self.answer(False)

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length)
        url = urlsplit(self.path)
        host = (url.hostname or self.headers.get('Host', '')).split(':')[0].lower()
        for pattern, handler in POST_ROUTES.get(host, []):
            if re.fullmatch(pattern, url.path):
                return self.send(*handler(posted_fields(self.headers.get('Content-Type', ''), body)))
        self.send(*not_found('POST is not answered here'))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    threading.Thread(target=lambda: main_json(None, {'action': ['getMainMenu']}), daemon=True).start()  # builds the maps ahead
    if port == 80 and os.path.exists(os.path.join(TLS, 'orders.crt')):
        tls = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(TLS, 'orders.crt'), os.path.join(TLS, 'orders.key'))
        tls.socket = context.wrap_socket(tls.socket, server_side=True)
        threading.Thread(target=tls.serve_forever, daemon=True).start()
    print('stub server on 127.0.0.1:%d' % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == '__main__':
    main()
