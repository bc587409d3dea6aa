#!/bin/bash
# Starts the stand-ins of stubs/ for Linux and runs the command given, or a program:
#   bash stubs/iniciar.sh 001 [maquina]      the login launcher
#   bash stubs/iniciar.sh 002 [url] [ip|s]   SignDFe
#   bash stubs/iniciar.sh <command...>       e.g. the tests
# It writes stubs/gerado/: the hosts file, the portal's certificate and trust store, and the SoftHSM2 token
# with its key and self-signed certificate (PIN 1234); then it starts the status and portal stand-in (Servidor.java).
set -e
RAIZ=$(cd "$(dirname "$0")/.." && pwd)
G=$RAIZ/stubs/gerado
mkdir -p "$G/tokens" "$G/dados"
printf '127.0.0.1 localhost status.example portal.vendor.example %s\n' "$(hostname)" > "$G/hosts"

if [ ! -f "$G/confianca.p12" ]; then
	keytool -genkeypair -alias portal -keyalg RSA -keysize 2048 -validity 3650 -dname CN=portal.vendor.example \
		-ext san=dns:portal.vendor.example,dns:status.example -storetype PKCS12 -keystore "$G/portal.p12" -storepass changeit
	keytool -exportcert -alias portal -keystore "$G/portal.p12" -storepass changeit -file "$G/portal.cer"
	keytool -importcert -noprompt -alias portal -file "$G/portal.cer" -storetype PKCS12 -keystore "$G/confianca.p12" -storepass changeit
fi

export SOFTHSM2_CONF=$G/softhsm2.conf
if [ ! -f "$G/pkcs11.cfg" ]; then
	rm -rf "$G/tokens" && mkdir "$G/tokens"
	printf 'directories.tokendir = %s\nobjectstore.backend = file\n' "$G/tokens" > "$SOFTHSM2_CONF"
	softhsm2-util --init-token --free --label SignDFe --so-pin 4321 --pin 1234
	printf 'name = SignDFe\nlibrary = /usr/lib/softhsm/libsofthsm2.so\n' > "$G/pkcs11.tmp"
	keytool -genkeypair -alias certificado -keyalg RSA -keysize 2048 -validity 730 -dname "CN=SIZE COMERCIO MATRIZ:11222333000181" \
		-storetype PKCS11 -keystore NONE -addprovider SunPKCS11 -providerArg "$G/pkcs11.tmp" -storepass 1234
	mv "$G/pkcs11.tmp" "$G/pkcs11.cfg"
fi

pkill -f "stubs/Servidor.java" || true
rm -rf "$G/saida"
nohup java "$RAIZ/stubs/Servidor.java" "$RAIZ/stubs/src/main/resources/banco.sql" "$RAIZ/stubs/documentos" "$G/saida" "$G/portal.p12" changeit > "$G/servidor.log" 2>&1 &
for i in $(seq 60); do grep -q pronto "$G/servidor.log" && break; sleep 1; done

export OPCOES="-Djdk.net.hosts.file=$G/hosts -Djavax.net.ssl.trustStore=$G/confianca.p12 -Djavax.net.ssl.trustStorePassword=changeit -Dregistro=$RAIZ/stubs/registro.properties -Dbanco.dados=$G/dados -Dip.local=127.0.0.1"
export PATH=$RAIZ/stubs:$PATH
case "$1" in
001|002)
	[ -f "$RAIZ/$1_size/target/$1_size-jar-with-dependencies.jar" ] || mvn -B -q -f "$RAIZ/pom.xml" package -DskipTests
	cd "$RAIZ/$1_size"
	if [ "$1" = 002 ]; then
		command -v trayer > /dev/null && ! pgrep -x trayer > /dev/null && (trayer > /dev/null 2>&1 &)
		exec java $OPCOES -jar target/002_size-jar-with-dependencies.jar "${2:-https://portal.vendor.example/}" "${3:-0}"
	fi
	exec java $OPCOES -jar target/001_size-jar-with-dependencies.jar "${@:2}";;
*)
	exec "$@";;
esac
