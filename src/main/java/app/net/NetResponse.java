/*
 * Immutable pair of an HTTP status code and the body text, both fixed at construction.
 */
package app.net;

/**
 * The response a request hands on, its body already read.
 */
public class NetResponse {
    private final int code;
    private final String body;

    public NetResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }
}
