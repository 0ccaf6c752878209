// Stand-in for RxHttp 2.x's rxhttp.wrapper.parse.SimpleParser: parses a successful response body
// with Gson into the type given (or, for a subclass, the type argument it is declared with).
package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.utils.GsonUtil;

public class SimpleParser<T> implements Parser<T> {

    protected Type mType;

    /** For subclasses such as {@code class UserParser extends SimpleParser<User>}. */
    protected SimpleParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public SimpleParser(Type type) {
        mType = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T onParse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            // RxHttp throws its HttpStatusCodeException here; this stub throws a plain
            // IOException.
            throw new IOException("HTTP " + response.code() + " " + response.message()
                    + " (" + response.request().url() + ")");
        }
        String text = body.string();
        if (mType == String.class) {
            return (T) text;
        }
        T value = GsonUtil.fromJson(text, mType);
        if (value == null) {
            throw new IOException("Empty response body (" + response.request().url() + ")");
        }
        return value;
    }
}
