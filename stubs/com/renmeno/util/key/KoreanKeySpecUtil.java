/*
 * Reads the whole encrypted PKCS#8 stream in decryptInit and closes it; decryptFinal then decrypts
 * the buffered bytes with Bouncy Castle.
 */
package com.renmeno.util.key;

import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.util.io.Streams;

/**
 * Stand-in for the outside library's KoreanKeySpecUtil: reads an encrypted PKCS#8 key file (DER
 * EncryptedPrivateKeyInfo) and decrypts it with Bouncy Castle.
 */
public class KoreanKeySpecUtil {

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private byte[] encrypted;

    public void decryptInit(InputStream in) throws IOException {
        encrypted = Streams.readAll(in);
        in.close();
    }

    public KeySpec decryptFinal(char[] password) throws Exception {
        PKCS8EncryptedPrivateKeyInfo info = new PKCS8EncryptedPrivateKeyInfo(encrypted);
        return new PKCS8EncodedKeySpec(info.decryptPrivateKeyInfo(
                new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider("BC").build(password)).getEncoded());
    }
}
