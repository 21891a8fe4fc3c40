#!/usr/bin/env python3
"""Stand-in for the app's own backend (licence state, messages, branding, pushed lists, reports).

Serves on 127.0.0.1 the endpoints that app.net.ApiClient calls. It is a licence server that
refuses every device: it answers "ended" (or "blocked"/"mismatch" where data/devices.json says so)
and never a trial or an active licence, and it makes no licence token. Its other endpoints do their
work from the data files in data/ and write what devices send into the state directory:
  POST /device/status    {install_id, android_id, app_version, list_pub, pair} -> state, device code,
                         messages not yet dismissed, branding, prompt, pushed list items (sealed
                         with crypto_box_seal to list_pub through libsodium), pair_key when pair
  POST /messages/ack     {install_id, message_id, status: seen|dismissed}
  POST /perf-report      {install_id, consent, ...}
  POST /problem-report   {tag, app_version, trace, ...} (crash and problem reports)
  POST /list-items/ack   {install_id, results: {item id: OK|DECRYPT_FAILED|CONFIG_FAILED}}
  GET  /log              every request recorded so far (for tests)
Usage: server.py [--port N] [--data DIR] [--state DIR]   (port 0 picks a free port; it prints it)
"""
import argparse, base64, ctypes, hashlib, json, os, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
REFUSED = ("ended", "blocked", "mismatch")
lock = threading.Lock()


def load(path, default):
    try:
        with open(path, encoding="utf-8") as f:
            return json.load(f)
    except FileNotFoundError:
        return default


def device_code(install_id):
    digest = hashlib.sha256(install_id.encode()).digest()
    code = base64.b32encode(digest).decode()[:8]
    return code[:4] + "-" + code[4:]


def seal(plain, pub_b64):
    sodium = ctypes.CDLL("libsodium.so.23")
    pub = base64.b64decode(pub_b64)
    out = ctypes.create_string_buffer(len(plain) + 48)
    if sodium.sodium_init() < 0 or sodium.crypto_box_seal(out, plain, ctypes.c_ulonglong(len(plain)), pub) != 0:
        raise ValueError("seal failed")
    return base64.b64encode(out.raw).decode()


class Backend:
    def __init__(self, data, state):
        self.data, self.state = data, state
        os.makedirs(state, exist_ok=True)

    def record(self, kind, body):
        with lock, open(os.path.join(self.state, "log.jsonl"), "a", encoding="utf-8") as f:
            f.write(json.dumps({"kind": kind, "body": body}) + "\n")

    def log(self):
        path = os.path.join(self.state, "log.jsonl")
        if not os.path.exists(path):
            return []
        with lock, open(path, encoding="utf-8") as f:
            return [json.loads(line) for line in f if line.strip()]

    def status(self, body):
        install_id = body.get("install_id") or ""
        if not install_id:
            return 400, {"error": "install_id"}
        code = device_code(install_id)
        devices = load(os.path.join(self.data, "devices.json"), {})
        entry = dict(devices.get("default", {}), **devices.get("devices", {}).get(code, {}))
        state = entry.get("state") if entry.get("state") in REFUSED else "ended"
        log = self.log()
        done = {(e["body"].get("install_id"), e["body"].get("message_id")) for e in log
                if e["kind"] == "messages/ack" and e["body"].get("status") == "dismissed"}
        messages = [m for m in load(os.path.join(self.data, "messages.json"), [])
                    if (install_id, m.get("id")) not in done]
        applied = {(e["body"].get("install_id"), k) for e in log if e["kind"] == "list-items/ack"
                   for k, v in e["body"].get("results", {}).items() if v == "OK"}
        consented = any(e["kind"] == "perf-report" and e["body"].get("install_id") == install_id
                        and "consent" in e["body"] for e in log)
        items = []
        for item in load(os.path.join(self.data, "lists.json"), []):
            if item.get("device") not in ("*", code) or (install_id, item["id"]) in applied:
                continue
            sealed = ""
            if item.get("action") != "delete" and body.get("list_pub"):
                sealed = seal(json.dumps(item.get("config", {})).encode(), body["list_pub"])
            items.append({"id": item["id"], "list_id": item["list_id"], "action": item.get("action", "add"),
                          "name": item.get("name", ""), "ciphertext": sealed})
        reply = {"state": state, "device_code": code, "reason": entry.get("reason", ""),
                 "messages": messages, "items": items, "prompt": bool(entry.get("prompt")) and not consented,
                 "branding": load(os.path.join(self.data, "branding.json"), None)}
        if body.get("pair"):
            reply["pair_key"] = {"key": hashlib.sha256(("pair:" + install_id).encode()).hexdigest()[:6].upper()}
        return 200, reply


def handler(backend):
    class Handler(BaseHTTPRequestHandler):
        def reply(self, code, obj):
            data = json.dumps(obj).encode()
            self.send_response(code)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            self.reply(200, backend.log()) if self.path == "/log" else self.reply(404, {"error": "not found"})

        def do_POST(self):
            path = self.path.strip("/").split("?")[0]
            try:
                body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
            except ValueError:
                return self.reply(400, {"error": "json"})
            if path == "device/status":
                backend.record(path, body)
                return self.reply(*backend.status(body))
            if path in ("messages/ack", "perf-report", "problem-report", "list-items/ack"):
                backend.record(path, body)
                return self.reply(200, {"ok": True})
            self.reply(404, {"error": "not found"})

        def log_message(self, *args):
            pass
    return Handler


def main():
    p = argparse.ArgumentParser(description="Stand-in for the app backend (refuses every device).")
    p.add_argument("--port", type=int, default=18080)
    p.add_argument("--data", default=os.path.join(HERE, "data"))
    p.add_argument("--state", default=os.path.join(HERE, "state"))
    a = p.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", a.port), handler(Backend(a.data, a.state)))
    print("backend stand-in on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
