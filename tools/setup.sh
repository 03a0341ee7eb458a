#!/usr/bin/env bash
# Prepares this machine and the build: Debian's aapt and framework resources, the support-library AARs
# unpacked into build/libs, R.java and the resource package from aapt, the content database asset built
# from src/main/db/main.sql, the hosts entries for the app's servers, a certificate for orders.example and
# the replacement server (stubs/server) on port 80 (and 443).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
B=$ROOT/build
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f $FRAMEWORK ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

# Support libraries: one jar of all their classes for the class path, their res for aapt.
if [ ! -f $B/libs/support-libs.jar ]; then
  mvn -q -f tools/aars.xml dependency:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory=$B/aars
  rm -rf $B/unpacked $B/libs && mkdir -p $B/unpacked $B/libs/classes
  for a in $B/aars/*; do
    n=$(basename "${a%.*}")
    case $a in
      *.jar) unzip -qo "$a" -d $B/libs/classes ;;
      *.aar) unzip -qo "$a" -d $B/unpacked/$n
             if [[ $n == androidx.test.monitor* ]]; then cp $B/unpacked/$n/classes.jar $B/libs/test-monitor.jar
             else unzip -qo $B/unpacked/$n/classes.jar -d $B/libs/classes; fi ;;
    esac
  done
  rm -rf $B/libs/classes/META-INF
  (cd $B/libs/classes && jar cf ../support-libs.jar .)
fi

# The content database shipped as assets/en/main.sqlite.
rm -rf $B/assets && mkdir -p $B/assets/en
python3 -c 'import sqlite3,sys; c=sqlite3.connect(sys.argv[2]); c.executescript(open(sys.argv[1]).read()); c.commit()' \
  src/main/db/main.sql $B/assets/en/main.sqlite

# R.java for the app and the support libraries, and the resource package Robolectric loads.
RES=(); PKGS=()
for d in $B/unpacked/*/; do
  [[ $d == *androidx.test.monitor* ]] && continue
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    RES+=(-S $d/res)
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
rm -rf $B/gen && mkdir -p $B/gen $B/test-config/com/android/tools
aapt package -f -m --auto-add-overlay -J $B/gen -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A $B/assets -I $FRAMEWORK --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $B/resources.ap_
cat > $B/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.beldario.appid1190
PROPS

# The project's Maven dependencies (the replacement server builds its offline maps with GraphHopper's jar).
mvn -q -B dependency:resolve > /dev/null

# The app's hosts point at this machine, where the replacement server answers them.
HOSTS="api.appmaker.example main.appmaker.example data.app.example delivery.appmaker.example mt.example
 api.mapserver.example orders.example guide.example routes.example mt.regions.example app.example
 geocode-maps.yandex.ru dev.virtualearth.net api.travelpayouts.com api.ipify.org www.travelpayouts.com"
for h in $HOSTS; do
  grep -qE "^127\.0\.0\.1[[:space:]]+(.*[[:space:]])?$h([[:space:]]|$)" /etc/hosts || echo "127.0.0.1 $h" >> /etc/hosts
done
# orders.example is posted over https: a certificate for the server's TLS listener on 443 and a trust
# store holding it for the tests' JVM (pom.xml's argLine), as a device trusts the real one.
if [ ! -f $B/tls/truststore.p12 ]; then
  mkdir -p $B/tls
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=orders.example -addext subjectAltName=DNS:orders.example \
    -keyout $B/tls/orders.key -out $B/tls/orders.crt 2>/dev/null
  keytool -importcert -noprompt -alias orders.example -file $B/tls/orders.crt -keystore $B/tls/truststore.p12 \
    -storetype PKCS12 -storepass changeit > /dev/null 2>&1
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
  nohup python3 stubs/server/server.py 80 > $B/server.log 2>&1 &
  for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.1; done
fi
