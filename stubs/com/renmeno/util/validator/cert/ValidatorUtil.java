package com.renmeno.util.validator.cert;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * Stand-in for the outside library's ValidatorUtil: reads a certificate's policy OIDs with Bouncy
 * Castle and matches them against the private CA's arc and the accredited public CAs' policies.
 */
public class ValidatorUtil {

    /** the arc of the private CA's certificate policies */
    private static final String PRIVATE_ARC = "1.3.6.1.4.1.14586.10.";

    /**
     * The accredited public CAs' policy OIDs, by kind: row i belongs to the usage bit 0x02 << i
     * (personal, organisation, corporate, server, other).
     */
    private static final String[][] PUBLIC_POLICIES = {
        { "1.2.410.200004.5.2.1.2", "1.2.410.200004.5.1.1.5", "1.2.410.200005.1.1.1",
          "1.2.410.200004.5.3.1.9", "1.2.410.200004.5.4.1.1", "1.2.410.200012.1.1.1" },
        { "1.2.410.200004.5.3.1.1" },
        { "1.2.410.200004.5.2.1.1", "1.2.410.200004.5.1.1.7", "1.2.410.200005.1.1.5",
          "1.2.410.200004.5.3.1.2", "1.2.410.200004.5.4.1.2", "1.2.410.200012.1.1.3" },
        { "1.2.410.200004.5.1.1.10" },
        { "1.2.410.200005.1.1.4", "1.2.410.200004.5.2.1.7.1", "1.2.410.200004.5.1.1.9" } };

    public static boolean isTmaxPrivate(X509Certificate cert) throws Exception {
        PolicyInformation[] policies = policies(cert);
        for (int i = 0; i < policies.length; i++) {
            if (policies[i].getPolicyIdentifier().getId().startsWith(PRIVATE_ARC)) {
                return true;
            }
        }
        return false;
    }

    public static boolean verifyPublicPolicyId(X509Certificate cert, int usage) throws Exception {
        PolicyInformation[] policies = policies(cert);
        for (int i = 0; i < policies.length; i++) {
            String id = policies[i].getPolicyIdentifier().getId();
            for (int kind = 0; kind < PUBLIC_POLICIES.length; kind++) {
                for (int j = 0; (usage & (0x02 << kind)) != 0 && j < PUBLIC_POLICIES[kind].length; j++) {
                    if (PUBLIC_POLICIES[kind][j].equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static PolicyInformation[] policies(X509Certificate cert) throws Exception {
        byte[] value = cert.getExtensionValue(Extension.certificatePolicies.getId());
        if (value == null) {
            return new PolicyInformation[0];
        }
        return CertificatePolicies.getInstance(JcaX509ExtensionUtils.parseExtensionValue(value))
                .getPolicyInformation();
    }
}
