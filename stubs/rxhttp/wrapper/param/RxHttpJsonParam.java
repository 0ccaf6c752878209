// Stand-in for RxHttp 2.x's generated rxhttp.wrapper.param.RxHttpJsonParam: a POST request whose
// parameters form one JSON object (in the order added), serialised by GsonUtil.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rxhttp.wrapper.utils.GsonUtil;

public class RxHttpJsonParam extends RxHttp<RxHttpJsonParam> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public RxHttpJsonParam(String url) {
        super(url);
    }

    @Override
    protected String method() {
        // Always POST; RxHttp's JsonParam may also PUT, PATCH or DELETE.
        return "POST";
    }

    @Override
    protected RequestBody requestBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        for (Map.Entry<String, Object> param : params) {
            body.put(param.getKey(), param.getValue());
        }
        return RequestBody.create(GsonUtil.toJson(body), JSON);
    }
}
