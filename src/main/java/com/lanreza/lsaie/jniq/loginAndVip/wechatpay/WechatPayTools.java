/*
 * Starts WeChat app payments in two ways. doWXPay passes server-made pay parameters straight to
 * the WeChat app. wechatPayUnifyOrder signs and posts a unified order XML on a background thread,
 * parses the XML reply, signs a second parameter set for the PayReq, and returns to the main
 * thread to send it. Both paths share the static api, which createApi replaces on every call, and
 * pendingListener, which sendPayReq sets and onPayResp clears when WeChat's reply is handed over.
 * Only one payment is awaited at a time: a newer request overwrites the earlier listener.
 */
package com.lanreza.lsaie.jniq.loginAndVip.wechatpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.lanreza.lsaie.jniq.util.DigestUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat app payment through the WeChat open SDK. The result arrives in wxapi.WXPayEntryActivity
 * and is handed to the listener of the payment in progress (codes: see OnRequestListener).
 */
public class WechatPayTools {
    /**
     * These are the result codes given to OnRequestListener.onCallback. PAY_OK and PAY_CANCEL come
     * only from onPayResp, while ERROR_PAY and ERROR_PAY_PARAM can also report failures before or
     * instead of opening WeChat.
     */
    public static final int PAY_OK = 0;
    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;
    public static final int PAY_CANCEL = 4;

    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    /**
     * createApi replaces this on each payment, and it is kept afterwards, so getApi returns the
     * instance of the most recent payment.
     */
    private static IWXAPI api;
    /**
     * This is the listener waiting for WeChat's reply. It is taken and cleared on delivery, so a
     * duplicate or late reply with nothing pending is dropped.
     */
    private static OnRequestListener pendingListener;

    /**
     * Pays an order the app server created: payJson holds appId, partnerId, prepayId, packageValue,
     * nonceStr, timeStamp and sign.
     */
    public static void doWXPay(Context context, String appId, String payJson, OnRequestListener listener) {
        IWXAPI wxApi = createApi(context, appId);
        // The install and version check runs before payJson is parsed, so a missing or old WeChat
        // app reports NO_OR_LOW_WX even for malformed JSON.
        if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            listener.onCallback(NO_OR_LOW_WX, "未安装微信或微信版本过低");
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(payJson);
            // Only appId may be absent, in which case the appId argument is used. Each other field
            // is required, and a missing one throws JSONException, which is reported as
            // ERROR_PAY_PARAM.
            req.appId = json.optString("appId", appId);
            req.partnerId = json.getString("partnerId");
            req.prepayId = json.getString("prepayId");
            req.packageValue = json.getString("packageValue");
            req.nonceStr = json.getString("nonceStr");
            req.timeStamp = json.getString("timeStamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            listener.onCallback(ERROR_PAY_PARAM, "支付参数错误");
            return;
        }
        sendPayReq(wxApi, req, listener);
    }

    /**
     * Places a WeChat unified order from the client (merchant id and API key on the device), then
     * pays it.
     */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        IWXAPI wxApi = createApi(activity, appId);
        if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            listener.onCallback(NO_OR_LOW_WX, "未安装微信或微信版本过低");
            return;
        }
        // A TreeMap keeps the keys in ascending order, which sign relies on to build its string in
        // name order; toXml emits the keys in that same order.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("mch_id", mchId);
        params.put("nonce_str", nonce());
        params.put("body", model.getBody());
        params.put("detail", model.getDetail());
        params.put("out_trade_no", model.getOutTradeNo());
        params.put("total_fee", model.getTotalFee());
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", model.getNotifyUrl());
        params.put("trade_type", "APP");
        // sign is put in last but ignored by sign() itself. Empty values are left out of the
        // signature while toXml still sends them, for example an empty detail.
        params.put("sign", sign(params, apiKey));
        final String xml = toXml(params);
        // This is created on the calling thread before the worker starts, so every listener call
        // and sendReq is posted back to the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, String> reply;
            try {
                Request request = new Request.Builder()
                        .url(UNIFIED_ORDER_URL)
                        .post(RequestBody.create(xml, MediaType.get("text/xml; charset=utf-8")))
                        .build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    // A null body becomes an empty string instead of being dereferenced. Any
                    // failure in the call or in parsing is caught below.
                    reply = parseXml(response.body() == null ? "" : response.body().string());
                }
            } catch (Exception e) {
                // Network errors, client exceptions and XML parse errors all end here as
                // ERROR_PAY; the HTTP status code itself is never looked at.
                main.post(() -> listener.onCallback(ERROR_PAY, "统一下单失败"));
                return;
            }
            String prepayId = reply.get("prepay_id");
            // return_code and result_code must both be SUCCESS and prepay_id must be non-empty.
            // Otherwise err_code_des is preferred over return_msg, and msg is null when neither
            // tag came back.
            if (!"SUCCESS".equals(reply.get("return_code")) || !"SUCCESS".equals(reply.get("result_code"))
                    || TextUtils.isEmpty(prepayId)) {
                String msg = reply.containsKey("err_code_des") ? reply.get("err_code_des") : reply.get("return_msg");
                main.post(() -> listener.onCallback(ERROR_PAY_PARAM, msg));
                return;
            }
            // The pay signature uses WeChat's lower-case client names (partnerid, prepayid,
            // noncestr), which differ from the unified order keys. The PayReq fields below take
            // the same values, so they match what was signed.
            Map<String, String> payParams = new TreeMap<>();
            payParams.put("appid", appId);
            payParams.put("partnerid", mchId);
            payParams.put("prepayid", prepayId);
            payParams.put("package", "Sign=WXPay");
            payParams.put("noncestr", nonce());
            // This is whole seconds since the epoch; for example, 1000123 ms becomes "1000".
            payParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = mchId;
            req.prepayId = prepayId;
            req.packageValue = payParams.get("package");
            req.nonceStr = payParams.get("noncestr");
            req.timeStamp = payParams.get("timestamp");
            req.sign = sign(payParams, apiKey);
            // This goes back to the main thread because sendPayReq writes pendingListener and may
            // call the listener directly.
            main.post(() -> sendPayReq(wxApi, req, listener));
        }).start();
    }

    /**
     * Lets WXPayEntryActivity reach the SDK of the payment in progress (null before any payment).
     */
    public static IWXAPI getApi() {
        return api;
    }

    /**
     * Delivers WeChat's pay reply to the listener of the payment in progress.
     */
    public static void onPayResp(BaseResp resp) {
        // Taking and clearing the listener before reading resp means only the first reply for a
        // payment reaches it.
        OnRequestListener listener = pendingListener;
        pendingListener = null;
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onCallback(PAY_OK, "支付成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCallback(PAY_CANCEL, "支付取消");
        } else {
            // Any code other than OK or user cancel is reported as ERROR_PAY, with WeChat's errStr
            // passed through unchanged as the message.
            listener.onCallback(ERROR_PAY, resp.errStr);
        }
    }

    private static IWXAPI createApi(Context context, String appId) {
        // Using the application context keeps the SDK from holding the Activity or Context passed
        // in. Each call replaces the shared api and registers the app again.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    private static void sendPayReq(IWXAPI wxApi, PayReq req, OnRequestListener listener) {
        // checkArgs is the SDK's own field check. Failing it reports ERROR_PAY_PARAM without
        // opening WeChat and without touching pendingListener.
        if (!req.checkArgs()) {
            listener.onCallback(ERROR_PAY_PARAM, "支付参数错误");
            return;
        }
        // This is set before sendReq so that a reply can always find its listener. It is reset if
        // sendReq refuses the request, because no reply will come then.
        pendingListener = listener;
        if (!wxApi.sendReq(req)) {
            pendingListener = null;
            listener.onCallback(ERROR_PAY, "支付失败");
        }
    }

    private static String nonce() {
        // This gives 32 hex characters: a random UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * WeChat pay signature: the non-empty parameters in name order as name=value joined by "&",
     * then "&key=" and the API key, MD5 in upper case.
     */
    private static String sign(Map<String, String> sortedParams, String apiKey) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // For example, for {appid=a, body="", mch_id=m} and key k, the string is
            // appid=a&mch_id=m&key=k.
            if (!TextUtils.isEmpty(entry.getValue()) && !"sign".equals(entry.getKey())) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        builder.append("key=").append(apiKey);
        // DigestUtil returns lowercase hex, so upper-casing with Locale.ROOT gives the uppercase
        // form independent of the device language.
        return DigestUtil.digest(builder.toString()).toUpperCase(Locale.ROOT);
    }

    private static String toXml(Map<String, String> params) {
        StringBuilder builder = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each value is wrapped in CDATA, so characters such as & and < in body or detail go
            // out without escaping.
            builder.append('<').append(entry.getKey()).append("><![CDATA[")
                    .append(entry.getValue()).append("]]></").append(entry.getKey()).append('>');
        }
        return builder.append("</xml>").toString();
    }

    private static Map<String, String> parseXml(String xml) throws Exception {
        Map<String, String> result = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // The root xml element is skipped and every other start tag becomes a key. nextText
            // reads its text, CDATA included, and a repeated tag keeps its last value.
            if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
                result.put(parser.getName(), parser.nextText());
            }
            event = parser.next();
        }
        return result;
    }
}
