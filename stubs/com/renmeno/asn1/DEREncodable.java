package com.renmeno.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * Stand-in for the outside library's DEREncodable: the type that its parsers return.
 */
public interface DEREncodable extends ASN1Encodable {
}
