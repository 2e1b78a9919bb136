/*
 * Round-trips AppUtils' encrypted preference strings, its encrypted files and its
 * Base64-compressed text in the Robolectric application context.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsStorageTest {

    @Test
    public void encryptedValuesAndFilesRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();

        AppUtils.saveEncryptedString(context, "token", "secret-value");
        assertEquals("secret-value", AppUtils.loadDecryptedString(context, "token", ""));

        AppUtils.writeFile(context, "store.dat", "{\"orders\":[1,2]}", true);
        String raw = AppUtils.readFile(context, "store.dat", false);
        // Reading with false returns the stored form, which must not hold the plain text; reading
        // with true must give back the original.
        assertFalse(raw.contains("orders"));
        assertEquals("{\"orders\":[1,2]}", AppUtils.readFile(context, "store.dat", true));
    }

    @Test
    public void compressedTextInflatesBack() {
        // Repeated text is used, and the round trip must return exactly the input.
        String text = "the same words, the same words, the same words";
        assertEquals(text, AppUtils.decompressFromBase64(AppUtils.compressToBase64(text)));
    }
}
