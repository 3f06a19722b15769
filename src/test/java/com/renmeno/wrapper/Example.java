/*
 * Shows both ways a server page reads client data: setData on a message enveloped for the server,
 * then setDataAndCert on one that is also signed with the user key. It prints the fields each
 * gives, the text and signer that decryptedData and getUserCertificate read from the signed
 * message, and the last error.
 */
package com.renmeno.wrapper;

import java.security.cert.X509Certificate;

/**
 * The README's example: the client's part (Client), then the wrapper as a server page calls it.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        X509Certificate server = Client.cert("server");
        // Signer first, then issuer.
        X509Certificate[] user = { Client.cert("user"), Client.cert("ca") };
        String form = "name=Hong Gildong&amount=50000";

        TmaxPKIWrapper wrapper = new TmaxPKIWrapper("pkiserver.properties");
        wrapper.setData(Client.envelope(form, server));
        System.out.println("setData:        name=" + wrapper.getParameter("name") + " amount=" + wrapper.getParameter("amount"));

        String signed = Client.signAndEnvelope(form, server, Client.key("user"), user);
        wrapper.setDataAndCert(signed);
        System.out.println("setDataAndCert: name=" + wrapper.getParameter("name") + " amount=" + wrapper.getParameter("amount"));
        System.out.println("decryptedData:  " + wrapper.decryptedData(signed));
        System.out.println("signer:         " + wrapper.getUserCertificate(signed).getSubjectX500Principal());
        System.out.println("error:          " + wrapper.getError());
    }
}
