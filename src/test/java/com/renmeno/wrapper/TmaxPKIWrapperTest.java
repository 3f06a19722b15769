/*
 * Tests building the wrapper, the password and certificate helpers of TmaxWrapperUtil, and reading
 * client messages. Each test makes its own wrapper, and the constructor loads the server
 * certificate and the user chain (user, CA) that the messages are built from. Failures are checked
 * in two ways: getError must equal the one text in FAILED, and getParameter must give null.
 */
package com.renmeno.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import com.renmeno.wrapper.util.TmaxWrapperUtil;

/**
 * Settings, key loading, start, and reading what the client sent, as a server page does it.
 */
public class TmaxPKIWrapperTest {

    /**
     * Exact error text that every failed decryption below must leave.
     */
    static final String FAILED = "\ub370\uc774\ud130 \ubcf5\ud638\ud654 \uc2e4\ud328";
    static final String FORM = "name=Hong Gildong&amount=50000";
    static final String KEY_PW = Client.SETTINGS.getString("server.keypasswd");

    X509Certificate server;
    X509Certificate[] user;

    public TmaxPKIWrapperTest() throws Exception {
        server = Client.cert("server");
        user = new X509Certificate[] { Client.cert("user"), Client.cert("ca") };
    }

    static void assertForm(TmaxPKIWrapper wrapper) {
        assertEquals("Hong Gildong", wrapper.getParameter("name"));
        assertEquals("50000", wrapper.getParameter("amount"));
    }

    @Test
    public void configConstructorLoadsBundledKeysAndSetDataReadsEachField() throws Exception {
        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("pkiserver.properties");
        wrapper.setData(Client.envelope(FORM, server));
        assertForm(wrapper);
        assertNull(wrapper.getError());
    }

    @Test
    public void explicitPathConstructorTakesTheDelimiterFromTheBundle() throws Exception {
        // Clearing the private static _config by reflection makes this constructor load the
        // settings itself, rather than reuse a value an earlier test left there.
        Field config = TmaxPKIWrapper.class.getDeclaredField("_config"); // as in a new JVM
        config.setAccessible(true);
        config.set(null, null);
        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("stubs/pki/server.key", KEY_PW, "stubs/pki/server.der");
        wrapper.setData(Client.envelope(FORM, server));
        assertForm(wrapper);
    }

    @Test
    public void wrongKeyPasswordLeavesNoKey() throws Exception {
        String wrong = "OadLg7mZnBOrxU99jaL1fA==";
        // A wrong password does not make the constructor throw; it shows only when setData cannot
        // decrypt.
        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("stubs/pki/server.key", wrong, "stubs/pki/server.der");
        wrapper.setData(Client.envelope(FORM, server));
        assertEquals(FAILED, wrapper.getError());
    }

    @Test
    public void utilLoadsPasswordsAndCertificates() throws Exception {
        assertEquals("demo1234", new String(TmaxWrapperUtil.decryptPW(KEY_PW)));
        assertEquals("demo1234", new String(TmaxWrapperUtil.decryptedKeyPass(KEY_PW)));
        // An empty protected password gives null rather than an empty one.
        assertNull(TmaxWrapperUtil.decryptPW(""));

        String path = "stubs/pki/server.der";
        assertEquals(server, TmaxWrapperUtil.getCertificate(path));
        assertEquals(server, TmaxWrapperUtil.getCertificate(new FileInputStream(path)));
        // PEM built by hand: Base64 broken after every 64 characters, between the armour lines.
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.toBase64String(server.getEncoded()).replaceAll("(.{64})", "$1\n")
                + "\n-----END CERTIFICATE-----\n";
        assertEquals(server, TmaxWrapperUtil.getCertificatePEMToX509(pem));
        // trimMsg drops the armour lines and all whitespace, so " A " and "B" join to AB.
        assertEquals("AB", TmaxWrapperUtil.trimMsg("-----BEGIN X-----\n A \nB\n-----END X-----"));

        String text = TmaxWrapperUtil.loadCertString(path);
        // The armour has two spaces. After the header's newline, the lines are joined by the two
        // characters backslash and n, not by newlines, and the body check below removes them
        // before decoding.
        assertTrue(text.startsWith("-----BEGIN  X509 CERTIFICATE-----\n"));
        assertTrue(text.endsWith("\\n-----END  X509 CERTIFICATE-----"));
        String body = text.substring(text.indexOf('\n') + 1, text.lastIndexOf("-----END"));
        assertArrayEquals(server.getEncoded(), Base64.decode(body.replaceAll("\\\\n", "")));
    }

    @Test
    public void mainStartsAndLoads() {
        TmaxPKIWrapper.main(new String[0]);
    }

    @Test
    public void signedAndEnvelopedDataGivesFieldsTextAndSigner() throws Exception {
        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("pkiserver.properties");
        String signed = Client.signAndEnvelope(FORM, server, Client.key("user"), user);
        wrapper.setDataAndCert(signed);
        assertForm(wrapper);
        // decryptedData gives the text without its OCTET STRING wrapping, and getUserCertificate
        // gives the first certificate of the chain.
        assertEquals(FORM, wrapper.decryptedData(signed));
        assertEquals(user[0], wrapper.getUserCertificate(signed));
        assertNull(wrapper.getError());
    }

    @Test
    public void undecryptableMessagesAreReported() throws Exception {
        // Five failures: empty, not Base64, enveloped for the user rather than the server, signed
        // but enveloped for the CA, and signed with the server key while naming the user
        // certificate so the signature fails. The first three go to setData.
        String[] bad = { "", "garbage!", Client.envelope(FORM, user[0]),
                Client.signAndEnvelope(FORM, user[1], Client.key("user"), user),
                Client.signAndEnvelope(FORM, server, Client.key("server"), user) };
        for (int i = 0; i < bad.length; i++) {
            TmaxPKIWrapper wrapper = new TmaxPKIWrapper("pkiserver.properties");
            if (i < 3) {
                wrapper.setData(bad[i]);
            } else {
                wrapper.setDataAndCert(bad[i]);
            }
            assertEquals(FAILED, wrapper.getError());
            assertNull(wrapper.getParameter("name"));
        }
        TmaxPKIWrapper reused = new TmaxPKIWrapper("pkiserver.properties");
        reused.setData(Client.envelope(FORM, server));
        // A failed setData after a good one must not leave the earlier fields readable.
        reused.setData("garbage!");
        assertNull(reused.getParameter("name"));
    }
}
