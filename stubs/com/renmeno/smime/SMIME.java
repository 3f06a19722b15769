package com.renmeno.smime;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import com.renmeno.asn1.DEREncodable;
import com.renmeno.asn1.cms.EnvelopedData;
import com.renmeno.asn1.pkcs.SignedAndEnvelopedData;

/**
 * Stand-in for the outside library's SMIME: reads a DER ContentInfo with Bouncy Castle.
 */
public class SMIME {

    /**
     * @return the EnvelopedData or SignedAndEnvelopedData that the ContentInfo holds
     * @throws IOException for any other content type
     */
    public static DEREncodable getInstance(InputStream in) throws IOException {
        ContentInfo info = ContentInfo.getInstance(new ASN1InputStream(in).readObject());
        if (CMSObjectIdentifiers.envelopedData.equals(info.getContentType())) {
            return new EnvelopedData(info);
        }
        if (PKCSObjectIdentifiers.signedAndEnvelopedData.equals(info.getContentType())) {
            return new SignedAndEnvelopedData(ASN1Sequence.getInstance(info.getContent()));
        }
        throw new IOException("not enveloped data: " + info.getContentType());
    }
}
