package com.renmeno.cmp.validator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * Stand-in for the outside library's PKIAuthenticator: checks a certificate against its issuer's
 * CRL, taken from the private CA's database (the table of stubs/crl.sql) or from the CRL
 * distribution point URL in the certificate.
 */
public class PKIAuthenticator {

    private DataSource dataSource;
    private String error;

    public void initPrivate(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @param flag not used by this stand-in
     */
    public void initPublic(boolean flag) {
        this.dataSource = null;
    }

    /**
     * @param chain the user's certificate, then its issuer's
     * @return true when the user's certificate is within its validity, is signed by its issuer
     *         and is not on the issuer's CRL; else getError() tells why
     */
    public boolean isValid(X509Certificate[] chain) throws Exception {
        try {
            chain[0].checkValidity();
            chain[0].verify(chain[1].getPublicKey());
            InputStream in = dataSource == null ? new URL(crlURL(chain[0])).openStream() : select(chain[0]);
            if (in == null) {
                error = "no CRL for " + chain[0].getIssuerX500Principal();
                return false;
            }
            X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
            in.close();
            crl.verify(chain[1].getPublicKey());
            if (crl.isRevoked(chain[0])) {
                error = "certificate " + chain[0].getSerialNumber() + " is revoked";
                return false;
            }
            return true;
        } catch (GeneralSecurityException e) {
            error = e.toString();
            return false;
        }
    }

    public String getError() {
        return error;
    }

    private InputStream select(X509Certificate cert) throws Exception {
        Connection con = dataSource.getConnection();
        try {
            PreparedStatement ps = con.prepareStatement("SELECT crl FROM crl WHERE issuer_dn = ?");
            ps.setString(1, cert.getIssuerX500Principal().getName());
            ResultSet rs = ps.executeQuery();
            return rs.next() ? new ByteArrayInputStream(rs.getBytes(1)) : null;
        } finally {
            con.close();
        }
    }

    private static String crlURL(X509Certificate cert) throws Exception {
        CRLDistPoint points = CRLDistPoint.getInstance(JcaX509ExtensionUtils.parseExtensionValue(
                cert.getExtensionValue(Extension.cRLDistributionPoints.getId())));
        GeneralName[] names = GeneralNames.getInstance(
                points.getDistributionPoints()[0].getDistributionPoint().getName()).getNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].getTagNo() == GeneralName.uniformResourceIdentifier) {
                return names[i].getName().toString();
            }
        }
        throw new GeneralSecurityException("no CRL distribution point URL");
    }
}
