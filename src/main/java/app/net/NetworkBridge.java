/*
 * Declares an abstract set of OkHttp operations and exposes one implementation through the public
 * static instance field. The operations cover reading a response builder's code, creating calls,
 * looking up, pooling and deduplicating connections, setting an internal cache, applying TLS
 * connection specs, adding headers leniently, comparing addresses and parsing URLs with checked
 * errors. Callers reach them only through instance, so the field must be assigned before any of
 * them is used.
 */
package app.net;

import okhttp3.internal.cache.InternalCache;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.Address;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public abstract class NetworkBridge {
    public static NetworkBridge instance;

    /**
     * Constructing an OkHttpClient makes OkHttp's classes load and run their static initializers;
     * the new client is not kept.
     */
    public static void initializeInstanceForTests() {
        new OkHttpClient();
    }

    public abstract int code(Response.Builder responseBuilder);

    public abstract Call newCall(OkHttpClient client, Request request);

    public abstract RouteDatabase routeDatabase(ConnectionPool pool);

    public abstract StreamAllocation streamAllocation(Call call);

    public abstract RealConnection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation, Route route);

    /**
     * Takes the pool, the address and the stream allocation, and returns a Socket or null as the
     * implementation decides.
     */
    public abstract Socket deduplicate(ConnectionPool pool, Address address, StreamAllocation streamAllocation);

    public abstract void setCache(OkHttpClient.Builder builder, InternalCache cache);

    public abstract void put(ConnectionPool pool, RealConnection connection);

    /**
     * The fallback flag is passed through to the implementation along with the spec and the SSL
     * socket.
     */
    public abstract void apply(ConnectionSpec spec, SSLSocket sslSocket, boolean fallback);

    public abstract void addLenient(Headers.Builder builder, String line);

    public abstract void addLenient(Headers.Builder builder, String name, String value);

    public abstract boolean addressesMatch(Address first, Address second);

    /**
     * Unlike a lenient parse, this reports bad input through the declared MalformedURLException or
     * UnknownHostException.
     */
    public abstract HttpUrl parseUrlChecked(String url) throws MalformedURLException, UnknownHostException;

    public abstract boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection);
}
