/*
 * Builds an OCSP request signed with the init key for certs[0] issued by certs[1], and posts it to
 * the init URI, so init must come first. It returns whether the matching response says good.
 */
package com.renmeno.util.validator.cert;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Stand-in for the outside library's TmaxOCSPChecker: asks an OCSP responder over HTTP, with Bouncy
 * Castle's OCSP classes, for the status of a certificate.
 */
public class TmaxOCSPChecker {

    private PrivateKey requestorKey;
    private X509Certificate requestor;
    private X509Certificate requestorCA;
    private String ocspURI;

    public void init(PrivateKey requestorKey, X509Certificate requestor,
            X509Certificate requestorCA, String ocspURI) {
        this.requestorKey = requestorKey;
        this.requestor = requestor;
        this.requestorCA = requestorCA;
        this.ocspURI = ocspURI;
    }

    /**
     * @param certs the user's certificate and its issuer's
     * @return true for status good, false for revoked or unknown
     * @throws Exception when the exchange fails or the response's signature does not verify
     */
    public boolean isValid(X509Certificate[] certs) throws Exception {
        CertificateID id = new CertificateID(new JcaDigestCalculatorProviderBuilder().build()
                .get(CertificateID.HASH_SHA1), new JcaX509CertificateHolder(certs[1]),
                certs[0].getSerialNumber());
        OCSPReqBuilder request = new OCSPReqBuilder().addRequest(id);
        request.setRequestorName(X500Name.getInstance(requestor.getSubjectX500Principal().getEncoded()));
        byte[] body = request.build(new JcaContentSignerBuilder("SHA256withRSA").build(requestorKey),
                new X509CertificateHolder[] { new JcaX509CertificateHolder(requestor),
                        new JcaX509CertificateHolder(requestorCA) }).getEncoded();

        HttpURLConnection con = (HttpURLConnection) new URL(ocspURI).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/ocsp-request");
        OutputStream out = con.getOutputStream();
        out.write(body);
        out.close();
        OCSPResp response = new OCSPResp(con.getInputStream());
        if (response.getStatus() != OCSPResp.SUCCESSFUL) {
            throw new OCSPException("OCSP response status " + response.getStatus());
        }
        BasicOCSPResp basic = (BasicOCSPResp) response.getResponseObject();
        if (!signedBy(basic, certs[1])) {
            throw new OCSPException("OCSP response signature does not verify");
        }
        SingleResp[] responses = basic.getResponses();
        for (int i = 0; i < responses.length; i++) {
            if (responses[i].getCertID().equals(id)) {
                return responses[i].getCertStatus() == CertificateStatus.GOOD;
            }
        }
        throw new OCSPException("no OCSP response for " + certs[0].getSerialNumber());
    }

    /**
     * True when the response is signed by ca, or by a responder certificate that ca issued.
     */
    private static boolean signedBy(BasicOCSPResp basic, X509Certificate ca) throws Exception {
        JcaContentVerifierProviderBuilder verifiers = new JcaContentVerifierProviderBuilder();
        // A response signed by the issuer itself passes; otherwise a responder certificate carried
        // in the response must be issued by ca and must sign it.
        if (basic.isSignatureValid(verifiers.build(ca))) {
            return true;
        }
        X509CertificateHolder[] certs = basic.getCerts();
        for (int i = 0; i < certs.length; i++) {
            if (certs[i].isSignatureValid(verifiers.build(ca))
                    && basic.isSignatureValid(verifiers.build(certs[i]))) {
                return true;
            }
        }
        return false;
    }
}
