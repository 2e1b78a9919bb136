/*
 * Encrypts with AES-GCM under per-alias 256-bit keys that are generated on first use and kept
 * Base64-encoded in a private SharedPreferences file. The output is Base64 of a random 12-byte IV
 * followed by the ciphertext and its 128-bit tag, and decrypt reads the IV back from the first 12
 * bytes. One instance, tied to the application context, serves every caller.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored values with AES-GCM under a key kept in the app's private storage.
 * The alias names the key; null takes the default one.
 */
public class SecurePrefs {
    private static final String PREFS = "secure_prefs_keys";
    private static final String DEFAULT_ALIAS = "default";
    private static final int IV_LENGTH = 12;

    private static SecurePrefs instance;

    private final SharedPreferences keys;

    private SecurePrefs(Context context) {
        keys = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls cannot build two instances.
     */
    public static synchronized SecurePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SecurePrefs(context);
        }
        return instance;
    }

    public String encrypt(String plain, String alias) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(alias), new GCMParameterSpec(128, iv));
        // GCM adds no padding but appends a 16-byte tag: 5 bytes of plaintext give 12 + 5 + 16 =
        // 33 bytes, 44 Base64 characters.
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encoded, String alias) throws Exception {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(128, in, 0, IV_LENGTH));
        // A wrong key or altered bytes fail the tag check and throw out of this method to the
        // caller.
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    /**
     * Synchronized so two threads asking for a new alias at once cannot generate and store two
     * different keys.
     */
    private synchronized SecretKey key(String alias) throws Exception {
        String name = alias == null ? DEFAULT_ALIAS : alias;
        String stored = keys.getString(name, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        keys.edit().putString(name, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
