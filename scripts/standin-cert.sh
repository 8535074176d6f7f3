#!/bin/bash
# standin-cert.sh BUILDDIR -- run by exec-maven-plugin at generate-test-resources: makes the stand-in
# push server's key (BUILDDIR/standin-push.p12, a self-signed certificate for 127.0.0.1 with an IP
# SAN, the address the app's push test-env setting names, and for reportplf.example, the feedback
# upload's https host, which StandInServer's port 443 answers) and a trust store holding only that
# certificate (BUILDDIR/standin-trust.p12), which Surefire gives the test JVM as javax.net.ssl.trustStore.
set -euo pipefail
BUILD=${1:?builddir}; KEY=$BUILD/standin-push.p12; TRUST=$BUILD/standin-trust.p12; PASS=standin
mkdir -p "$BUILD"
if [ ! -f "$KEY" ] || [ ! -f "$TRUST" ]; then
  rm -f "$KEY" "$TRUST" "$BUILD/standin-push.cer"
  keytool -genkeypair -alias standin-push -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=127.0.0.1" \
    -ext "SAN=ip:127.0.0.1,dns:reportplf.example" -keystore "$KEY" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
  keytool -exportcert -alias standin-push -keystore "$KEY" -storepass "$PASS" -file "$BUILD/standin-push.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin-push -file "$BUILD/standin-push.cer" -keystore "$TRUST" \
    -storetype PKCS12 -storepass "$PASS" >/dev/null 2>&1
fi
