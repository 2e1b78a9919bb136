/*
 * Supplies a user-agent string, decoded again by XorCipher on every call.
 */
package app.net;

import app.crypto.XorCipher;

public final class UserAgents {

    public static String userAgent() {
        return XorCipher.xorDecodeToString(new byte[]{}, "");
    }

    private UserAgents() {}
}
