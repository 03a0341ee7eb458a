# Offline map files for the replacement server (E23, E24), generated for the content DB's city
# (centre 59.94, 30.31): a street grid as OSM XML, routing graphs built from it by GraphHopper 0.3
# (the library the app loads them with), a Mapsforge map file of the same streets, and raster MBTiles.
"""vector_zip(name) -> bytes of <name>-v2.zip:
     <name>-gh/<name>.map           Mapsforge binary map (format version 3) of the streets
     <name>-gh/{nodes,edges,...}    car graph (CalcRouteService/OfflineMapFragment load /mobotex/<name>)
     <name>-gh/<name>-gh/...        foot graph (load /mobotex/<name>-gh/<name>)
   mbtiles() -> bytes of an MBTiles SQLite file (PNG tiles, zoom 10-16, TMS rows) of the same area."""
import glob
import io
import math
import os
import sqlite3
import struct
import subprocess
import tempfile
import threading
import zipfile

SOUTH, NORTH, WEST, EAST = 59.930, 59.955, 30.295, 30.325
ROWS = [round(SOUTH + 0.005 * i, 3) for i in range(6)]   # latitudes of the east-west streets
COLS = [round(WEST + 0.005 * i, 3) for i in range(7)]    # longitudes of the north-south streets
M2 = os.path.expanduser('~/.m2/repository')
JARS = ['com/graphhopper/graphhopper/0.3/graphhopper-0.3.jar', 'net/sf/trove4j/trove4j/3.0.3/trove4j-3.0.3.jar',
        'org/slf4j/slf4j-api/*/slf4j-api-*.jar', 'com/google/protobuf/protobuf-java/2.5.0/*.jar',
        'org/openstreetmap/osmosis/osmosis-osm-binary/0.43.1/*.jar']

_lock = threading.Lock()
_cache = {}


def node_id(r, c):
    return 1 + r * len(COLS) + c


def streets():
    """(way id, name, [(lat, lon, node id)...]) for every street of the grid."""
    ways = []
    for r, lat in enumerate(ROWS):
        ways.append((100 + r, 'Line %d' % (r + 1), [(lat, lon, node_id(r, c)) for c, lon in enumerate(COLS)]))
    for c, lon in enumerate(COLS):
        ways.append((200 + c, 'Prospect %d' % (c + 1), [(lat, lon, node_id(r, c)) for r, lat in enumerate(ROWS)]))
    return ways


def osm_xml():
    out = ['<?xml version="1.0" encoding="UTF-8"?>', '<osm version="0.6" generator="stub">',
           '<bounds minlat="%s" minlon="%s" maxlat="%s" maxlon="%s"/>' % (SOUTH, WEST, NORTH, EAST)]
    for r, lat in enumerate(ROWS):
        for c, lon in enumerate(COLS):
            out.append('<node id="%d" version="1" lat="%s" lon="%s"/>' % (node_id(r, c), lat, lon))
    for wid, name, nodes in streets():
        out.append('<way id="%d" version="1">' % wid)
        out += ['<nd ref="%d"/>' % n for _, _, n in nodes]
        out += ['<tag k="highway" v="residential"/>', '<tag k="name" v="%s"/>' % name, '</way>']
    out.append('</osm>')
    return '\n'.join(out)


def build_graph(osm, folder, vehicle):
    """GraphHopper 0.3's own import with contraction hierarchies (fastest), as the app loads it."""
    cp = ':'.join(sorted(glob.glob(os.path.join(M2, j)))[-1] for j in JARS if glob.glob(os.path.join(M2, j)))
    subprocess.run(['java', '-cp', cp, 'com.graphhopper.GraphHopper', 'osmreader.osm=' + osm,
                    'graph.location=' + folder, 'osmreader.acceptWay=' + vehicle,
                    'prepare.chShortcuts=fastest', 'osmreader.instructions=false'],
                   check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)


# ---- Mapsforge binary map file, version 3 (read by mapsforge-map-reader 0.6.1) ----

def varint(n):
    out = b''
    while n >= 0x80:
        out += bytes([(n & 0x7f) | 0x80])
        n >>= 7
    return out + bytes([n])


def svarint(n):
    """Signed variable-length integer: 6 value bits in the last byte, bit 6 of it is the sign."""
    sign, n = (0x40 if n < 0 else 0), abs(n)
    out = b''
    while n >= 0x40:
        out += bytes([(n & 0x7f) | 0x80])
        n >>= 7
    return out + bytes([n | sign])


def utf8(s):
    b = s.encode('utf-8')
    return varint(len(b)) + b


def micro(deg):
    return int(round(deg * 1e6))


def tile_xy(lat, lon, zoom):
    n = 2 ** zoom
    x = int((lon + 180) / 360 * n)
    y = int((1 - math.log(math.tan(math.radians(lat)) + 1 / math.cos(math.radians(lat))) / math.pi) / 2 * n)
    return x, y


def tile_origin(x, y, zoom):
    n = 2 ** zoom
    lon = x / n * 360 - 180
    lat = math.degrees(math.atan(math.sinh(math.pi * (1 - 2 * y / n))))
    return lat, lon


BASE_ZOOM, MIN_ZOOM, MAX_ZOOM = 14, 10, 21


def way_block(name, points, origin):
    """One way of a tile: shown in all sub-tiles, layer 0, tag 0 (highway=residential), a name, one
    coordinate block; the first node relative to the tile origin, the others to the one before."""
    coords, prev = b'', (micro(origin[0]), micro(origin[1]))
    for lat, lon, _ in points:
        cur = (micro(lat), micro(lon))
        coords += svarint(cur[0] - prev[0]) + svarint(cur[1] - prev[1])
        prev = cur
    body = (struct.pack('>H', 0xffff) + bytes([(0 + 5) << 4 | 1]) + varint(0) + bytes([0x80])
            + utf8(name) + varint(1) + varint(len(points)) + coords)
    return varint(len(body)) + body


def mapsforge_map():
    x0, y0 = tile_xy(NORTH, WEST, BASE_ZOOM)
    x1, y1 = tile_xy(SOUTH, EAST, BASE_ZOOM)
    rows_n = MAX_ZOOM - MIN_ZOOM + 1
    tiles = []
    for ty in range(y0, y1 + 1):
        for tx in range(x0, x1 + 1):
            origin = tile_origin(tx, ty, BASE_ZOOM)
            ways = b''
            count = 0
            for _, name, pts in streets():
                if tile_xy(min(p[0] for p in pts), min(p[1] for p in pts), BASE_ZOOM)[0] <= tx <= tile_xy(max(p[0] for p in pts), max(p[1] for p in pts), BASE_ZOOM)[0] \
                        and tile_xy(max(p[0] for p in pts), 0, BASE_ZOOM)[1] <= ty <= tile_xy(min(p[0] for p in pts), 0, BASE_ZOOM)[1]:
                    ways += way_block(name, pts, origin)
                    count += 1
            # per zoom row: new POIs and ways from that zoom on (the reader sums the rows)
            zoom_table = varint(0) + varint(count) + (varint(0) + varint(0)) * (rows_n - 1)
            tiles.append(zoom_table + varint(0) + ways)                              # no POIs: first way at 0
    index_size = 5 * len(tiles)
    index, offset, data = b'', index_size, b''
    for t in tiles:
        index += offset.to_bytes(5, 'big')
        offset += len(t)
        data += t
    subfile = index + data

    def header(start):
        h = struct.pack('>I', 3)                                  # file version
        h += struct.pack('>q', file_size[0])
        h += struct.pack('>q', 1400000000000)                     # map date
        h += struct.pack('>iiii', micro(SOUTH), micro(WEST), micro(NORTH), micro(EAST))
        h += struct.pack('>H', 256) + utf8('Mercator')
        h += bytes([0x00])                                       # no optional fields
        h += struct.pack('>H', 0)                                # POI tags
        h += struct.pack('>H', 1) + utf8('highway=residential')  # way tags
        h += bytes([1, BASE_ZOOM, MIN_ZOOM, MAX_ZOOM]) + struct.pack('>qq', start, len(subfile))
        return h

    magic = b'mapsforge binary OSM'
    file_size = [0]
    body = header(0)
    start = len(magic) + 4 + len(body)
    body = header(start)
    file_size[0] = start + len(subfile)
    body = header(start)
    return magic + struct.pack('>I', len(body)) + body + subfile


# ---- raster MBTiles ----

def mbtiles_file(path, png):
    con = sqlite3.connect(path)
    con.executescript('CREATE TABLE metadata (name TEXT, value TEXT);'
                      'CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB);'
                      'CREATE UNIQUE INDEX tile_index ON tiles (zoom_level, tile_column, tile_row);')
    con.executemany('INSERT INTO metadata VALUES (?, ?)', [
        ('name', 'samplecity'), ('format', 'png'), ('type', 'baselayer'), ('version', '1'),
        ('bounds', '%s,%s,%s,%s' % (WEST, SOUTH, EAST, NORTH)), ('minzoom', '10'), ('maxzoom', '16')])
    for z in range(10, 17):
        x0, y0 = tile_xy(NORTH, WEST, z)
        x1, y1 = tile_xy(SOUTH, EAST, z)
        for x in range(x0, x1 + 1):
            for y in range(y0, y1 + 1):
                con.execute('INSERT INTO tiles VALUES (?, ?, ?, ?)', (z, x, 2 ** z - 1 - y, png('%d/%d/%d' % (z, x, y), 256)))
    con.commit()
    con.close()


def vector_zip(name):
    with _lock:
        if ('zip', name) not in _cache:
            with tempfile.TemporaryDirectory(prefix='stubmaps') as tmp:
                osm = os.path.join(tmp, name + '.osm')
                with open(osm, 'w', encoding='utf-8') as f:
                    f.write(osm_xml())
                gh = os.path.join(tmp, name + '-gh')
                build_graph(osm, gh, 'CAR')
                build_graph(osm, os.path.join(gh, name + '-gh'), 'FOOT')
                with open(os.path.join(gh, name + '.map'), 'wb') as f:
                    f.write(mapsforge_map())
                buf = io.BytesIO()
                with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
                    for root, _, files in os.walk(gh):
                        for fn in sorted(files):
                            full = os.path.join(root, fn)
                            z.write(full, os.path.relpath(full, tmp))
            _cache[('zip', name)] = buf.getvalue()
        return _cache[('zip', name)]


def mbtiles(png):
    with _lock:
        if 'mbtiles' not in _cache:
            with tempfile.TemporaryDirectory(prefix='stubmaps') as tmp:
                path = os.path.join(tmp, 'map.mbtiles')
                mbtiles_file(path, png)
                with open(path, 'rb') as f:
                    _cache['mbtiles'] = f.read()
        return _cache['mbtiles']
