/*
 * Static helpers that unlock an RSA private key from an encrypted key file and read X.509
 * certificates from files, streams or PEM text. Passwords arrive encrypted and go through
 * SimpleEnker2 before unlocking the key. loadCertString re-encodes a loaded certificate as base64
 * wrapped by formatPEM, while getCertificatePEMToX509 strips armour lines with trimMsg and decodes
 * base64 before parsing.
 */
package com.renmeno.wrapper.util;

import com.renmeno.SimpleEnker2;
import com.renmeno.util.SunBase64;
import com.renmeno.util.key.KoreanKeySpecUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class TmaxWrapperUtil {

    /**
     * decryptInit reads the key file first, then decryptFinal with the decrypted password yields
     * the spec the RSA KeyFactory turns into a PrivateKey, so the calls must keep this order.
     */
    public static PrivateKey loadKey(String keyPath, String encKey)
            throws Exception {
        KoreanKeySpecUtil ku = new KoreanKeySpecUtil();
        ku.decryptInit(new FileInputStream(keyPath));
        return KeyFactory.getInstance("RSA").generatePrivate(ku.decryptFinal(decryptPW(encKey)));
    }
    
    public static char[] decryptPW(String pw) throws Exception {

        // Null or empty input returns null without calling the decrypter.
        if (null == pw || 0 == pw.length())
            return null;
        return SimpleEnker2.decrypt(pw).toCharArray();
    }

    public static char[] decryptedKeyPass(String encKey) throws Exception {
        // Unlike decryptPW, there is no null or empty check here.
        return SimpleEnker2.decrypt(encKey).toCharArray();
    }
    
    public static X509Certificate loadCert(String certPath) throws Exception {
        FileInputStream input = new FileInputStream(certPath);
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(input);
        } finally {
            // Closing in finally releases the file even when parsing throws.
            input.close();
        }
    }

    public static String loadCertString(String certPath) throws Exception {
        X509Certificate certificate = loadCert(certPath);
        byte[] encoded = certificate.getEncoded();

        return formatPEM(SunBase64.byteArrayToBase64(encoded),
                "X509 CERTIFICATE", 1);
    }

    public static X509Certificate getCertificate(InputStream input)
            throws Exception {
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) certFactory.generateCertificate(input);
    }

    public static X509Certificate getCertificate(String certPath)
            throws Exception {

        InputStream is = new FileInputStream(certPath);
        try {
            return getCertificate(is);
        } finally {
            is.close();
        }
    }

    public static X509Certificate getCertificatePEMToX509(String input)
            throws Exception {
        if (input == null || input.length() == 0)
            return null;

        // Leaves only the joined base64 body for decoding.
        String trimmed = trimMsg(input);
        return getCertificate(new ByteArrayInputStream(
                SunBase64.base64ToByteArray(trimmed)));
    }

    private static String formatPEM(String cert, String title, int iType) {

        if (cert == null || cert.equals("null")) {
            return "";
        }

        int idx = 0;
        int len = cert.length();
        StringBuffer sb = new StringBuffer("-----BEGIN ");
        sb.append(' ');
        sb.append(title);

        // With iType 1, as loadCertString passes, the header ends in a real newline, while each
        // body line ends in the two characters backslash and n, since only 10 selects a real
        // newline there.
        if (iType == 1)
            sb.append("-----\n");
        else
            sb.append("-----\\n");
        // Body is split into lines of 64 characters
        if (len > 0)
            do {
                // For a 100-character body, chunks 0–64 and 64–100 are appended, then idx reaches
                // 128 and the loop stops.
                if (idx + 64 < len)
                    sb.append(cert.substring(idx, idx + 64));
                else
                    sb.append(cert.substring(idx));

                if (iType == 10)
                    sb.append("\n");
                else
                    sb.append("\\n");
                idx += 64;
            } while (idx < len);
        sb.append("-----END ");
        sb.append(' ');
        sb.append(title);
        sb.append("-----");

        return sb.toString();
    }

    public static String trimMsg(String d) {
        StringBuffer buf = new StringBuffer();
        BufferedReader br = new BufferedReader(new StringReader(d));
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                // Any line containing five dashes, such as BEGIN and END lines, is dropped whole.
                if (line.indexOf("-----") != -1)
                    continue;
                buf.append(line.trim());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null rather than partial text when reading fails.
            return null;
        }
        return buf.toString();
    }

}
