#!/usr/bin/env python3
"""Stand-in for an IPTV provider (an M3U playlist and an Xtream-style panel), for tests and trials.

Serves on 127.0.0.1, from data/catalog.json (categories, channels, films, series with seasons, the
accounts, programme titles):
  GET /playlist.m3u              M3U: #EXTM3U x-tvg-url, #EXTINF with tvg-id, tvg-logo, group-title,
                                 catchup-days; addresses under /live/
  GET /player_api.php?username=&password=[&action=]   Xtream JSON; a wrong account gets HTTP 401.
      no action: user_info/server_info; get_live_categories, get_vod_categories, get_series_categories;
      get_live_streams, get_vod_streams, get_series (each filtered by category_id when given);
      get_series_info&series_id=, get_vod_info&vod_id=;
      get_simple_data_table&stream_id= (epg_listings, titles and descriptions in base64)
  GET /xmltv.php?username=&password=[&gzip=1]          XMLTV, plain or gzip-compressed
  GET /live|movie|series/<user>/<password>/<id>.<ext>  a small media file (one second of WAV audio)
  GET /logo/<id>.png                                   a 1x1 PNG
Programme times are laid out in 30-minute slots around the time of each request (6 h back, 24 h on).
Usage: server.py [--port N] [--data DIR]   (port 0 picks a free port; it prints the base address)
"""
import argparse, base64, gzip, io, json, os, struct, time, wave, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
SLOT = 1800


def wav_bytes():
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(8000)
        w.writeframes(b"\x00\x00" * 8000)
    return buf.getvalue()


def png_bytes():
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 1, 1, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"\x00\x20\x60\xa0")) + chunk(b"IEND", b""))


MEDIA, LOGO = wav_bytes(), png_bytes()


def programmes(data, now):
    """(channel index, start, stop, title) for each 30-minute slot from 6 h back to 24 h on."""
    first = (int(now) // SLOT) * SLOT - 12 * SLOT
    titles = data["programmes"]
    return [(i, first + k * SLOT, first + (k + 1) * SLOT, titles[(i + k) % len(titles)])
            for i in range(len(data["live"])) for k in range(60)]


def xmltv_time(t):
    return time.strftime("%Y%m%d%H%M%S +0000", time.gmtime(t))


class Handler(BaseHTTPRequestHandler):
    data = {}

    def log_message(self, *args):
        pass

    def send(self, code, body, ctype="application/json"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def base(self):
        return "http://%s:%d" % self.server.server_address[:2]

    def authorised(self, q):
        return any(a["username"] == q.get("username") and a["password"] == q.get("password")
                   for a in self.data["accounts"])

    def do_GET(self):
        u = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        d, base = self.data, self.base()
        acc = d["accounts"][0]
        cred = "%s/%s" % (acc["username"], acc["password"])
        if u.path == "/playlist.m3u":
            lines = ['#EXTM3U x-tvg-url="%s/xmltv.php?username=%s&password=%s"' % (base, acc["username"], acc["password"])]
            cats = {c["category_id"]: c["category_name"] for c in d["live_categories"]}
            for ch in d["live"]:
                days = ch["tv_archive_duration"] if ch["tv_archive"] else 0
                lines.append('#EXTINF:-1 tvg-id="%s" tvg-logo="%s/logo/%s.png" group-title="%s" catchup-days="%d",%s'
                             % (ch["epg_channel_id"], base, ch["stream_id"], cats[ch["category_id"]], days, ch["name"]))
                lines.append("%s/live/%s/%s.ts" % (base, cred, ch["stream_id"]))
            return self.send(200, "\n".join(lines) + "\n", "audio/x-mpegurl")
        if u.path in ("/player_api.php", "/xmltv.php") and not self.authorised(q):
            return self.send(401, {"user_info": {"auth": 0}})
        if u.path == "/xmltv.php":
            return self.xmltv(q)
        if u.path == "/player_api.php":
            return self.api(q)
        parts = u.path.strip("/").split("/")
        if len(parts) == 4 and parts[0] in ("live", "movie", "series") and "/".join(parts[1:3]) == cred:
            return self.send(200, MEDIA, "audio/wav")
        if len(parts) == 2 and parts[0] == "logo":
            return self.send(200, LOGO, "image/png")
        return self.send(404, {"error": "not found"})

    def xmltv(self, q):
        d = self.data
        out = ['<?xml version="1.0" encoding="UTF-8"?>', '<tv generator-info-name="iptv-provider stand-in">']
        for ch in d["live"]:
            if ch["epg_channel_id"]:
                out.append('<channel id=%s><display-name>%s</display-name></channel>'
                           % (quoteattr(ch["epg_channel_id"]), escape(ch["name"])))
        for i, start, stop, title in programmes(d, time.time()):
            ch = d["live"][i]
            if ch["epg_channel_id"]:
                out.append('<programme start="%s" stop="%s" channel=%s><title>%s</title><desc>%s &amp; %s</desc></programme>'
                           % (xmltv_time(start), xmltv_time(stop), quoteattr(ch["epg_channel_id"]),
                              escape(title), escape(title), escape(ch["name"])))
        body = ("\n".join(out) + "\n</tv>\n").encode("utf-8")
        if q.get("gzip") == "1":
            return self.send(200, gzip.compress(body), "application/gzip")
        return self.send(200, body, "application/xml")

    def api(self, q):
        d, base, action = self.data, self.base(), q.get("action", "")
        cat = q.get("category_id")

        def pick(rows):
            return [r for r in rows if cat is None or r["category_id"] == cat]
        if action == "":
            return self.send(200, {"user_info": {"username": q["username"], "auth": 1, "status": "Active"},
                                   "server_info": {"url": base, "timestamp_now": int(time.time())}})
        if action in ("get_live_categories", "get_vod_categories", "get_series_categories"):
            key = action[4:-11] + "_categories"
            return self.send(200, [dict(c, parent_id=0) for c in d[key]])
        if action == "get_live_streams":
            return self.send(200, [dict(num=n + 1, stream_type="live", stream_icon="%s/logo/%s.png" % (base, c["stream_id"]),
                                        added="1700000000", **c) for n, c in enumerate(pick(d["live"]))])
        if action == "get_vod_streams":
            return self.send(200, [dict(num=n + 1, stream_type="movie", stream_icon="%s/logo/%s.png" % (base, v["stream_id"]),
                                        **{k: x for k, x in v.items() if k != "plot"}) for n, v in enumerate(pick(d["vod"]))])
        if action == "get_series":
            return self.send(200, [dict(num=n + 1, cover="%s/logo/%s.png" % (base, s["series_id"]),
                                        **{k: x for k, x in s.items() if k != "seasons"}) for n, s in enumerate(pick(d["series"]))])
        if action == "get_vod_info":
            v = next((v for v in d["vod"] if str(v["stream_id"]) == q.get("vod_id")), None)
            if v is None:
                return self.send(200, [])
            return self.send(200, {"info": {"name": v["name"], "plot": v["plot"], "rating": v["rating"], "duration_secs": 5400},
                                   "movie_data": {k: v[k] for k in ("stream_id", "name", "category_id", "container_extension")}})
        if action == "get_series_info":
            s = next((s for s in d["series"] if str(s["series_id"]) == q.get("series_id")), None)
            if s is None:
                return self.send(200, [])
            episodes = {}
            for season, titles in s["seasons"].items():
                episodes[season] = [{"id": "%d%s%02d" % (s["series_id"], season, n + 1), "episode_num": n + 1,
                                     "title": t, "container_extension": "mp4", "season": int(season),
                                     "info": {"duration_secs": 2700, "plot": t}} for n, t in enumerate(titles)]
            return self.send(200, {"seasons": [{"season_number": int(k), "name": "Temporada " + k} for k in s["seasons"]],
                                   "info": {k: s[k] for k in ("name", "plot", "rating", "category_id")}, "episodes": episodes})
        if action == "get_simple_data_table":
            idx = next((i for i, c in enumerate(d["live"]) if str(c["stream_id"]) == q.get("stream_id")), None)
            if idx is None:
                return self.send(200, {"epg_listings": []})
            ch, now = d["live"][idx], time.time()
            b64 = lambda s: base64.b64encode(s.encode("utf-8")).decode()
            rows = [{"id": str(k), "epg_id": ch["epg_channel_id"], "title": b64(t), "lang": "pt",
                     "start": time.strftime("%Y-%m-%d %H:%M:%S", time.gmtime(a)),
                     "end": time.strftime("%Y-%m-%d %H:%M:%S", time.gmtime(b)), "description": b64(t + " — " + ch["name"]),
                     "channel_id": ch["epg_channel_id"], "start_timestamp": str(a), "stop_timestamp": str(b),
                     "now_playing": 1 if a <= now < b else 0, "has_archive": 1 if ch["tv_archive"] and b <= now else 0}
                    for k, (i, a, b, t) in enumerate(programmes(d, now)) if i == idx]
            return self.send(200, {"epg_listings": rows})
        return self.send(200, [])


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8081)
    ap.add_argument("--data", default=os.path.join(HERE, "data"))
    ap.add_argument("--tls", action="store_true", help="serve HTTPS with a fresh self-signed certificate")
    a = ap.parse_args()
    with open(os.path.join(a.data, "catalog.json"), encoding="utf-8") as f:
        Handler.data = json.load(f)
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    scheme = "http"
    if a.tls:
        import ssl, subprocess, tempfile
        d = tempfile.mkdtemp()
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "1", "-subj", "/CN=127.0.0.1",
                        "-keyout", os.path.join(d, "key.pem"), "-out", os.path.join(d, "cert.pem")], check=True, capture_output=True)
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(os.path.join(d, "cert.pem"), os.path.join(d, "key.pem"))
        srv.socket = ctx.wrap_socket(srv.socket, server_side=True)
        scheme = "https"
    print("%s://127.0.0.1:%d" % (scheme, srv.server_address[1]), flush=True)
    srv.serve_forever()


if __name__ == "__main__":
    main()
