/*
 * Builds the Base64 messages the tests give the wrapper, from the certificates and
 * password-protected keys under stubs/pki. Both kinds of message start from the same step: the
 * text is wrapped as the DER of an OCTET STRING and put in a CMS enveloped-data for the server
 * certificate with SEED-CBC. signAndEnvelope then takes that structure apart. It combines its
 * recipient infos and encrypted content with a signature over the same DER bytes into a PKCS#7
 * signed-and-enveloped ContentInfo.
 */
package com.renmeno.wrapper;

import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import com.renmeno.wrapper.util.TmaxWrapperUtil;

/**
 * The client's part, as a browser PKI client does it: envelopes, or signs and envelopes, form text
 * (DER of an OCTET STRING) for the server's certificate, in SEED-CBC, with stubs/pki's material.
 */
public class Client {

    public static final ResourceBundle SETTINGS = ResourceBundle.getBundle("com.renmeno.wrapper.dat.pkiserver");

    public static X509Certificate cert(String name) throws Exception {
        return TmaxWrapperUtil.loadCert("stubs/pki/" + name + ".der");
    }

    /** The demo keys share the server key's password. */
    public static PrivateKey key(String name) throws Exception {
        return TmaxWrapperUtil.loadKey("stubs/pki/" + name + ".key", SETTINGS.getString("server.keypasswd"));
    }

    public static String envelope(String text, X509Certificate server) throws Exception {
        // getBytes() uses the platform charset, so non-ASCII text gives different bytes on
        // different JVMs.
        return Base64.toBase64String(enveloped(new DEROctetString(text.getBytes()).getEncoded(), server));
    }

    /** @param chain the signer's certificate, then its issuers' */
    public static String signAndEnvelope(String text, X509Certificate server, PrivateKey signerKey,
            X509Certificate[] chain) throws Exception {
        byte[] content = new DEROctetString(text.getBytes()).getEncoded();
        // Enveloping first, then lifting out its parts, gives the encrypted content and the
        // server's recipient info that the signed message reuses unchanged.
        EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(enveloped(content, server)).getContent());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signerKey);
        // The signature covers the whole DER OCTET STRING, tag and length included: the same bytes
        // that are encrypted.
        signature.update(content);
        AlgorithmIdentifier sha256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256);
        // A version 1 SignerInfo names the signer by chain[0]'s issuer and serial; with no
        // authenticated attributes, the RSA signature is over the content itself.
        SignerInfo signer = new SignerInfo(new ASN1Integer(1),
                new IssuerAndSerialNumber(X500Name.getInstance(chain[0].getIssuerX500Principal().getEncoded()),
                        chain[0].getSerialNumber()), sha256, null,
                new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption),
                new DEROctetString(signature.sign()), null);
        ASN1EncodableVector certs = new ASN1EncodableVector();
        for (int i = 0; i < chain.length; i++) {
            certs.add(Certificate.getInstance(chain[i].getEncoded()));
        }
        // Field order is version, recipientInfos, digestAlgorithms, encryptedContentInfo,
        // certificates, signerInfos; the certificates set, tagged [0], sits between the encrypted
        // content and the signer infos.
        ASN1EncodableVector fields = new ASN1EncodableVector();
        fields.add(new ASN1Integer(1));
        fields.add(env.getRecipientInfos());
        fields.add(new DERSet(sha256));
        fields.add(env.getEncryptedContentInfo());
        // false makes the [0] tag implicit, so it replaces the SET tag.
        fields.add(new DERTaggedObject(false, 0, new DERSet(certs)));
        fields.add(new DERSet(signer));
        return Base64.toBase64String(new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData,
                new DERSequence(fields)).getEncoded());
    }

    /**
     * Returns the DER ContentInfo of a CMS enveloped-data with one key-transport recipient, the
     * given certificate; each call makes a new random content key.
     */
    private static byte[] enveloped(byte[] content, X509Certificate server) throws Exception {
        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(server));
        return generator.generate(new CMSProcessableByteArray(content),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.SEED_CBC).setProvider(new BouncyCastleProvider()).build()).getEncoded();
    }
}
