#!/usr/bin/env python3
"""Stand-in for the IPTV panel and its activation host, for trying the app on this machine.

GET /player_api.php?username=..&password=..[&action=..] signs in or lists streams, and
POST /activate.php (form fields code, mac) trades an activation code for its account, all
from panel.json. Usage: python3 stubs/panel.py [port]  (default 8080, as remote-config.properties says).
"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'panel.json')))


class Panel(BaseHTTPRequestHandler):
    def answer(self, status, body=None):
        data = json.dumps(body).encode() if body is not None else b''
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path != '/player_api.php':
            return self.answer(404)
        if 'username' not in query or 'password' not in query:
            return self.answer(400)
        account = next((a for a in DATA['accounts']
                        if a['username'] == query['username'] and a['password'] == query['password']), None)
        action = query.get('action')
        if action:
            if account is None or action not in DATA:
                return self.answer(401 if account is None else 404)
            return self.answer(200, DATA[action])
        if account is None:
            return self.answer(200, {'user_info': {'auth': 0}})
        return self.answer(200, {'user_info': dict(account, auth=1), 'server_info': {'timezone': DATA['timezone']}})

    def do_POST(self):
        if urlparse(self.path).path != '/activate.php':
            return self.answer(404)
        length = int(self.headers.get('Content-Length', 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        username = DATA['codes'].get(form.get('code'))
        if username is None or not form.get('mac'):
            return self.answer(200, {'status': 101, 'message': 'Code %s is not valid for this device' % form.get('code')})
        account = next(a for a in DATA['accounts'] if a['username'] == username)
        if account['status'] != 'Active':
            return self.answer(200, {'status': 102})
        self.answer(200, {'status': 100, 'username': username, 'password': account['password']})


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Panel).serve_forever()
