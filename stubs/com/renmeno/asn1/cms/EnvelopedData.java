package com.renmeno.asn1.cms;

import org.bouncycastle.asn1.cms.ContentInfo;

import com.renmeno.asn1.DEREncodable;

/**
 * Stand-in for the outside library's CMS EnvelopedData: the ContentInfo of type envelopedData
 * (1.2.840.113549.1.7.3) that holds it, which Bouncy Castle's CMSEnvelopedData opens.
 */
public class EnvelopedData extends ContentInfo implements DEREncodable {

    public EnvelopedData(ContentInfo info) {
        super(info.getContentType(), info.getContent());
    }
}
