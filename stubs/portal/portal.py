#!/usr/bin/env python3
"""Stand-in for the IPTV portal the app signs in to (an Xtream-style player_api.php server).

It serves, from its own data file (data.json beside it, or --data):
  /player_api.php                 the account check (user_info.auth 1 or 0), and with action=
                                  get_live_categories, get_live_streams, get_short_epg
                                  (stream_id, limit; titles and descriptions in Base64)
  /live/<user>/<pass>/<id>.ts     a channel's stream: a short MPEG-TS whose program is the channel
  /update.json                    the release feed: version_code, version_name, apk
  /updates/dinotv-<name>.apk      the release's package file
Each channel's schedule repeats from the Unix epoch, so listings fall around the current time.
Wrong credentials are refused. Python 3 standard library only; it listens on 127.0.0.1.

  python3 stubs/portal/portal.py [--port 8080] [--data stubs/portal/data.json]
"""
import argparse
import base64
import io
import json
import os
import sys
import time
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = {}


def account_ok(username, password):
    return any(a["username"] == username and a["password"] == password for a in DATA["accounts"])


def channel(stream_id):
    return next((c for c in DATA["channels"] if str(c["stream_id"]) == str(stream_id)), None)


def listings(chan, limit, now):
    """The programme on air now and those after it, limit entries in all."""
    schedule = chan.get("schedule", [])
    cycle = sum(p["minutes"] for p in schedule) * 60
    if not cycle:
        return []
    start = now - now % cycle
    out, index = [], 0
    while len(out) < limit:
        program = schedule[index % len(schedule)]
        end = start + program["minutes"] * 60
        if end > now:
            out.append({
                "id": str(chan["stream_id"] * 100000 + len(out)),
                "epg_id": str(chan["stream_id"]),
                "title": base64.b64encode(program["title"].encode()).decode(),
                "lang": "en",
                "start": time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(start)),
                "end": time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(end)),
                "description": base64.b64encode(program.get("description", "").encode()).decode(),
                "channel_id": chan.get("epg_channel_id", ""),
                "start_timestamp": str(start),
                "stop_timestamp": str(end),
            })
        start, index = end, index + 1
    return out


def crc32_mpeg(data):
    crc = 0xFFFFFFFF
    for byte in data:
        crc ^= byte << 24
        for _ in range(8):
            crc = ((crc << 1) ^ 0x04C11DB7) if crc & 0x80000000 else crc << 1
            crc &= 0xFFFFFFFF
    return crc


def psi_packet(pid, table_id, table_id_ext, body, counter):
    section = bytes([table_id]) + (0xB000 | (len(body) + 9)).to_bytes(2, "big") + table_id_ext.to_bytes(2, "big")
    section += bytes([0xC1, 0, 0]) + body
    section += crc32_mpeg(section).to_bytes(4, "big")
    packet = bytes([0x47, 0x40 | pid >> 8, pid & 0xFF, 0x10 | counter & 0x0F, 0]) + section
    return packet + b"\xff" * (188 - len(packet))


def transport_stream(stream_id, packets=64):
    """PAT and PMT naming the channel's program, repeated, as a live stream starts."""
    program = stream_id & 0xFFFF
    out = bytearray()
    for counter in range(packets // 2):
        out += psi_packet(0, 0x00, 1, program.to_bytes(2, "big") + (0xE000 | 0x100).to_bytes(2, "big"), counter)
        out += psi_packet(0x100, 0x02, program, (0xE000 | 0x1FFF).to_bytes(2, "big") + (0xF000).to_bytes(2, "big"), counter)
    return bytes(out)


def release_apk(release):
    buffer = io.BytesIO()
    with zipfile.ZipFile(buffer, "w") as apk:
        apk.writestr("release.json", json.dumps(release))
    return buffer.getvalue()


class Portal(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = url.path.strip("/").split("/")
        release = DATA["release"]
        if url.path == "/player_api.php":
            self.player_api(query)
        elif len(parts) == 4 and parts[0] == "live" and parts[3].endswith(".ts"):
            stream_id = parts[3][:-3]
            if not account_ok(parts[1], parts[2]):
                self.send(401, {"error": "wrong credentials"})
            elif channel(stream_id) is None:
                self.send(404, {"error": "no such channel"})
            else:
                self.send(200, transport_stream(int(stream_id)), "video/mp2t")
        elif url.path == "/update.json":
            self.send(200, dict(release, apk="updates/dinotv-%s.apk" % release["version_name"]))
        elif url.path == "/updates/dinotv-%s.apk" % release["version_name"]:
            self.send(200, release_apk(release), "application/vnd.android.package-archive")
        else:
            self.send(404, {"error": "not found"})

    def player_api(self, query):
        authorised = account_ok(query.get("username"), query.get("password"))
        action = query.get("action")
        if action is None:
            info = {"username": query.get("username"), "auth": 1, "status": "Active"} if authorised else {"auth": 0}
            self.send(200, {"user_info": info})
        elif not authorised:
            self.send(401, {"user_info": {"auth": 0}})
        elif action == "get_live_categories":
            self.send(200, [dict(c, parent_id=0) for c in DATA["categories"]])
        elif action == "get_live_streams":
            self.send(200, [{
                "num": number + 1,
                "name": c["name"],
                "stream_type": "live",
                "stream_id": c["stream_id"],
                "stream_icon": c.get("stream_icon", ""),
                "epg_channel_id": c.get("epg_channel_id", ""),
                "category_id": c["category_id"],
            } for number, c in enumerate(DATA["channels"])])
        elif action == "get_short_epg":
            chan = channel(query.get("stream_id"))
            limit = int(query.get("limit", "4"))
            self.send(200, {"epg_listings": listings(chan, limit, int(time.time())) if chan else []})
        else:
            self.send(400, {"error": "unknown action"})

    def log_message(self, format, *args):
        sys.stderr.write("%s\n" % (format % args))
        sys.stderr.flush()


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        DATA.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Portal)
    print("portal stand-in on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
