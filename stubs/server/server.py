# Replacement server for local runs and tests: answers the app's placeholder hosts and the outside geocoders (Yandex, Bing) from stubs/server/data/.
"""Usage: python3 stubs/server/server.py [port]   (default port 80, listens on 127.0.0.1)

Answers by Host header and path (an absolute URL in the request line, as a proxy sees it, works too):
  api.appmaker.example, data.app.example   /api.php?action=getMainMenu&lang=..&appId=..   main JSON (E1, E2)
  main.appmaker.example  /files/main1190.sqlite            newer content DB: src/main/db/main.sql + data/update.sql (E22)
                         /files/<name>.png                  a small solid-colour PNG (E21)
                         /api/getLeftMenu/lang/<l>/appId/<id>  left menu rows of the served DB (E3)
                         /api/getNews/lang/<l>/appId/<id>      data/news.json (E15)
                         /api/getServices/lang/<l>/appId/<id>  data/services.json (E16)
                         /api/getPoints/map/<mapId>            markers of that map in the served DB (E18)
                         /api/getWeather/lang/<l>/appId/<id>   data/weather.json (main menu's weather line)
                         /page/<name>                          static page JSON from data/pages.json (E19b)
                         /web/<name>                           the same page as HTML (webview, site, link)
  geocode-maps.yandex.ru /1.x/?geocode=..&ll=..&spn=..&results=..   Yandex geocoder JSON (E25)
  dev.virtualearth.net   /REST/v1/Locations/?query=..&maxResults=..  Bing locations JSON (E26)
Anything else: 404 with a JSON error.
"""
import hashlib
import html
import json
import math
import os
import re
import sqlite3
import struct
import sys
import tempfile
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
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
    return as_json(answer)


def sqlite_file(m, query):
    return 200, 'application/octet-stream', served_db()[1]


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


def weather(m, query):
    return as_json(load('weather.json'))


def points(m, query):
    return as_json(db_query('SELECT server_id, name, latitude, longitude, icon_url, address, description, '
                            'map_id, map_name FROM markers WHERE map_id = ? ORDER BY id', (int(m.group(1)),)))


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


MAIN_ROUTES = [(r'/api\.php', main_json)]
ROUTES = {
    'api.appmaker.example': MAIN_ROUTES,
    'data.app.example': MAIN_ROUTES,
    'main.appmaker.example': [
        (r'/files/main1190\.sqlite', sqlite_file),
        (r'/files/([\w.-]+)\.png', image),
        (r'/api/getLeftMenu/lang/\w+/appId/\w+/?', left_menu),
        (r'/api/getNews/lang/\w+/appId/\w+/?', news),
        (r'/api/getServices/lang/\w+/appId/\w+/?', services),
        (r'/api/getPoints/map/(\d+)/?', points),
        (r'/api/getWeather/lang/\w+/appId/\w+/?', weather),
        (r'/page/([\w-]+)/?', static_page),
        (r'/web/([\w-]+)/?', web_page),
    ],
    'geocode-maps.yandex.ru': [(r'/1\.x/?', yandex)],
    'dev.virtualearth.net': [(r'/REST/v1/Locations/?', bing)],
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def answer(self, with_body):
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
        self.rfile.read(length)
        self.send(*not_found('POST is not answered here'))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stub server on 127.0.0.1:%d' % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == '__main__':
    main()
