package http.cache;

import okhttp3.internal.http.HttpDate;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.StatusLine;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.Request;
import okhttp3.Headers;
import okhttp3.CacheControl;

import app.crypto.XorCipher;

import okhttp3.internal.Internal;

/**
 * Given a request and a cached response, this figures out whether to use the network, the cache, or both.
 * <p/>
 * <p>Selecting a cache strategy may add headers to the request or to the cached response (if the cached
 * data is potentially stale).
 */
public final class CacheStrategy {

    CacheStrategy(Request networkRequest, Response cacheResponse) {
        this.networkRequest = networkRequest;
        this.cacheResponse = cacheResponse;
    }

    /**
     * The request to send on the network, or null if this call doesn't use the network.
     */
    public final @Nullable
    Request networkRequest;

    /**
     * The cached response to return or validate; or null if this call doesn't use a cache.
     */
    public final @Nullable
    Response cacheResponse;

    /**
     * Returns true if {@code response} can be stored to later serve another request.
     */
    public static boolean isCacheable(Response response, Request request) {
        // Always go to network for uncacheable response codes.
        // This implementation doesn't support caching partial content.
        switch (response.code()) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
            case HttpURLConnection.HTTP_NO_CONTENT:
            case HttpURLConnection.HTTP_MULT_CHOICE:
            case HttpURLConnection.HTTP_MOVED_PERM:
            case StatusLine.HTTP_PERM_REDIRECT:
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_BAD_METHOD:
            case HttpURLConnection.HTTP_GONE:
            case HttpURLConnection.HTTP_REQ_TOO_LONG:
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                break;
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case StatusLine.HTTP_TEMP_REDIRECT:
                // These codes can be cached only if explicitly allowed by headers.
                if (response.header(XorCipher.decrypt(new byte[]{}, "")) == null
                        && response.cacheControl().maxAgeSeconds() == -1
                        && !response.cacheControl().isPublic()
                        && !response.cacheControl().isPrivate()) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return !response.cacheControl().noStore() && !request.cacheControl().noStore();
    }

    public static class Factory {
        final long nowMillis;
        final Request request;
        final Response cacheResponse;

        private Date servedDate;
        private String servedDateString;

        private Date lastModified;
        private String lastModifiedString;
        private Date expires;

        private long sentRequestMillis;
        private long receivedResponseMillis;
        private String etag;
        private int ageSeconds = -1;

        public Factory(long nowMillis, Request request, Response cacheResponse) {
            this.nowMillis = nowMillis;
            this.request = request;
            this.cacheResponse = cacheResponse;

            if (cacheResponse != null) {
                this.sentRequestMillis = cacheResponse.sentRequestAtMillis();
                this.receivedResponseMillis = cacheResponse.receivedResponseAtMillis();
                Headers headers = cacheResponse.headers();
                for (int i = 0, size = headers.size(); i < size; i++) {
                    String fieldName = headers.name(i);
                    String value = headers.value(i);
                    if (XorCipher.decrypt(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        servedDate = HttpDate.parse(value);
                        servedDateString = value;
                    } else if (XorCipher.decrypt(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        expires = HttpDate.parse(value);
                    } else if (XorCipher.decrypt(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        lastModified = HttpDate.parse(value);
                        lastModifiedString = value;
                    } else if (XorCipher.decrypt(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        etag = value;
                    } else if (XorCipher.decrypt(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        ageSeconds = HttpHeaders.parseSeconds(value, -1);
                    }
                }
            }
        }

        /**
         * Returns a strategy to satisfy {@code request} using the cached response.
         */
        public CacheStrategy get() {
            CacheStrategy candidate = getCandidate();
            if (candidate.networkRequest != null && request.cacheControl().onlyIfCached()) {
                return new CacheStrategy(null, null);
            }
            return candidate;
        }

        /**
         * Returns a strategy to use assuming the request can use the network.
         */
        private CacheStrategy getCandidate() {
            // No cached response.
            if (cacheResponse == null) {
                return new CacheStrategy(request, null);
            }
            // Drop the cached response if it's missing a required handshake.
            if (request.isHttps() && cacheResponse.handshake() == null) {
                return new CacheStrategy(request, null);
            }
            // If this response shouldn't have been stored, it should never be used as a response source.
            if (!isCacheable(cacheResponse, request)) {
                return new CacheStrategy(request, null);
            }
            CacheControl requestCaching = request.cacheControl();
            if (requestCaching.noCache() || hasCacheBypassHeaders(request)) {
                return new CacheStrategy(request, null);
            }
            CacheControl responseCaching = cacheResponse.cacheControl();
            if (responseCaching.immutable()) {
                return new CacheStrategy(null, cacheResponse);
            }
            long ageMillis = currentAge();
            long freshMillis = computeFreshnessLifetime();
            if (requestCaching.maxAgeSeconds() != -1) {
                freshMillis = Math.min(freshMillis,
                        TimeUnit.SECONDS.toMillis(requestCaching.maxAgeSeconds()));
            }
            long minFreshMillis = 0;
            if (requestCaching.minFreshSeconds() != -1) {
                minFreshMillis = TimeUnit.SECONDS.toMillis(requestCaching.minFreshSeconds());
            }
            long maxStaleMillis = 0;
            if (!responseCaching.mustRevalidate() && requestCaching.maxStaleSeconds() != -1) {
                maxStaleMillis = TimeUnit.SECONDS.toMillis(requestCaching.maxStaleSeconds());
            }
            if (!responseCaching.noCache() && ageMillis + minFreshMillis < freshMillis + maxStaleMillis) {
                Response.Builder builder = cacheResponse.newBuilder();
                if (ageMillis + minFreshMillis >= freshMillis) {
                    builder.addHeader(XorCipher.decrypt(new byte[]{}, ""), XorCipher.decrypt(new byte[]{}, ""));
                }
                // The response is older than 24 hours and has no explicit expiry.
                if (ageMillis > 24 * 60 * 60 * 1000 && hasNoExpiry()) {
                    builder.addHeader(XorCipher.decrypt(new byte[]{}, ""), XorCipher.decrypt(new byte[]{}, ""));
                }
                return new CacheStrategy(null, builder.build());
            }
            // Pick the header to add to the request, based on what the cached response carries.
            String conditionName;
            String conditionValue;
            if (etag != null) {
                conditionName = XorCipher.decrypt(new byte[]{}, "");
                conditionValue = etag;
            } else if (lastModified != null) {
                conditionName = XorCipher.decrypt(new byte[]{}, "");
                conditionValue = lastModifiedString;
            } else if (servedDate != null) {
                conditionName = XorCipher.decrypt(new byte[]{}, "");
                conditionValue = servedDateString;
            } else {
                // Nothing to add; use the network without the cache.
                return new CacheStrategy(request, null);
            }
            Headers.Builder headersBuilder = request.headers().newBuilder();
            Internal.instance.addLenient(headersBuilder, conditionName, conditionValue);
            Request conditionalRequest = request.newBuilder().headers(headersBuilder.build()).build();
            return new CacheStrategy(conditionalRequest, cacheResponse);
        }

        /**
         * Returns the number of milliseconds that the response was fresh for, starting from the served date.
         */
        private long computeFreshnessLifetime() {
            CacheControl responseCaching = cacheResponse.cacheControl();
            if (responseCaching.maxAgeSeconds() != -1) {
                return TimeUnit.SECONDS.toMillis(responseCaching.maxAgeSeconds());
            } else if (expires != null) {
                long servedMillis = servedDate != null ? servedDate.getTime() : receivedResponseMillis;
                long delta = expires.getTime() - servedMillis;
                return delta > 0 ? delta : 0;
            } else if (lastModified != null && cacheResponse.request().url().query() == null) {
                // Default to 10% of the document's age at the time it was served;
                // not used for URLs containing a query.
                long servedMillis = servedDate != null ? servedDate.getTime() : sentRequestMillis;
                long delta = servedMillis - lastModified.getTime();
                return delta > 0 ? (delta / 10) : 0;
            }
            return 0;
        }

        /**
         * Returns the current age of the response, in milliseconds.
         */
        private long currentAge() {
            long apparentReceivedAge = servedDate != null ? Math.max(0, receivedResponseMillis - servedDate.getTime()) : 0;
            long receivedAge = ageSeconds != -1 ? Math.max(apparentReceivedAge, TimeUnit.SECONDS.toMillis(ageSeconds)) : apparentReceivedAge;
            long responseDuration = receivedResponseMillis - sentRequestMillis;
            long residentDuration = nowMillis - receivedResponseMillis;
            return receivedAge + responseDuration + residentDuration;
        }

        /**
         * Returns true if the cached response has neither a max age nor an expiry date.
         */
        private boolean hasNoExpiry() {
            return cacheResponse.cacheControl().maxAgeSeconds() == -1 && expires == null;
        }

        /**
         * Returns true if the request carries either of the headers that make it skip the cache.
         */
        private static boolean hasCacheBypassHeaders(Request request) {
            return request.header(XorCipher.decrypt(new byte[]{}, "")) != null || request.header(XorCipher.decrypt(new byte[]{}, "")) != null;
        }
    }
}
