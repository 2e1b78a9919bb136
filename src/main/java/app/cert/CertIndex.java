/*
 * Groups CA certificates by subject name and finds a certificate's issuer by looking up its issuer
 * name, then returning the first candidate whose public key verifies its signature.
 */
package app.cert;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * An index of trusted certificate authorities for locating the issuer
 * of a certificate when building a path.
 */
public final class CertIndex implements IssuerLookup {

    /**
     * One subject can map to several CAs, such as a CA with more than one key; the linked set
     * keeps insertion order and drops duplicates.
     */
    private final Map<X500Principal, Set<X509Certificate>> certsBySubject =
            new LinkedHashMap<>();

    /**
     * Creates a new index with the specified CAs.
     */
    public CertIndex(X509Certificate... cas) {
        for (X509Certificate ca : cas) {
            X500Principal subject = ca.getSubjectX500Principal();
            Set<X509Certificate> entry = certsBySubject.get(subject);
            if (entry == null) {
                entry = new LinkedHashSet<>(1);
                certsBySubject.put(subject, entry);
            }
            entry.add(ca);
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate current) {
        X500Principal issuer = current.getIssuerX500Principal();
        final Set<X509Certificate> entry = certsBySubject.get(issuer);
        if (entry == null) {
            return null;
        }

        // Candidates are tried in constructor order; any verification failure is ignored and the
        // next tried, giving null when none verifies.
        for (X509Certificate ca : entry) {
            PublicKey pk = ca.getPublicKey();
            try {
                current.verify(pk);
                return ca;
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CertIndex)) {
            return false;
        }
        CertIndex that = (CertIndex) other;
        // Map and set equality ignore order, so indexes built from the same CAs in any order are
        // equal.
        return that.certsBySubject.equals(certsBySubject);
    }

    @Override
    public int hashCode() {
        return certsBySubject.hashCode();
    }
}
