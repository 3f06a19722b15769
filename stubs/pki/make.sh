#!/bin/sh
# Made the demo PKI material once (run from anywhere): a root CA, and certificates it issued to the
# server, the OCSP requestor, a private user (policy under 1.3.6.1.4.1.14586.10, CRL on loopback)
# and a public personal user. Certificates are DER; keys are encrypted PKCS#8 DER, password demo1234.
set -e
cd "$(dirname "$0")"
cat > ext.cnf <<END
[ee]
basicConstraints=CA:false
[user]
certificatePolicies=1.3.6.1.4.1.14586.10.1
crlDistributionPoints=URI:http://127.0.0.1:18080/ca.crl
[public]
certificatePolicies=1.2.410.200004.5.2.1.2
END
key() {
    openssl genrsa -out $1.pem 2048
    openssl pkcs8 -topk8 -v2 aes-256-cbc -in $1.pem -outform DER -out $1.key -passout pass:demo1234
}
key ca
openssl req -x509 -new -key ca.pem -subj "/O=Security demo/CN=Demo CA" -days 36500 -outform DER -out ca.der
n=1
for c in server:ee ocsp:ee user:user public:public; do
    name=${c%:*} n=$((n + 1))
    key $name
    openssl req -new -key $name.pem -subj "/O=Security demo/CN=Demo $name" |
        openssl x509 -req -CA ca.der -CAform DER -CAkey ca.pem -set_serial $n -days 36500 \
            -extfile ext.cnf -extensions ${c#*:} -outform DER -out $name.der
done
# the status list of `openssl ocsp` (README): the private user's certificate is valid
printf 'V\t21261231000000Z\t\t04\tunknown\t/O=Security demo/CN=Demo user\n' > index.txt
rm -f *.pem ext.cnf
