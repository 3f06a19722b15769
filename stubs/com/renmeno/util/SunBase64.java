package com.renmeno.util;

import org.bouncycastle.util.encoders.Base64;

/**
 * Stand-in for the outside library's SunBase64: plain Base64, no line breaks, handed to Bouncy
 * Castle.
 */
public class SunBase64 {

    public static byte[] base64ToByteArray(String text) {
        return Base64.decode(text);
    }

    public static String byteArrayToBase64(byte[] data) {
        return Base64.toBase64String(data);
    }
}
