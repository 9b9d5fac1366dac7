#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): the TLS key and certificate of the
# OSS stand-in (stubs/standin/OssStore.java), for 127.0.0.1 and localhost. It writes
#   server.p12      the stand-in's key and certificate (setting standin.tls.keystore);
#   truststore.p12  that certificate alone, which the test JVM trusts (javax.net.ssl.trustStore).
# Made once per target folder; password "standin". Arguments: output folder, java home.
set -euo pipefail
out=${1:-target/standin-tls}
keytool=keytool
if [ -n "${2:-}" ] && [ -x "$2/bin/keytool" ]; then keytool=$2/bin/keytool; fi
if [ -f "$out/server.p12" ] && [ -f "$out/truststore.p12" ]; then exit 0; fi
rm -rf "$out"
mkdir -p "$out"
"$keytool" -genkeypair -alias oss -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
  -ext "SAN=ip:127.0.0.1,dns:localhost" -keystore "$out/server.p12" -storetype PKCS12 \
  -storepass standin -keypass standin
"$keytool" -exportcert -alias oss -keystore "$out/server.p12" -storepass standin -file "$out/oss.crt"
"$keytool" -importcert -noprompt -alias oss -file "$out/oss.crt" -keystore "$out/truststore.p12" \
  -storetype PKCS12 -storepass standin
