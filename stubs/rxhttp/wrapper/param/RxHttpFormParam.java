// Stand-in for RxHttp 2.x's generated rxhttp.wrapper.param.RxHttpFormParam: a POST request with a
// form-urlencoded body.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RxHttpFormParam extends RxHttp<RxHttpFormParam> {

    public RxHttpFormParam(String url) {
        super(url);
    }

    @Override
    protected String method() {
        // Fixed at POST; RxHttp form params also serve PUT and PATCH.
        return "POST";
    }

    @Override
    protected RequestBody requestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params) {
            Object value = param.getValue();
            builder.add(param.getKey(), value == null ? "" : value.toString());
        }
        return builder.build();
    }
}
