#!/usr/bin/env bash
# LDAP stand-in for the intranet directories (BluePages, BlueGroups, the sign-in directory):
# starts and stops the UnboundID in-memory LDAP server (LdapStandIn.java beside this script)
# with schema.ldif and directory.ldif, plain LDAP on 127.0.0.1:389 and LDAP over SSL on
# 127.0.0.1:636 (ports need root; LDAP_STANDIN_PORT / LDAP_STANDIN_SSL_PORT change them).
# At each start it makes a new SSL key in run/ (nothing of it is committed) and writes
# run/truststore.jks, which clients trust with -Djavax.net.ssl.trustStore=<that file>.
# Clients reach it by host name with -Djdk.net.hosts.file=<this folder>/hosts.
#
# usage: ldap-standin.sh start|stop
set -euo pipefail

here=$(cd "$(dirname "$0")" && pwd)
run=$here/run
version=7.0.6
jar=${HOME}/.m2/repository/com/unboundid/unboundid-ldapsdk/$version/unboundid-ldapsdk-$version.jar
port=${LDAP_STANDIN_PORT:-389}
sslport=${LDAP_STANDIN_SSL_PORT:-636}

stop() {
    if [ -f "$run/pid" ]; then
        pid=$(cat "$run/pid")
        kill "$pid" 2>/dev/null || true
        for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
        rm -f "$run/pid"
        echo "LDAP stand-in stopped (pid $pid)"
    fi
    rm -f "$run/server.p12"
}

start() {
    stop
    mkdir -p "$run"
    if [ ! -f "$jar" ]; then
        mvn -B -q dependency:get -Dartifact=com.unboundid:unboundid-ldapsdk:$version
    fi
    # a fresh key for every start; the PIN lives only in this shell and the server's environment
    pin=$(od -An -tx1 -N16 /dev/urandom | tr -d ' \n')
    rm -f "$run/server.p12" "$run/truststore.jks" "$run/server.crt"
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 7 \
        -dname "CN=directory.example" \
        -ext "SAN=dns:directory.example,dns:bluepages.example,dns:bluegroups.example,dns:localhost,ip:127.0.0.1" \
        -keystore "$run/server.p12" -storetype PKCS12 -storepass "$pin" -keypass "$pin" 2>/dev/null
    keytool -exportcert -rfc -alias standin -keystore "$run/server.p12" -storepass "$pin" \
        -file "$run/server.crt" 2>/dev/null
    keytool -importcert -noprompt -alias standin -file "$run/server.crt" \
        -keystore "$run/truststore.jks" -storetype JKS -storepass changeit 2>/dev/null
    LDAP_STANDIN_PIN=$pin nohup java -cp "$jar" "$here/LdapStandIn.java" \
        "$here/schema.ldif" "$here/directory.ldif" "$run/server.p12" "$port" "$sslport" \
        >"$run/standin.log" 2>&1 &
    echo $! >"$run/pid"
    for _ in $(seq 1 300); do
        if grep -q "ready" "$run/standin.log"; then
            cat "$run/standin.log"
            echo "truststore: $run/truststore.jks"
            return 0
        fi
        if ! kill -0 "$(cat "$run/pid")" 2>/dev/null; then break; fi
        sleep 0.2
    done
    echo "LDAP stand-in did not start:" >&2
    cat "$run/standin.log" >&2
    stop
    return 1
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
