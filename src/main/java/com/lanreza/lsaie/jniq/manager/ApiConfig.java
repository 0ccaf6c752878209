package com.lanreza.lsaie.jniq.manager;

import java.util.Arrays;
import java.util.List;

/**
 * The app server. Its base URL is read from the system property "jniq.api.baseUrl" (default the
 * loopback stand-in http://127.0.0.1:18080/) and always ends with "/"; requests use paths relative
 * to it.
 */
public class ApiConfig {

    /**
     * The property is read only once, when the class loads, and a missing trailing slash is added.
     */
    public static String baseUrl = withSlash(System.getProperty("jniq.api.baseUrl", "http://127.0.0.1:18080/"));

    /**
     * The account APIs whose form values go out through ParamEncoder and whose reply carries the
     * user as "data" checked against "objKey" (RequestSigningInterceptor,
     * ResponseDecryptingInterceptor).
     */
    private static final List<String> ENCRYPTED_APIS = Arrays.asList(
            "api/doLoginOnNew",
            "api/doRegisterOnNew",
            "api/updateVip");

    public static boolean isEncryptedApi(String url) {
        // URLs that do not start with baseUrl, such as other hosts, never count as encrypted.
        if (url == null || !url.startsWith(baseUrl)) {
            return false;
        }
        String path = url.substring(baseUrl.length());
        // The query is dropped before an exact match, e.g. baseUrl + "api/updateVip?x=1" matches
        // but "api/updateVip/" does not.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return ENCRYPTED_APIS.contains(path);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
