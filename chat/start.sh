#!/usr/bin/env bash
# Starts the local chat server (Debian's prosody, chat/prosody.cfg.lua) on 127.0.0.1:5322 unless
# it is already up; its pid file and log go to $CHAT_DIR (default target/chat).
set -euo pipefail
cd "$(dirname "$0")/.."
up() { (exec 3<>/dev/tcp/127.0.0.1/5322) 2>/dev/null; }
up && exit 0
export CHAT_DIR="${CHAT_DIR:-$PWD/target/chat}"
mkdir -p "$CHAT_DIR"
prosody -D --config "$PWD/chat/prosody.cfg.lua"
for i in $(seq 50); do up && exit 0; sleep 0.2; done
echo "prosody did not start; see $CHAT_DIR/prosody.log" >&2
exit 1
