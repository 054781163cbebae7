#!/usr/bin/env bash
# Starts the MBUCKS backend on this machine: PostgreSQL, parse-server at
# http://127.0.0.1:1337/parse (config.json) and the Settings row (settings.json).
# Needs what .ci/run installs: Debian's postgresql and this folder's npm packages.
set -euo pipefail
cd "$(dirname "$0")"
[ -d node_modules ] || npm ci --no-audit --no-fund
url=http://127.0.0.1:1337/parse

service postgresql start >/dev/null
sql() { su postgres -c "psql -tAc \"$1\""; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname='mbucks'")" = 1 ] ||
  sql "CREATE ROLE mbucks LOGIN PASSWORD 'mbucks'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname='mbucks'")" = 1 ] ||
  su postgres -c "createdb -O mbucks mbucks"

if ! curl -sf "$url/health" >/dev/null; then
  nohup node_modules/.bin/parse-server config.json >parse-server.log 2>&1 &
  for _ in $(seq 60); do
    curl -sf "$url/health" >/dev/null && break
    sleep 1
  done
  curl -sf "$url/health" >/dev/null || { cat parse-server.log; exit 1; }
fi

keys=(-H "X-Parse-Application-Id: mbucksus" -H "X-Parse-Master-Key: mbucksus-master-key")
curl -sf "${keys[@]}" "$url/classes/Settings/xXeFmIRFsB" >/dev/null ||
  curl -sf "${keys[@]}" -H "Content-Type: application/json" -d @settings.json "$url/classes/Settings" >/dev/null
echo "parse-server is up at $url"
