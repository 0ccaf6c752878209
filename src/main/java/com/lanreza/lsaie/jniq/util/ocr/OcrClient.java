/*
 * Runs text recognition on an image through two chained HTTP calls. recognize first requests an
 * access token with the client credentials. Only when that succeeds does it post the image and
 * token to the accurate_basic endpoint. It then turns the reply's "words_result" entries into
 * newline-joined text. Both responses are observed on the main thread through RxLife, bound to the
 * given LifecycleOwner. Every failure reaches the caller as a plain message string through
 * onError. No token is cached, so each recognize call makes both requests.
 */
package com.lanreza.lsaie.jniq.util.ocr;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DisposableObserver;

import org.json.JSONArray;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class OcrClient {

    /** Baidu AI host serving the token and the OCR request (system property ocr.url). */
    public static final String OCR_URL = System.getProperty("ocr.url", "https://aip.baidubce.com");

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * callback may be null; both requests still run, but nothing is reported.
     */
    public static void recognize(LifecycleOwner lifecycleOwner, String image, final OcrCallback callback) {
        fetchAccessToken(lifecycleOwner, new OcrCallback() {
            @Override
            public void onSuccess(String accessToken) {
                // The OCR request is started only from inside the token success path, so its token
                // is always the one just fetched.
                requestOcr(lifecycleOwner, new OcrCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            // A response without "words_result" (an error reply) is reported as an
                            // error.
                            String words = parseWords(result);
                            if (words != null) callback.onSuccess(words);
                            else callback.onError("请求错误");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                }, accessToken, image);
            }

            @Override
            public void onError(String message) {
                // A failed token request ends the flow here; the image is never sent.
                if (callback != null) callback.onError(message);
            }
        });
    }

    /**
     * Joins every "words" value from "words_result" with a trailing newline each, so two lines "a"
     * and "b" give "a\nb\n". On a parse failure it returns null.
     */
    private static String parseWords(String result) {
        StringBuilder builder = new StringBuilder();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("words_result");
            for (int i = 0; i < array.length(); i++) {
                JSONObject words = array.getJSONObject(i);
                // If any entry lacks "words", the whole result becomes null rather than a partial
                // text.
                String word = words.getString("words");
                builder.append(word).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return builder.toString();
    }

    private static void fetchAccessToken(LifecycleOwner lifecycleOwner, final OcrCallback callback) {
        String url = OCR_URL + "/oauth/2.0/token";
        // The credentials go as query parameters of a GET, and the token is read from the
        // "access_token" field of the JSON reply.
        RxHttp.get(url)
                .add("grant_type", "client_credentials")
                .add("client_id", CLIENT_ID)
                .add("client_secret", CLIENT_SECRET)
                .asString()
                .to(RxLife.toMain(lifecycleOwner))
        .subscribe(new DisposableObserver<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (callback != null) callback.onError("accessToken request error");
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // A reply without "access_token" throws here and is reported as "accessToken
                    // is null".
                    String access_token = json.getString("access_token");
                    if (callback != null) {
                        callback.onSuccess(access_token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) callback.onError("accessToken is null");
                }
            }
        });

    }

    /**
     * The callback comes before the token and image here, unlike in recognize.
     */
    private static void requestOcr(LifecycleOwner lifecycleOwner, final OcrCallback callback, String accessToken, String image) {
        // The try only catches failures while building and subscribing the request; network and
        // HTTP failures arrive in onError below.
        try {
            String infoUrl = OCR_URL + "/rest/2.0/ocr/v1/accurate_basic";
            RxHttpFormParam infoPost = RxHttp.postForm(infoUrl);
            infoPost.add("access_token", accessToken);
            infoPost.add("image", image);
            infoPost.asString()
                    .to(RxLife.toMain(lifecycleOwner)).subscribe(new DisposableObserver<String>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    if (callback != null) callback.onError("请求错误");
                }

                @Override
                public void onNext(String s) {
                    // The raw JSON body is passed on unparsed; recognize does the parsing.
                    if (callback != null) callback.onSuccess(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onError("异常错误");
        }
    }
}
