package com.renmeno.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Stand-in for the outside library's DERInputStream: reads DER objects with Bouncy Castle.
 */
public class DERInputStream {

    private ASN1InputStream in;

    public DERInputStream(InputStream in) {
        this.in = new ASN1InputStream(in);
    }

    /**
     * Reads one DER object; an OCTET STRING comes back as a DEROctetString.
     */
    public DEREncodable readObject() throws IOException {
        final ASN1Primitive object = in.readObject();
        if (object instanceof ASN1OctetString) {
            return new DEROctetString(((ASN1OctetString) object).getOctets());
        }
        return new DEREncodable() {
            public ASN1Primitive toASN1Primitive() {
                return object;
            }
        };
    }
}
