// Stand-in for RxHttp 2.x's rxhttp.wrapper.cahce.CacheMode (the package name is spelled "cahce" in
// the real library): how a request uses the response cache.
package rxhttp.wrapper.cahce;

/**
 * RxHttp has more modes, ONLY_CACHE among them.
 */
public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    ONLY_NETWORK,
    /** Network first, the response is cached; when the network fails the cached response is used. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
