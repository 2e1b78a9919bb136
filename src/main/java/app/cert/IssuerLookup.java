/*
 * Single-method lookup from a certificate to its trusted issuer certificate.
 */
package app.cert;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted certificate that issued and signed a certificate, or null.
 */
public interface IssuerLookup {
    X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
