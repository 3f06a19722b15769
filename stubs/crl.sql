-- Stand-in for the private CA's database as PKIAuthenticator (stubs/) reads it: the newest CRL of
-- each issuer, by its DN as X500Principal.getName() gives it (RFC 2253), in DER.
CREATE TABLE IF NOT EXISTS crl (
    issuer_dn VARCHAR(1024) PRIMARY KEY,
    crl BLOB NOT NULL
);
