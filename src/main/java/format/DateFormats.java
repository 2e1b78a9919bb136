/*
 * Builds US-locale SimpleDateFormat instances from integer style codes 0 to 3, mapping each code
 * to a pattern string and rejecting any other code with IllegalArgumentException. getDateFormat
 * uses one pattern table, while getDateTimeFormat joins a date pattern and a time pattern with a
 * space.
 */
package format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

    public static DateFormat getDateFormat(int format) {
        // Returns a fresh SimpleDateFormat on each call, so callers never share a mutable
        // formatter; Locale.US keeps month and day names fixed regardless of the device locale.
        return new SimpleDateFormat(getPattern(format), Locale.US);
    }

    public static DateFormat getDateTimeFormat(
        int dateFormat, int timeFormat) {

        // For getDateTimeFormat(2, 0) the result is getDatePattern(2), a space, then
        // getTimePattern(0); a bad time code such as 5 throws only after the date pattern is
        // resolved.
        String pattern = getDatePattern(dateFormat) + " " + getTimePattern(timeFormat);
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static String getPattern(int format) {
        switch(format) {
            case 0:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            case 1:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            case 2:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            case 3:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            default:
                // The exception message ends with the rejected code.
                throw new IllegalArgumentException(app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "") + format);
        }
    }

    private static String getDatePattern(int format) {
        switch(format) {
            case 0:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            case 1:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            case 2:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            case 3:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            default:
                throw new IllegalArgumentException(app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "") + format);
        }
    }

    private static String getTimePattern(int format) {
        switch(format) {
            case 0:
            // Codes 0 and 1 fall through to the same time pattern.
            case 1:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            case 2:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            case 3:
                return app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "");
            default:
                throw new IllegalArgumentException(app.crypto.XorCipher.xorDecodeToString(new byte[]{}, "") + format);
        }
    }
}
