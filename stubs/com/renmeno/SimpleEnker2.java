package com.renmeno;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the outside library's SimpleEnker2, which recovers the passwords that the settings
 * hold protected. This stand-in's own format: Base64 of AES-128-ECB with the fixed key below, as
 * <code>openssl enc -aes-128-ecb -K &lt;KEY&gt; -base64 -A</code> makes it (README).
 */
public class SimpleEnker2 {

    private static final byte[] KEY = Hex.decode("3165294c3beed23e9eca5eab026b2990");

    public static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.decode(text)), "UTF-8");
    }
}
