/*
 * Abstract step that gets a server's certificates with the hostname and returns the chain to use;
 * implementations may throw SSLPeerUnverifiedException.
 */
package app.cert;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Turns the certificates a server sent into a chain that ends at a trusted root.
 */
public abstract class CertPathCleaner {
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
