package com.lanreza.lsaie.jniq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanreza.lsaie.jniq.manager.WeChatLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The WeChat app returns the login authorization here (the open SDK requires this class name in
 * the package's wxapi folder); the reply goes to WeChatLogin.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WeChatLogin login = WeChatLogin.getInstance();
        if (login == null || !login.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatLogin login = WeChatLogin.getInstance();
        if (login != null) {
            login.onAuthResp(resp);
        }
        finish();
    }
}
