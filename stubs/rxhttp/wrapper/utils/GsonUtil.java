// Stand-in for RxHttp 2.x's rxhttp.wrapper.utils.GsonUtil: the Gson (no HTML escaping) that
// serialises JSON bodies and parses responses.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class GsonUtil {

    /**
     * No type adapters registered, unlike RxHttp's GsonUtil.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
