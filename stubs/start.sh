#!/usr/bin/env bash
# Makes the stand-in's keystore when it is missing (self-signed, for Qiniu's upload hosts; the service and
# the tests trust it) and starts stubs/OssStandIn.java in the background, logging to stubs/stand-in.log.
set -e
cd "$(dirname "$0")"
[ -f stand-in.p12 ] || keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=upload.qiniup.com -ext SAN=dns:upload.qiniup.com,dns:up.qiniup.com \
    -keystore stand-in.p12 -storetype PKCS12 -storepass changeit
# A stand-in left running (perhaps from another checkout, with another keystore) is stopped first.
pkill -f 'java OssStandIn.java' && sleep 2 || true
nohup java OssStandIn.java stand-in.p12 changeit > stand-in.log 2>&1 &
for i in $(seq 60); do
    (echo > /dev/tcp/127.0.0.1/443) 2>/dev/null && exit 0
    sleep 1
done
echo "the stand-in did not start, see stubs/stand-in.log"
exit 1
