#!/usr/bin/env bash
# Makes, once per build dir, what points the test JVM's WeChat calls at the WeChat stand-in of the
# backend replacement (stubs/com/pelvario/meetapps/server, HTTPS on 127.0.0.1:443): its key
# (CN and SAN api.weixin.qq.com), a trust store holding its certificate, and a hosts file.
# Called by build/android.sh: build/wechat-cert.sh <build dir>
set -euo pipefail
D=$1/wechat
[ -f "$D/trust.p12" ] && [ -f "$D/hosts" ] && exit 0
J=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
KT=$J/bin/keytool
mkdir -p "$D"
rm -f "$D/key.p12" "$D/trust.p12" "$D/wechat.cer"
"$KT" -genkeypair -alias wechat -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.weixin.qq.com \
  -ext SAN=dns:api.weixin.qq.com -storetype PKCS12 -keystore "$D/key.p12" -storepass changeit -keypass changeit
"$KT" -exportcert -alias wechat -keystore "$D/key.p12" -storepass changeit -file "$D/wechat.cer"
"$KT" -importcert -noprompt -alias wechat -file "$D/wechat.cer" -storetype PKCS12 -keystore "$D/trust.p12" -storepass changeit
printf '127.0.0.1 api.weixin.qq.com\n127.0.0.1 localhost\n' > "$D/hosts"
