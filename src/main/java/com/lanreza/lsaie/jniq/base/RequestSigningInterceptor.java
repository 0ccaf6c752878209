/*
 * OkHttp interceptor that adds the appId, packageName, versionCode and channel headers to every
 * outgoing request. For URLs that ApiConfig.isEncryptedApi accepts and whose body is a FormBody,
 * it rebuilds the form so that each value passes through ParamEncoder.encode before the request is
 * sent.
 */
package com.lanreza.lsaie.jniq.base;

import android.text.TextUtils;

import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.manager.ApiConfig;
import com.lanreza.lsaie.jniq.util.ParamEncoder;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestSigningInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        newBuilder.addHeader("appId", "YOUR_APP_ID");
        newBuilder.addHeader("packageName", "com.lanreza.lsaie.jniq");
        newBuilder.addHeader("versionCode", String.valueOf(155));
        newBuilder.addHeader("channel", App.getInstance().getString(R.string.channel));
        // Form fields of matching API requests are re-sent with encoded values
        if (ApiConfig.isEncryptedApi(request.url().toString()) && (request.body() instanceof FormBody)) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                // Names and values are URL-decoded first because FormBody stores them encoded and
                // FormBody.Builder.add encodes them again; without this step they would be sent
                // double-encoded.
                String value = URLDecoder.decode(formBody.encodedValue(i));
                String name = URLDecoder.decode(formBody.encodedName(i));
                String encoded = ParamEncoder.encode(value);
                // A field is dropped when its name or its encoded value is empty; the fields that
                // are kept have both parts trimmed.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(encoded)) {
                    builder.add(name.trim(), encoded.trim());
                }
            }
            // The rebuilt form replaces the body under the same HTTP method, and the headers added
            // above are kept.
            newBuilder.method(request.method(), builder.build());
        }
        return chain.proceed(newBuilder.build());
    }
}
