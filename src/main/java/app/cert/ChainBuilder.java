package app.cert;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.crypto.XorCipher;

/**
 * Given a list of certificates in a potentially-illegal chain ordering,
 * return a chain of the certificates in which each certificate is signed by
 * (and immediately follows) the next.
 *
 */
public final class ChainBuilder extends CertPathCleaner {

    /**
     * The maximum number of steps taken when building a chain. If no trust
     * anchor is reached within this many steps, the chain is rejected.
     */
    private static final int MAX_DEPTH = 9;

    /**
     * Used to find the issuers of certificates. If necessary, a
     * certificate will be added to the chain and used as a trust anchor.
     */
    private final IssuerLookup issuerLookup;

    public ChainBuilder(IssuerLookup issuerLookup) {
        this.issuerLookup = issuerLookup;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostName)
            throws SSLPeerUnverifiedException {

        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> cleanedChain = new ArrayList<>();
        cleanedChain.add(queue.removeFirst());

        boolean foundTrustedCertificate = false;

        for (int i = 0; i < MAX_DEPTH; i++) {
            X509Certificate toVerify = (X509Certificate)
                    cleanedChain.get(cleanedChain.size() - 1);

            // If this cert has been signed by a trusted cert, use that.
            X509Certificate trustedCert =
                    issuerLookup.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                if (cleanedChain.size() > 1 || !toVerify.equals(trustedCert)) {
                    cleanedChain.add(trustedCert);
                }
                if (isIssuedBy(trustedCert, trustedCert)) {
                    return cleanedChain;
                }

                /*
                 * Sometimes chains are signed by valid intermediate
                 * certificates that are not trust anchors. If we find
                 * a valid certificate in our trust store, we keep
                 * building the chain from there and record that a
                 * trusted certificate was found; the chain built so far
                 * is then accepted if no further issuer turns up.
                 */
                foundTrustedCertificate = true;
                continue;
            }

            // Search for a certificate in the chain that signed this cert.
            Iterator<Certificate> remaining = queue.iterator();
            boolean foundIssuer = false;
            while (remaining.hasNext()) {
                X509Certificate possibleIssuer = (X509Certificate) remaining.next();
                if (isIssuedBy(toVerify, possibleIssuer)) {
                    remaining.remove();
                    cleanedChain.add(possibleIssuer);
                    foundIssuer = true;
                    break;
                }
            }

            if (!foundIssuer) {
                if (!foundTrustedCertificate) {
                    throw new SSLPeerUnverifiedException(XorCipher.xorDec(new byte[]{}, "") + toVerify);
                }
                return cleanedChain;
            }
        }

        /*
         * We've reached the maximum length of a chain without finding
         * a trust anchor.
         */
        throw new SSLPeerUnverifiedException(XorCipher.xorDec(new byte[]{}, "") + cleanedChain);
    }

    /**
     * Returns {@code true} if {@code toVerify} was signed by {@code
     * signingCert}.
     */
    private boolean isIssuedBy(X509Certificate toVerify,
                               X509Certificate signingCert) {
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException ignored) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return issuerLookup.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ChainBuilder)) {
            return false;
        }
        ChainBuilder that = (ChainBuilder) other;
        return that.issuerLookup.equals(issuerLookup);
    }
}
