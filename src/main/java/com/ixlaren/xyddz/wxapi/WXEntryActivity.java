/*
 * Receives WeChat Open SDK callbacks: each launching or reused intent goes to the API object,
 * which calls onReq or onResp on this activity. Responses are shown as a toast, forwarded with
 * their error code to the handler held by WexinSDK, and the activity then finishes.
 */
package com.ixlaren.xyddz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.ixlaren.WexinSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = WXAPIFactory.createWXAPI(this, WexinSDK.app_id);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent returning the newest intent, not the one
        // that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void LogT(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // Every request type lands here, so any request is only shown and the activity closes.
            default:
                LogT("WXEntryActivity req:" + req.getType());
                finish();
                break;
        }
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogT("WXEntryActivity resp:" + resp.errCode);
        // With no handler registered, the response is only shown as a toast.
        if (WexinSDK.handle != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("操作", "微信回调");
            // The error code is stored as a decimal string, for example 0 becomes "0".
            bundle.putString("value", resp.errCode + "");
            message.setData(bundle);
            WexinSDK.handle.sendMessage(message);
        }
        finish();
    }
}
