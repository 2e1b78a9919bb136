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
        gzip.write(str.getBytes());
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
        String line;
        while ((line = br.readLine()) != null) {
            outStr += line;
        }
        return outStr;
    }
}
