"""Stand-in for the docv SDK's backend and for its sign-in service.

This is NOT the real service. It is a small, plain HTTP server that answers the
routes the SDK's ktor client calls (see src/main/java/com/ixvilix/docv/core/internal/api/),
keeps what it is sent in memory, and answers from that. It never accepts an SDK
licence key: POST /auth always answers 401. Sign-in works only through the
shortcode + PKCE flow (/shortcode, then /authorize/client).

Start it with:

    python3 stubs/backend/server.py --port 8099

(default port 8099, bound to 127.0.0.1; --port 0 picks a free port). Once ready it
prints exactly one line to stdout, `listening on http://127.0.0.1:PORT`. Request
logs go to stderr. GET /stub/state (no auth) shows everything stored, as JSON.
"""
import argparse
import base64
import hashlib
import json
import re
import secrets
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

# The document type this stand-in's handovers ask for (a CaptureType constant name).
HANDOVER_DOCUMENT_TYPE = "DRIVERS_LICENSE"
EXPIRES_IN = 3600
STEP_TYPES = {"WELCOME", "DOCUMENT_SELECT", "JURISDICTION_SELECT", "DOCUMENT_INSTRUCTION",
              "DOCUMENT_FRONT", "DOCUMENT_BACK", "SELFIE_INSTRUCTION", "SELFIE", "VERIFICATION",
              "DESKTOP_TO_MOBILE", "CAMERA_DENIED", "ERROR", "INTRODUCTION", "BIOMETRIC_POLICY"}
STEP_STATUSES = {"NOT_STARTED", "STARTED", "SUSPENDED", "TERMINATED", "CANCELED", "COMPLETED",
                 "INVALID", "ERROR", "RESTARTED"}
FAILED_STATUSES = {"ERROR", "INVALID", "TERMINATED", "CANCELED"}

LOCK = threading.Lock()
CODES = {}      # authorization code -> {"challenge", "shortcode"}; removed when used
ACCESS = {}     # current access token -> session id
REFRESH = {}    # refresh token -> session id
SESSIONS = {}   # session id -> session state (made in authorize_client)
STEPS = []      # every step in creation order, over all sessions (same dicts as in sessions)
EVENTS = []     # step creations and status updates, over all sessions, in the order they happened


def step_event(step, event):
    EVENTS.append({"sessionId": step["sessionId"], "stepId": step["stepId"], "type": step["type"],
                   "event": event, "status": step["status"]})


def new_id():
    return uuid.uuid4().hex


class HttpError(Exception):
    def __init__(self, status, message):
        self.status, self.message = status, message


def s256(verifier):
    digest = hashlib.sha256(verifier.encode("ascii")).digest()
    return base64.urlsafe_b64encode(digest).decode("ascii").rstrip("=")


def multipart_part(body, content_type, wanted):
    """Bytes of the multipart/form-data part named `wanted`, or None."""
    m = re.search(r'boundary="?([^";]+)"?', content_type or "")
    if not m:
        return None
    for part in body.split(b"--" + m.group(1).strip().encode()):
        head, sep, data = part.partition(b"\r\n\r\n")
        if not sep:
            continue
        name = re.search(rb'(?i)content-disposition:[^\r\n]*?\bname="?([^";\r\n]+)"?', head)
        if name and name.group(1).decode("latin-1") == wanted:
            return data[:-2] if data.endswith(b"\r\n") else data
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "docv-backend-stub/1"

    # ---- plumbing -------------------------------------------------------
    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            chunks = []
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass  # skip trailers up to the blank line
                    return b"".join(chunks)
                chunks.append(self.rfile.read(size))
                self.rfile.readline()  # CRLF after each chunk
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def json_body(self):
        if not self.raw.strip():
            return {}
        try:
            data = json.loads(self.raw)
        except ValueError:
            raise HttpError(400, "body is not JSON")
        if data is None:
            return {}
        if not isinstance(data, dict):
            raise HttpError(400, "body must be a JSON object")
        return data

    def send_json(self, status, obj):
        out = json.dumps(obj).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def bearer(self):
        scheme, _, token = self.headers.get("Authorization", "").strip().partition(" ")
        return token.strip() if scheme.lower() == "bearer" and token.strip() else None

    def session(self):
        sid = ACCESS.get(self.bearer())
        if sid is None:
            raise HttpError(401, "missing, unknown or expired access token")
        return SESSIONS[sid]

    def handle_any(self):
        try:
            self.raw = self.read_body()
        except (ValueError, OSError):
            self.close_connection = True
            return self.send_json(400, {"error": "could not read request body"})
        target, _, query = self.path.partition("?")
        path = re.sub(r"/+", "/", unquote(target)).rstrip("?")
        self.query = parse_qs(query)
        for method, pattern, func in ROUTES:
            m = re.fullmatch(pattern, path)
            if m and method == self.command:
                try:
                    with LOCK:
                        status, obj = func(self, *m.groups())
                except HttpError as e:
                    status, obj = e.status, {"error": e.message}
                except Exception as e:  # a bug in the stand-in: answer 500, keep serving
                    self.log_error("internal error: %r", e)
                    status, obj = 500, {"error": "internal error in the stand-in"}
                return self.send_json(status, obj)
        self.send_json(404, {"error": f"no route {self.command} {path}"})

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any

    # ---- sign-in --------------------------------------------------------
    def auth(self):
        return 401, {"error": "licence key refused: this stand-in never accepts a licence"}

    def shortcode(self):
        b = self.json_body()
        if b.get("codeChallengeMethod") != "S256" or not b.get("shortcode") or not b.get("codeChallenge"):
            raise HttpError(400, "shortcode, codeChallenge and codeChallengeMethod S256 are required")
        code = secrets.token_urlsafe(24)
        CODES[code] = {"challenge": str(b["codeChallenge"]), "shortcode": str(b["shortcode"])}
        return 200, {"authorizationCode": code}

    def authorize_client(self):
        b = self.json_body()
        issued = CODES.pop(self.bearer(), None)  # single use: consumed once found
        if issued is None:
            raise HttpError(401, "unknown or already used authorization code")
        verifier = b.get("codeVerifier")
        if not isinstance(verifier, str) or not verifier.isascii() or \
                not secrets.compare_digest(s256(verifier).encode(), issued["challenge"].encode()):
            raise HttpError(401, "codeVerifier does not match the code challenge")
        sid = new_id()
        device = {k: b.get(k) for k in ("platform", "deviceModel", "deviceManufacturer",
                                        "deviceSoftware", "deviceLocale")}
        SESSIONS[sid] = {"sessionId": sid, "shortcode": issued["shortcode"], "device": device,
                         "consents": [], "transaction": None, "handovers": [], "steps": []}
        access, refresh = secrets.token_urlsafe(32), secrets.token_urlsafe(32)
        ACCESS[access], REFRESH[refresh] = sid, sid
        SESSIONS[sid]["_access"] = access
        return 200, {"accessToken": access, "refreshToken": refresh,
                     "tokenType": "Bearer", "expiresIn": EXPIRES_IN}

    def auth_refresh(self):
        sid = REFRESH.get(self.bearer())
        if sid is None:
            raise HttpError(401, "unknown refresh token")
        s = SESSIONS[sid]
        ACCESS.pop(s["_access"], None)  # the old access token stops working
        s["_access"] = secrets.token_urlsafe(32)
        ACCESS[s["_access"]] = sid
        return 200, {"accessToken": s["_access"], "tokenType": "Bearer", "expiresIn": EXPIRES_IN}

    # ---- client routes (access token required) ---------------------------
    def record_consent(self):
        s, b = self.session(), self.json_body()
        consent = b.get("consent", False)  # omitted when equal to the default
        if not isinstance(consent, bool):
            raise HttpError(400, "consent must be a boolean")
        s["consents"].append(consent)
        return 200, {}

    def sdk_versions(self):
        self.session()
        version, platform = (self.query.get(k, [""])[0] for k in ("version", "platform"))
        if not version or not platform:
            raise HttpError(400, "version and platform query parameters are required")
        return 200, {"configId": new_id(),
                     "deviceData": {"sdkVersion": version, "platform": platform},
                     "configurations": [{"type": t, "auto": True, "enabled": True} for t in
                                        ("documentCapture", "passportCapture", "selfieCapture")]}

    def handover(self):
        s, b = self.session(), self.json_body()
        redirect = b.get("redirectUrl")
        if not isinstance(redirect, str) or not redirect:
            raise HttpError(400, "redirectUrl is required")
        hid = new_id()
        url = f"{redirect}{'&' if '?' in redirect else '?'}handover={hid}"
        s["handovers"].append({
            "id": hid, "redirectUrl": redirect, "url": url, "documentType": HANDOVER_DOCUMENT_TYPE,
            "steps": [{"id": new_id(), "type": t, "status": "PENDING"}
                      for t in ("DocvCaptureDocument", "DocvCaptureSelfie")]})
        return 200, {"url": url, "qrData": url}

    def handover_status(self):
        s = self.session()
        if not s["handovers"]:
            raise HttpError(404, "no handover in this session")
        h = s["handovers"][-1]
        return 200, {"steps": h["steps"], "documentType": h["documentType"]}

    def start_transaction(self):
        s, b = self.session(), self.json_body()
        if not b.get("locale") or not b.get("source"):
            raise HttpError(400, "locale and source are required")
        s["transaction"] = {"transactionId": new_id(), "status": "STARTED", "submitted": False,
                            "request": b}
        return 201, {}

    def transaction(self):
        t = self.session()["transaction"]
        if t is None:
            raise HttpError(404, "no transaction in this session")
        return t

    def submit(self):
        t = self.transaction()
        t["submitted"], t["status"] = True, "SUBMITTED"
        return 200, {"transactionId": t["transactionId"]}

    def decision(self):
        t, steps = self.transaction(), self.session()["steps"]
        if not t["submitted"]:
            return 422, {"status": "ERROR", "errors": ["transaction not submitted"]}
        errors = [f"{st['type']} step {st['status']}" for st in steps if st["status"] in FAILED_STATUSES]
        errors += [m["clientError"] for st in steps for m in st["metadata"] if m["clientError"] is not None]
        if errors:
            return 200, {"status": "DECLINED", "errors": errors}
        if any(st["images"] for st in steps) and all(st["status"] == "COMPLETED" for st in steps):
            return 200, {"status": "ACCEPTED"}
        return 200, {"status": "REVIEW"}

    def create_step(self):
        s, b = self.session(), self.json_body()
        step_type = b.get("type", "WELCOME")  # omitted when equal to the default
        if step_type not in STEP_TYPES:
            raise HttpError(400, f"unknown step type {step_type!r}")
        step = {"sessionId": s["sessionId"], "stepId": new_id(), "type": step_type, "status": "STARTED",
                "statusHistory": ["STARTED"], "metadata": [], "images": []}
        s["steps"].append(step)
        STEPS.append(step)
        step_event(step, "created")
        return 201, {"stepId": step["stepId"], "status": "STARTED"}

    def step(self, step_id):
        for st in self.session()["steps"]:
            if st["stepId"] == step_id:
                return st
        raise HttpError(404, "unknown step id")

    def update_step(self, step_id):
        st, b = self.step(step_id), self.json_body()
        status = b.get("status", "NOT_STARTED")  # omitted when equal to the default
        if status not in STEP_STATUSES:
            raise HttpError(400, f"unknown step status {status!r}")
        st["status"] = status
        st["statusHistory"].append(status)
        step_event(st, "updated")
        return 200, {}

    def step_metadata(self, step_id):
        st, b = self.step(step_id), self.json_body()
        meta = b.get("metadata")
        if not isinstance(meta, dict) or not all(isinstance(v, str) for v in meta.values()):
            raise HttpError(400, "metadata must be an object of strings")
        st["metadata"].append({"metadata": meta, "clientError": self.headers.get("X-Client-Error")})
        return 200, {}

    def upload_image(self, step_id, image_type):
        st = self.step(step_id)
        data = multipart_part(self.raw, self.headers.get("Content-Type"), "body")
        if data is None:
            raise HttpError(400, 'multipart/form-data part "body" is missing')
        st["images"].append({"type": image_type, "size": len(data),
                             "sha256": hashlib.sha256(data).hexdigest()})
        return 200, {}

    # ---- inspection ------------------------------------------------------
    def stub_state(self):
        sessions = {sid: {k: v for k, v in s.items() if not k.startswith("_")}
                    for sid, s in SESSIONS.items()}
        return 200, json.loads(json.dumps({"sessions": sessions, "steps": STEPS, "stepEvents": EVENTS}))


STEP = r"/client/transactions/steps/([^/]+)"
ROUTES = [
    ("POST", r"/auth", Handler.auth),
    ("POST", r"/shortcode", Handler.shortcode),
    ("POST", r"/authorize/client", Handler.authorize_client),
    ("GET", r"/auth/refresh", Handler.auth_refresh),
    ("POST", r"/client/audit/recordConsent", Handler.record_consent),
    ("GET", r"/client/configs/sdk-versions", Handler.sdk_versions),
    ("POST", r"/client/handover", Handler.handover),
    ("GET", r"/client/handover/status", Handler.handover_status),
    ("POST", r"/client/transactions", Handler.start_transaction),
    ("POST", r"/client/transactions/submit", Handler.submit),
    ("GET", r"/client/transactions/decision", Handler.decision),
    ("POST", r"/client/transactions/steps", Handler.create_step),
    ("POST", STEP + r"/update", Handler.update_step),
    ("POST", STEP + r"/metadata", Handler.step_metadata),
    ("POST", STEP + r"/([^/]+)/images", Handler.upload_image),
    ("GET", r"/stub/state", Handler.stub_state),
]


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the docv SDK backend (not the real service).")
    parser.add_argument("--port", type=int, default=8099, help="port to listen on (0 picks a free one)")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print(f"listening on http://127.0.0.1:{server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        server.server_close()


if __name__ == "__main__":
    main()
