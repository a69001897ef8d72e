#!/usr/bin/env bash
# Prepares the stand-in for the game's servers (stubs/stubserver, not rebuilt here):
# TARGET_DIR/stub-server/hosts maps every host the code calls to 127.0.0.1 (for
# -Djdk.net.hosts.file), keystore.jks holds one self-signed certificate with a SAN for each of
# those hosts (for StubServer, -Dstubserver.keystore), truststore.jks and cert.pem hold that
# certificate (for -Djavax.net.ssl.trustStore and curl --cacert). Passwords: changeit.
# ADDRESS (default 127.0.0.1, the same as -Dstubserver.address) lets two checkouts test at once.
# Usage: tools/stub-server-setup.sh TARGET_DIR [ADDRESS]
set -euo pipefail
dir=$1/stub-server address=${2:-127.0.0.1}
hosts=(
  localhost
  # mobile API (sandbox, production), the OpenSocial/makeRequest hosts that Config.Get names
  sba-netgame.galratix.com www.galratix.co.jp www.galratix.com
  sbx-osapi.galratix.com osapi.galratix.com osapi.galratix.co.jp
  # sandbox login, store web API, page-view ping
  sandbox-login.example
  api.store.example api.stg-store.example api-2.stg-store.example api.dev-store.example
  log-netgame.example
  # login OpenAPI and accounts, ad tracker, portal
  gw.openapi.example gw.dmmapis.com tracker.example www.portal.example
  accounts.galratix.com accounts.galratix.co.jp stg-accounts.galratix.com stg-accounts.galratix.co.jp
  accounts.dmm.com accounts.dmm.co.jp
  # store pages the menus and plugins open
  subscription.games.galratix.com subscription.games.galratix.co.jp
  subscription.stg.games.galratix.com subscription.stg.games.galratix.co.jp
  www.dmm.com www.dmm.co.jp message.games.dmm.com message.games.dmm.co.jp
  library.games.dmm.com library.games.dmm.co.jp library.stg.games.dmm.com library.stg.games.dmm.co.jp
  gamestore.example adult.gamestore.example
)
mkdir -p "$dir"
printf "$address %s\n" "${hosts[@]}" > "$dir/hosts"
if [[ $dir/keystore.jks -nt $0 && $dir/truststore.jks -nt $0 && $dir/cert.pem -nt $0 ]]; then
  exit 0
fi
rm -f "$dir/keystore.jks" "$dir/truststore.jks" "$dir/cert.pem"
san=ip:127.0.0.1
for h in "${hosts[@]}"; do
  san+=",dns:$h"
done
# Quiet on success (keytool warns about the JKS format); shows keytool's words on failure.
run() { local out; out=$("$@" 2>&1) || { echo "$out" >&2; exit 1; }; }
run keytool -genkeypair -storetype JKS -keystore "$dir/keystore.jks" -storepass changeit -keypass changeit \
  -alias stub-server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stub-server" -ext "SAN=$san"
run keytool -exportcert -rfc -keystore "$dir/keystore.jks" -storepass changeit -alias stub-server -file "$dir/cert.pem"
run keytool -importcert -noprompt -storetype JKS -keystore "$dir/truststore.jks" -storepass changeit \
  -alias stub-server -file "$dir/cert.pem"
