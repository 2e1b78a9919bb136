/*
 * Converts between a string and a gzip-compressed form carried as a string, using the JDK's gzip
 * streams. Null or empty input is returned unchanged by both methods.
 */
package compress;

import app.crypto.XorCipher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {
    public static String compressGzip(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // `getBytes()` without arguments encodes with the platform default charset.
        gzip.write(str.getBytes());
        // Closing writes the gzip trailer into `out`; reading `out` before this would return an
        // incomplete stream.
        gzip.close();
        return out.toString(XorCipher.xor(new byte[]{}, ""));
    }

    public static String decompressGzip(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(str.getBytes(XorCipher.xor(new byte[]{}, ""))));
        BufferedReader br = new BufferedReader(new InputStreamReader(gis, XorCipher.xor(new byte[]{}, "")));
        String outStr = "";
        char[] buf = new char[1024];
        int n;
        // Reads the decompressed text in 1024-char chunks and appends each one until the stream
        // ends.
        while ((n = br.read(buf)) != -1) {
            outStr += new String(buf, 0, n);
        }
        br.close();
        return outStr;
    }
}
