package com.renmeno.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.io.Streams;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The certificate checks. A loopback server plays the CA's CRL publisher and OCSP responder (at the
 * user certificate's and the settings' addresses); H2, made from stubs/crl.sql, the CA's database.
 */
public class CertificateChecksTest {

    static X509Certificate ca;
    static X509Certificate user;
    static ContentSigner caSigner;
    static HttpServer server;
    /**
     * DER CRL sent for every path but /ocsp; a test replaces it between wrapper calls to flip the
     * answer.
     */
    static byte[] crl;
    /**
     * When true, ocsp() reports each requested certificate as revoked for keyCompromise, otherwise
     * as good.
     */
    static boolean revoked;

    @BeforeClass
    public static void startCA() throws Exception {
        ca = Client.cert("ca");
        user = Client.cert("user");
        PrivateKey caKey = Client.key("ca");
        // One RSA signer serves both the CRLs and the OCSP responses, so the wrapper can verify
        // both against the CA certificate.
        caSigner = new JcaContentSignerBuilder("SHA256withRSA").build(caKey);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    byte[] body = exchange.getRequestURI().getPath().equals("/ocsp")
                            ? ocsp(Streams.readAll(exchange.getRequestBody())) : crl;
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopCA() {
        server.stop(0);
    }

    /**
     * Answers every CertID in the request with one status, chosen by revoked. The response names
     * the CA as responder, is signed with the CA key and produced now, and carries no certificates
     * (the null chain).
     */
    static byte[] ocsp(byte[] request) throws Exception {
        BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(
                new RespID(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded())));
        Req[] requests = new OCSPReq(request).getRequestList();
        for (int i = 0; i < requests.length; i++) {
            builder.addResponse(requests[i].getCertID(), revoked
                    ? new RevokedStatus(new Date(), CRLReason.keyCompromise) : CertificateStatus.GOOD);
        }
        return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, builder.build(caSigner, null, new Date())).getEncoded();
    }

    /**
     * Builds a CRL issued by the CA with this update set to now; with revokeUser it lists only the
     * user certificate's serial, else it lists nothing.
     */
    static byte[] crl(boolean revokeUser) throws Exception {
        JcaX509v2CRLBuilder builder = new JcaX509v2CRLBuilder(ca, new Date());
        if (revokeUser) {
            builder.addCRLEntry(user.getSerialNumber(), new Date(), CRLReason.keyCompromise);
        }
        return builder.build(caSigner).getEncoded();
    }

    /**
     * The form signed with the user key, carrying the chain user then CA, and enveloped for the
     * server certificate, so the checks can read the signer from it.
     */
    static String signed() throws Exception {
        return Client.signAndEnvelope("a=1&b=2", Client.cert("server"), Client.key("user"), new X509Certificate[] { user, ca });
    }

    @Test
    public void oidCheckTellsPrivateFromPublicByUsage() throws Exception {
        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("pkiserver.properties");
        X509Certificate personal = Client.cert("public");
        assertEquals(TmaxPKIWrapper.PRIVATE_CERT, wrapper.tmaxCertOidCheck(user));
        assertEquals(TmaxPKIWrapper.PRIVATE_CERT, wrapper.tmaxCertOidCheck(user, TmaxPKIWrapper.POLICY_COR));
        assertEquals(TmaxPKIWrapper.PUBLIC_CERT, wrapper.tmaxCertOidCheck(personal));
        assertEquals(TmaxPKIWrapper.PUBLIC_CERT, wrapper.tmaxCertOidCheck(personal, TmaxPKIWrapper.POLICY_PER));
        assertEquals(-1, wrapper.tmaxCertOidCheck(personal, TmaxPKIWrapper.POLICY_COR));
        assertTrue(wrapper.getError().startsWith("OID"));
    }

    @Test
    public void privateCRLComesFromTheDatabase() throws Exception {
        JdbcDataSource db = new JdbcDataSource();
        // An in-memory H2 database lives only while a connection to it stays open, so con is held
        // to the end to keep the table alive across the wrapper's own connections.
        db.setURL("jdbc:h2:mem:ca;INIT=RUNSCRIPT FROM 'stubs/crl.sql'");
        Connection con = db.getConnection();
        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("pkiserver.properties");
        String message = signed();
        // Before any insert there is no CRL row for the issuer, and the check must report that as
        // failure.
        assertFalse(wrapper.checkCRLPrivate(message, db));
        boolean[] revoke = { false, true };
        for (int i = 0; i < revoke.length; i++) {
            // Emptying the table leaves at most one row for the CA, so each round's lookup sees
            // only that round's CRL.
            con.createStatement().execute("DELETE FROM crl");
            PreparedStatement insert = con.prepareStatement("INSERT INTO crl (issuer_dn, crl) VALUES (?, ?)");
            // The key is the CA's name in the getName form, which must equal the user
            // certificate's issuer name for the lookup to find it.
            insert.setString(1, ca.getSubjectX500Principal().getName());
            insert.setBytes(2, crl(revoke[i]));
            insert.executeUpdate();
            // Round 0 inserts an empty CRL and expects true; round 1 lists the user and expects
            // false.
            assertEquals(!revoke[i], wrapper.checkCRLPrivate(message, db));
        }
        assertTrue(wrapper.getError().endsWith("is revoked"));
        con.close();
    }

    @Test
    public void publicCRLComesFromTheDistributionPoint() throws Exception {
        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("pkiserver.properties");
        String message = signed();
        crl = crl(false);
        assertTrue(wrapper.checkCRLPublic(message));
        crl = crl(true);
        assertFalse(wrapper.checkCRLPublic(message));
        assertTrue(wrapper.getError().endsWith("is revoked"));
    }

    @Test
    public void ocspAnswersGoodOrRevoked() {
        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("pkiserver.properties");
        revoked = false;
        assertTrue(wrapper.tmaxOCSPCheck(user));
        revoked = true;
        assertFalse(wrapper.tmaxOCSPCheck(user));
    }
}
