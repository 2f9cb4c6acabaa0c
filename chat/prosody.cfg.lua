-- Local chat server for app.net.ChatService (XMPP), started by chat/start.sh (which sets
-- CHAT_DIR): c2s on 127.0.0.1:5322 only, no TLS, no server-to-server. Accounts live in memory;
-- the app makes its own on first connect (in-band registration, XEP-0077).

-- Runs as whoever starts it (the CI runs as root).
run_as_root = true
data_path = ENV_CHAT_DIR
pidfile = ENV_CHAT_DIR .. "/prosody.pid"
log = { info = ENV_CHAT_DIR .. "/prosody.log" }
storage = "memory"
-- No certificates: no TLS.
certificates = ENV_CHAT_DIR

modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "posix" }
modules_disabled = { "s2s" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5322 }
c2s_require_encryption = false
allow_registration = true

VirtualHost "localhost"
