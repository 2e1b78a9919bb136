/*
 * Builds a small EC certificate hierarchy in memory with Bouncy Castle. It checks that
 * ChainBuilder.clean, given a CertIndex holding only the root, reorders a shuffled chain into
 * leaf, intermediate, root order. It also checks that clean throws SSLPeerUnverifiedException for
 * a chain whose root is a different self-signed certificate.
 */
package app.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class ChainBuilderTest {

    /**
     * Each call returns a new 256-bit EC key pair, so every certificate below has its own key
     * unless a pair is deliberately reused.
     */
    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    /**
     * The issuer name and signing key are passed apart from the subject. Passing the same name and
     * pair for both therefore yields a self-signed root.
     */
    private static X509Certificate cert(String subject, KeyPair own, String issuer, KeyPair signer)
            throws Exception {
        // The current time in milliseconds serves as the serial. Validity runs from one minute
        // before now to one hour after, so each certificate is valid while the test runs.
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer),
                BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 3_600_000),
                new X500Name("CN=" + subject), own.getPublic());
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(signer.getPrivate())));
    }

    @Test
    public void ordersShuffledChainUpToTrustedRootAndRefusesForeignChain() throws Exception {
        KeyPair rootKeys = keys();
        KeyPair midKeys = keys();
        KeyPair leafKeys = keys();
        X509Certificate root = cert("root", rootKeys, "root", rootKeys);
        X509Certificate mid = cert("mid", midKeys, "root", rootKeys);
        X509Certificate leaf = cert("leaf", leafKeys, "mid", midKeys);
        ChainBuilder builder = new ChainBuilder(new CertIndex(root));

        // The input order is leaf, root, mid. The expected output follows the issuer links leaf to
        // mid to root.
        List<Certificate> cleaned = builder.clean(Arrays.<Certificate>asList(leaf, root, mid), "example.test");
        assertEquals(Arrays.<Certificate>asList(leaf, mid, root), cleaned);

        KeyPair otherKeys = keys();
        X509Certificate otherRoot = cert("other", otherKeys, "other", otherKeys);
        // The foreign leaf reuses the leaf's subject and key but is signed by otherRoot, so only
        // its issuer and signature differ.
        X509Certificate foreignLeaf = cert("leaf", leafKeys, "other", otherKeys);
        try {
            builder.clean(Arrays.<Certificate>asList(foreignLeaf, otherRoot), "example.test");
            fail("a chain that does not reach the trusted root is refused");
        } catch (SSLPeerUnverifiedException expected) {
        }
    }
}
