/*
 * OkHttp interceptor that checks successful responses from URLs that ApiConfig.isEncryptedApi
 * matches. It buffers the whole body without consuming it and parses it as JSON. When "code" is
 * 200, it compares DigestUtil.digest of the "data" string with "objKey". On a match it adds
 * "data", parsed as JSON, under "obj"; on a mismatch it replaces the body with code -1 and a fixed
 * message. Other URLs, unsuccessful statuses, missing bodies, other codes and parse errors all
 * return the original response unchanged.
 */
package com.lanreza.lsaie.jniq.base;

import android.text.TextUtils;
import android.util.Log;

import com.lanreza.lsaie.jniq.manager.ApiConfig;
import com.lanreza.lsaie.jniq.util.DigestUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDecryptingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        HttpUrl url = request.url();
        // The request is always sent first; every check here works only on the response.
        Response proceed = chain.proceed(request);
        if (!ApiConfig.isEncryptedApi(url.toString()) || !proceed.isSuccessful()) {
            return proceed;
        }
        ResponseBody body = proceed.body();
        if (body != null) {
            try {
                BufferedSource source = body.source();
                // request(Long.MAX_VALUE) loads the full body into the buffer, and reading from a
                // clone leaves that buffer intact, so an unchanged response can still deliver its
                // body to the caller.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.getBuffer();
                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    // Uses the charset named in Content-Type when there is one, otherwise UTF-8.
                    charset = contentType.charset(charset);
                }
                String content = buffer.clone().readString(charset);
                try {
                    JSONObject jSONObject = new JSONObject(content);
                    if (jSONObject.optInt("code") == 200) {
                        String optString = jSONObject.optString("data");
                        String digest = DigestUtil.digest(optString);
                        // The payload is only accepted when its digest matches "objKey"
                        if (TextUtils.equals(jSONObject.optString("objKey"), digest)) {
                            // "data" must itself hold a JSON object; for example, a data value of
                            // {"id":1} with a matching objKey adds "obj":{"id":1} while keeping
                            // code, data and objKey. If "data" is not an object, the JSONException
                            // is caught and the original response is returned.
                            jSONObject.put("obj", new JSONObject(optString));
                            // The new body keeps the original content type; only its JSON text
                            // changes.
                            response = proceed.newBuilder().body(ResponseBody.create(contentType, jSONObject.toString())).build();
                        } else {
                            Log.d("testXX", "=================登录失败，请检查您的账号信息！==================");
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put("code", -1);
                            jSONObject2.put("msg", "登录失败，请检查您的账号信息！");
                            // The replacement body carries only code -1 and msg, so callers see it
                            // as a failed result.
                            ResponseBody create = ResponseBody.create(contentType, jSONObject2.toString());
                            response = proceed.newBuilder().body(create).build();
                        }
                        return response;
                    }
                } catch (JSONException e) {
                    // Any parse failure falls through to returning the original, unmodified
                    // response.
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("ResponseInterceptor", "onHttpResultResponse: 响应体为空");
        }
        return proceed;
    }
}
