// Stand-in for RxHttp 2.x's generated rxhttp.wrapper.param.RxHttpNoBodyParam: a GET request whose
// parameters go into the url's query.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class RxHttpNoBodyParam extends RxHttp<RxHttpNoBodyParam> {

    public RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    protected String method() {
        // Fixed at GET; RxHttp's no-body param also serves HEAD requests.
        return "GET";
    }

    @Override
    protected RequestBody requestBody() {
        return null;
    }

    @Override
    protected HttpUrl httpUrl() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params) {
            Object value = param.getValue();
            builder.addQueryParameter(param.getKey(), value == null ? "" : value.toString());
        }
        return builder.build();
    }
}
