#!/usr/bin/env bash
# Starts what the app talks to on this machine (run as root): Debian's Firebird 3 server with the shop's database
# created anew from src/main/sql/q4evolution.sql, then the stand-in server of stubs/servidor (management server,
# shop backend, QR service and cash machine) on the address and ports of stubs/servidor/servidor.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
CONFIG=stubs/servidor/servidor.properties
config() { sed -n "s/^$1=//p" $CONFIG; }
# the databases' files, from the JDBC URLs of the settings (jdbc:firebirdsql://host:port//path)
BD=$(config loja.url_config | sed 's|^jdbc:firebirdsql://[^/]*/||')
GESTAO=$(config gestao.jdbc | sed 's|^jdbc:firebirdsql://[^/]*/||')
DADOS=$(dirname "$BD")
SYSDBA_PASS=$(config sysdba.password)

# Firebird: SYSDBA's password as the stand-ins' settings name it, then the server as its own user
if ! ss -ltn | grep -q ':3050 '; then
  echo "create or alter user sysdba password '$SYSDBA_PASS';" | isql-fb -q -user sysdba /var/lib/firebird/3.0/system/security3.fdb
  setpriv --reuid=firebird --regid=firebird --init-groups /usr/sbin/firebird > /tmp/firebird.out 2>&1 &
  for _ in $(seq 50); do ss -ltn | grep -q ':3050 ' && break; sleep 0.2; done
fi
mkdir -p $DADOS && chown firebird:firebird $DADOS
if [ -f $BD ]; then
  echo "DROP DATABASE;" | isql-fb -q -user SYSDBA -password $SYSDBA_PASS localhost:$BD
fi
echo "CREATE DATABASE 'localhost:$BD' USER 'SYSDBA' PASSWORD '$SYSDBA_PASS' PAGE_SIZE 16384 DEFAULT CHARACTER SET ISO8859_1 COLLATION PT_PT;" | isql-fb -q
isql-fb -q -bail -user SYSDBA -password $SYSDBA_PASS -i src/main/sql/q4evolution.sql localhost:$BD

# the management server stand-in's own database
if [ -f $GESTAO ]; then
  echo "DROP DATABASE;" | isql-fb -q -user SYSDBA -password $SYSDBA_PASS localhost:$GESTAO
fi
echo "CREATE DATABASE 'localhost:$GESTAO' USER 'SYSDBA' PASSWORD '$SYSDBA_PASS' DEFAULT CHARACTER SET UTF8;" | isql-fb -q
isql-fb -q -bail -user SYSDBA -password $SYSDBA_PASS -i stubs/servidor/gestao.sql localhost:$GESTAO

# TLS key of the hosts with fixed HTTPS URLs (QR service, management server, backend), and the trust store
# the tests use (pom.xml)
TLS=stubs/servidor/target/tls
if [ ! -f $TLS/confianca.p12 ]; then
  mkdir -p $TLS
  keytool -genkeypair -noprompt -alias servidor -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=qrcode.example" \
    -ext "SAN=dns:qrcode.example,dns:gestao.example,dns:backend.example,dns:localhost" -keystore $TLS/servidor.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias servidor -keystore $TLS/servidor.p12 -storepass changeit -file $TLS/servidor.cer
  keytool -importcert -noprompt -alias servidor -file $TLS/servidor.cer -keystore $TLS/confianca.p12 -storetype PKCS12 -storepass changeit
fi

# the stand-ins' server, in the background
mvn -q -B -f stubs/servidor/pom.xml package
if [ -f stubs/servidor/target/servidor.pid ]; then
  kill "$(cat stubs/servidor/target/servidor.pid)" 2> /dev/null || true
  sleep 1
fi
nohup java -cp "stubs/servidor/target/classes:stubs/servidor/target/lib/*" servidor.Servidor stubs/servidor/servidor.properties \
  > stubs/servidor/target/servidor.log 2>&1 &
echo $! > stubs/servidor/target/servidor.pid
for _ in $(seq 100); do grep -q "servidor pronto" stubs/servidor/target/servidor.log && break; sleep 0.2; done
grep -q "servidor pronto" stubs/servidor/target/servidor.log || { cat stubs/servidor/target/servidor.log; exit 1; }
echo "Firebird and the stand-ins are up"
