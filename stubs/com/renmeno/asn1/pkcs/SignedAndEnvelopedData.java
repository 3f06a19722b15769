package com.renmeno.asn1.pkcs;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

import com.renmeno.asn1.DEREncodable;

/**
 * Stand-in for the outside library's PKCS#7 SignedAndEnvelopedData (1.2.840.113549.1.7.4), which
 * Bouncy Castle lacks: its fields, parsed with Bouncy Castle's ASN.1 classes.
 */
public class SignedAndEnvelopedData extends ASN1Object implements DEREncodable {

    public ASN1Integer version;
    public ASN1Set recipientInfos;
    public ASN1Set digestAlgorithms;
    public EncryptedContentInfo encryptedContentInfo;
    /** [0] IMPLICIT, or null */
    public ASN1Set certificates;
    /** [1] IMPLICIT, or null */
    public ASN1Set crls;
    public ASN1Set signerInfos;

    private ASN1Sequence sequence;

    public SignedAndEnvelopedData(ASN1Sequence sequence) {
        this.sequence = sequence;
        version = ASN1Integer.getInstance(sequence.getObjectAt(0));
        recipientInfos = ASN1Set.getInstance(sequence.getObjectAt(1));
        digestAlgorithms = ASN1Set.getInstance(sequence.getObjectAt(2));
        encryptedContentInfo = EncryptedContentInfo.getInstance(sequence.getObjectAt(3));
        for (int i = 4; i < sequence.size(); i++) {
            ASN1Encodable field = sequence.getObjectAt(i);
            if (!(field instanceof ASN1TaggedObject)) {
                signerInfos = ASN1Set.getInstance(field);
            } else if (((ASN1TaggedObject) field).getTagNo() == 0) {
                certificates = ASN1Set.getInstance((ASN1TaggedObject) field, false);
            } else {
                crls = ASN1Set.getInstance((ASN1TaggedObject) field, false);
            }
        }
    }

    public ASN1Primitive toASN1Primitive() {
        return sequence;
    }
}
