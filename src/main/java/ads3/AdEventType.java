/*
 * Holds ten string constants in four blank-line groups, each decoded once when the class
 * initializes. Because each initializer is a method call, these are not compile-time constants and
 * are not inlined into callers.
 */
package ads3;

import app.crypto.XorCipher;

public class AdEventType {
   public static final String BANNER = XorCipher.xorDecodeToString(new byte[]{},"");
   public static final String NATIVE = XorCipher.xorDecodeToString(new byte[]{},"");
   public static final String INTERSTITIAL = XorCipher.xorDecodeToString(new byte[]{},"");
   public static final String VIDEO = XorCipher.xorDecodeToString(new byte[]{},"");

   public static final String REQUEST = XorCipher.xorDecodeToString(new byte[]{},"");
   public static final String IMPRESSION = XorCipher.xorDecodeToString(new byte[]{},"");
   public static final String CLICK = XorCipher.xorDecodeToString(new byte[]{},"");

   public static final String REVENUE = XorCipher.xorDecodeToString(new byte[]{},"");

   public static final String REWARDED = XorCipher.xorDecodeToString(new byte[]{},"");
   public static final String CLOSE = XorCipher.xorDecodeToString(new byte[]{},"");
}
