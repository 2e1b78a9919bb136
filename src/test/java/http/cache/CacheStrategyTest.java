/*
 * Exercises CacheStrategy.Factory and isCacheable with hand-built cached responses. A fresh
 * response is answered from the cache alone. A stale one either goes to the network with no cached
 * copy, or becomes a conditional request paired with the cached response. Cacheability depends on
 * the status code and on no-store in either the request or the response.
 */
package http.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Internal;

import org.junit.BeforeClass;
import org.junit.Test;

public class CacheStrategyTest {

    /**
     * A fixed clock, so response ages come out the same on every run.
     */
    private static final long NOW = 1_700_000_000_000L;
    private static final Request REQUEST = new Request.Builder().url("http://127.0.0.1/page").build();

    @BeforeClass
    public static void initInternal() {
        // Sets OkHttp's Internal.instance, which the lenient header add in the revalidation test
        // calls through.
        Internal.initializeInstanceForTests();
    }

    private static Response cached(int code, Headers headers) {
        // Every cached response was sent 2 s and received 1 s before NOW, so it is a second or two
        // old: inside max-age=60 and past max-age=0.
        return new Response.Builder().request(REQUEST).protocol(Protocol.HTTP_1_1).code(code).message("")
                .headers(headers).sentRequestAtMillis(NOW - 2000).receivedResponseAtMillis(NOW - 1000).build();
    }

    @Test
    public void freshCachedResponseIsServedFromCache() {
        CacheStrategy strategy = new CacheStrategy.Factory(NOW, REQUEST,
                cached(200, Headers.of("Cache-Control", "max-age=60"))).get();
        assertNull(strategy.networkRequest);
        assertEquals(200, strategy.cacheResponse.code());
    }

    @Test
    public void staleResponseRevalidatesOnlyThroughTheHiddenHeaderName() {
        // The header names (ETag, Date, ...) are hidden strings, now "": an ETag is never read,
        // so the stale response goes to the network unconditionally and the cache is dropped.
        CacheStrategy plain = new CacheStrategy.Factory(NOW, REQUEST,
                cached(200, Headers.of("Cache-Control", "max-age=0", "ETag", "\"v1\""))).get();
        assertSame(REQUEST, plain.networkRequest);
        assertNull(plain.cacheResponse);

        // A header under the name the code reads ("") is taken as the served date and sent back as the condition.
        Headers.Builder headers = new Headers.Builder().add("Cache-Control", "max-age=0");
        // addLenient adds the header without the name checks that Headers.Builder.add applies.
        Internal.instance.addLenient(headers, "", "Tue, 14 Nov 2023 22:13:19 GMT");
        Response stale = cached(200, headers.build());
        CacheStrategy conditional = new CacheStrategy.Factory(NOW, REQUEST, stale).get();
        assertEquals("Tue, 14 Nov 2023 22:13:19 GMT", conditional.networkRequest.header(""));
        // In this case the stale response is kept next to the conditional request, instead of
        // being dropped as in the plain case.
        assertSame(stale, conditional.cacheResponse);
    }

    @Test
    public void cacheabilityFollowsCodeAndNoStore() {
        assertTrue(CacheStrategy.isCacheable(cached(200, Headers.of()), REQUEST));
        assertFalse(CacheStrategy.isCacheable(cached(200, Headers.of("Cache-Control", "no-store")), REQUEST));
        Request noStore = REQUEST.newBuilder().header("Cache-Control", "no-store").build();
        assertFalse(CacheStrategy.isCacheable(cached(200, Headers.of()), noStore));
        assertFalse(CacheStrategy.isCacheable(cached(500, Headers.of()), REQUEST));
        // A 302 is not cacheable by default, but becomes cacheable with an explicit max-age, as
        // the next line shows.
        assertFalse(CacheStrategy.isCacheable(cached(302, Headers.of()), REQUEST));
        assertTrue(CacheStrategy.isCacheable(cached(302, Headers.of("Cache-Control", "max-age=60")), REQUEST));
    }
}
