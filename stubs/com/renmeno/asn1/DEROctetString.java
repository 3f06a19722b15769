package com.renmeno.asn1;

/**
 * Stand-in for the outside library's DEROctetString: an OCTET STRING, held by Bouncy Castle's.
 */
public class DEROctetString extends org.bouncycastle.asn1.DEROctetString implements DEREncodable {

    public DEROctetString(byte[] octets) {
        super(octets);
    }
}
