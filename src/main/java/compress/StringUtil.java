/*
 * Treats null, empty and whitespace-only text as blank.
 */
package compress;

public class StringUtil {
    public static boolean isBlank(String text) {
        return text == null || "".equals(text.trim());
    }
}
