package com.renmeno.smime;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

import com.renmeno.asn1.cms.EnvelopedData;
import com.renmeno.asn1.pkcs.SignedAndEnvelopedData;

/**
 * Stand-in for the outside library's SMIMEv2: opens enveloped and signed-and-enveloped data with
 * Bouncy Castle (which holds SEED-CBC as well as AES-CBC) and verifies the signatures.
 */
public class SMIMEv2 extends SMIME {

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private Collection signerCertificates;

    /**
     * Decrypts the content for the recipient that the certificate (issuer and serial) names.
     */
    public byte[] unEnveloped(EnvelopedData data, PrivateKey key, X509Certificate cert)
            throws Exception {
        RecipientInformation recipient = new CMSEnvelopedData(data).getRecipientInfos()
                .get(new JceKeyTransRecipientId(cert));
        if (recipient == null) {
            throw new CMSException("no recipient for " + cert.getSubjectX500Principal());
        }
        return recipient.getContent(new JceKeyTransEnvelopedRecipient(key).setProvider("BC"));
    }

    /**
     * Decrypts the content as unEnveloped does, then verifies each signer's encryptedDigest over
     * it with the signer's certificate from the certificates field.
     *
     * @param flag not used by this stand-in
     */
    public byte[] unEnvelopedAndVerify(SignedAndEnvelopedData data, PrivateKey key,
            X509Certificate cert, boolean flag) throws Exception {
        byte[] content = unEnveloped(new EnvelopedData(new ContentInfo(
                CMSObjectIdentifiers.envelopedData, new org.bouncycastle.asn1.cms.EnvelopedData(
                        null, data.recipientInfos, data.encryptedContentInfo, (ASN1Set) null))),
                key, cert);
        Collection certs = new ArrayList();
        for (int i = 0; data.certificates != null && i < data.certificates.size(); i++) {
            certs.add(CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(data.certificates.getObjectAt(i).toASN1Primitive().getEncoded())));
        }
        Collection signers = new ArrayList();
        for (int i = 0; i < data.signerInfos.size(); i++) {
            SignerInfo info = SignerInfo.getInstance(data.signerInfos.getObjectAt(i));
            X509Certificate signer = findSigner(certs, info.getIssuerAndSerialNumber());
            Signature signature = Signature.getInstance(new DefaultAlgorithmNameFinder()
                    .getAlgorithmName(info.getDigestAlgorithm()) + "withRSA");
            signature.initVerify(signer);
            signature.update(content);
            if (!signature.verify(info.getEncryptedDigest().getOctets())) {
                throw new SignatureException("signature of " + signer.getSubjectX500Principal()
                        + " does not verify");
            }
            signers.add(chain(certs, signer));
        }
        signerCertificates = signers;
        return content;
    }

    /**
     * @return for each signer of the last unEnvelopedAndVerify, an X509Certificate[] of its
     *         certificate followed by its issuers
     */
    public Collection getSignerCertificates() {
        return signerCertificates;
    }

    private static X509Certificate findSigner(Collection certs, IssuerAndSerialNumber id)
            throws Exception {
        X500Principal issuer = new X500Principal(id.getName().getEncoded());
        for (Iterator it = certs.iterator(); it.hasNext();) {
            X509Certificate cert = (X509Certificate) it.next();
            if (cert.getIssuerX500Principal().equals(issuer)
                    && cert.getSerialNumber().equals(id.getCertificateSerialNumber().getValue())) {
                return cert;
            }
        }
        throw new SignatureException("no certificate for signer " + issuer + " "
                + id.getCertificateSerialNumber().getValue());
    }

    private static X509Certificate[] chain(Collection certs, X509Certificate signer) {
        ArrayList chain = new ArrayList();
        X509Certificate current = signer;
        while (current != null && !chain.contains(current)) {
            chain.add(current);
            X500Principal issuer = current.getIssuerX500Principal();
            current = null;
            for (Iterator it = certs.iterator(); it.hasNext();) {
                X509Certificate cert = (X509Certificate) it.next();
                if (cert.getSubjectX500Principal().equals(issuer)) {
                    current = cert;
                }
            }
        }
        return (X509Certificate[]) chain.toArray(new X509Certificate[chain.size()]);
    }
}
