/*
 * Starts WeChat login by sending an snsapi_userinfo authorization request, and passes WeChat's
 * result to the one waiting callback. getInstance returns null until init runs, and each init
 * replaces the instance along with its SDK registration. WXEntryActivity gives the reply intent to
 * handleIntent. onAuthResp then turns success into the authorization code, and turns cancel or any
 * other error into the matching callback.
 */
package com.lanreza.lsaie.jniq.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login through the WeChat open SDK: sends an authorization request to the WeChat app and
 * hands the returned code (delivered to wxapi.WXEntryActivity) to the callback.
 */
public class WeChatLogin {
    private static WeChatLogin instance;

    private final Context context;
    private final IWXAPI api;
    /**
     * Only one login is awaited at a time; calling login again before a reply replaces the earlier
     * callback.
     */
    private WeChatLoginCallback callback;

    private WeChatLogin(Context context, String appId) {
        this.context = context;
        this.api = WXAPIFactory.createWXAPI(context, appId, true);
        this.api.registerApp(appId);
    }

    public static void init(Activity activity, String appId) {
        // Only the application context is kept, so the singleton does not hold the Activity.
        instance = new WeChatLogin(activity.getApplicationContext(), appId);
    }

    public static WeChatLogin getInstance() {
        return instance;
    }

    public void login(WeChatLoginCallback callback) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            callback.onError();
            return;
        }
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state carries the request time in milliseconds, for example login_1000; nothing here
        // compares it with the reply.
        req.state = "login_" + System.currentTimeMillis();
        if (!api.sendReq(req)) {
            // The callback is cleared so that a stray later reply cannot reach a login already
            // reported as failed.
            this.callback = null;
            callback.onError();
        }
    }

    /**
     * Lets WXEntryActivity hand WeChat's reply intent to the SDK.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    /**
     * Delivers an authorization reply to the waiting callback.
     */
    public void onAuthResp(BaseResp resp) {
        WeChatLoginCallback pending = callback;
        callback = null;
        if (pending == null) {
            return;
        }
        // The code is read only from a SendAuth.Resp; an ERR_OK reply of any other type goes to
        // onError.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            pending.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            pending.onCancel();
        } else {
            pending.onError();
        }
    }

    public interface WeChatLoginCallback {
        void onError();

        void onCancel();

        void onSuccess(String code);
    }
}
