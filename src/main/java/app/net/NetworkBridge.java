package app.net;

import app.cache.Cache;
import app.connection.Connection;
import app.connection.RouteDatabase;
import app.connection.StreamAllocation;
import app.http.Address;
import app.http.Call;
import app.http.Client;
import app.http.ConnectionPool;
import app.http.Headers;
import app.http.Request;
import app.http.Response;
import app.http.Route;
import app.http.TlsSpec;
import app.http.Url;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public abstract class NetworkBridge {
    public static NetworkBridge instance;

    public static void initializeInstanceForTests() {
        new Client();
    }

    public abstract int code(Response.Builder responseBuilder);

    public abstract Call newCall(Client client, Request request);

    public abstract RouteDatabase routeDatabase(ConnectionPool pool);

    public abstract StreamAllocation streamAllocation(Call call);

    public abstract Connection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation, Route route);

    public abstract Socket deduplicate(ConnectionPool pool, Address address, StreamAllocation streamAllocation);

    public abstract void setCache(Client.Builder builder, Cache cache);

    public abstract void put(ConnectionPool pool, Connection connection);

    public abstract void apply(TlsSpec spec, SSLSocket sslSocket, boolean fallback);

    public abstract void addLenient(Headers.Builder builder, String line);

    public abstract void addLenient(Headers.Builder builder, String name, String value);

    public abstract boolean addressesMatch(Address first, Address second);

    public abstract Url parseUrlChecked(String url) throws MalformedURLException, UnknownHostException;

    public abstract boolean connectionBecameIdle(ConnectionPool pool, Connection connection);
}
