/*
 * Synchronous HTTP helper. post and get both go through request, which opens a connection, writes
 * a UTF-8 body only when one is given, and reads a 200 reply line by line. The caller's thread
 * blocks for up to the two 5-second timeouts, and Android rejects network calls made on the main
 * thread.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP requests of the event log: the reply's text, or null when the request fails. */
public class HttpTransport {

    public static String post(String urlString, String body) {
        return request(urlString, "POST", body);
    }

    public static String get(String urlString) {
        return request(urlString, "GET", null);
    }

    /**
     * A null body means no output stream is opened, so a GET carries no content.
     */
    private static String request(String urlString, String method, String body) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            urlConnection.setRequestMethod(method);
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setUseCaches(false);
            if (body != null) {
                urlConnection.setDoOutput(true);
                OutputStream output = urlConnection.getOutputStream();
                output.write(body.getBytes("UTF-8"));
                output.flush();
            }
            // getResponseCode sends the request; any status other than 200, including other 2xx
            // codes, yields null.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine drops line breaks, so a reply "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
