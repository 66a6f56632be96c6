#!/usr/bin/env bash
# Stands in for the network setting of the shop's backend: writes into the folder $1
#   (the server's address: $2, or 127.0.0.1; another loopback address lets two runs share a machine)
#   hosts     - every host name the app calls, mapped to 127.0.0.1 (for -Djdk.net.hosts.file)
#   shop.p12  - a self-signed certificate for all those names (PKCS12, password $SHOP_STORE_PASS or
#               "changeit"): the server's key store and the app JVM's trust store
#   shop.pem  - the same certificate as PEM (for curl --cacert)
# Run the app's JVM with -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/shop.p12
# -Djavax.net.ssl.trustStorePassword=PASS; the server with -Dshop.keystore=DIR/shop.p12
# -Dshop.keystorePassword=PASS (or the same javax.net.ssl.trustStore properties).
set -euo pipefail
dir=${1:?usage: make-setting.sh TARGET_DIR [IP]}
ip=${2:-127.0.0.1}
pass=${SHOP_STORE_PASS:-changeit}
names="api.shop.example api.shopbackend.example api.app.example api.mall.example api.shop-backend.example
api.shopapp.example api.shopmall.example api.shop-host.example api.mallservice.example
admin.shopapp.example admin.shop.example admin.mall.example admin.mallservice.example"
mkdir -p "$dir"
{ echo "127.0.0.1 localhost"; for n in $names; do echo "$ip $n"; done; } > "$dir/hosts"
san=$(for n in $names; do printf 'dns:%s,' "$n"; done)ip:127.0.0.1
rm -f "$dir/shop.p12" "$dir/shop.pem"
quiet() { local out; out=$("$@" 2>&1) || { echo "$out" >&2; return 1; }; }
quiet keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.shop.example \
    -ext "SAN=$san" -ext BC=ca:false -ext EKU=serverAuth \
    -keystore "$dir/shop.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
quiet keytool -exportcert -rfc -alias stub -keystore "$dir/shop.p12" -storepass "$pass" -file "$dir/shop.pem"
echo "setting written to $dir (hosts, shop.p12, shop.pem)"
