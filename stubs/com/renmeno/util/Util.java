package com.renmeno.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.renmeno.asn1.DEREncodable;
import com.renmeno.asn1.DERInputStream;

/**
 * Stand-in for the outside library's Util: only the called member.
 */
public class Util {

    public static DEREncodable toDEREncodable(byte[] data) throws IOException {
        return new DERInputStream(new ByteArrayInputStream(data)).readObject();
    }
}
