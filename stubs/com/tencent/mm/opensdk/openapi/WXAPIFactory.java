// Stand-in for the WeChat Open SDK (sign-in and payment service): hands the request or response that the
// WeChat app put in an intent's extras to the app's handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// appId is ignored and any intent with these extras is taken; the WeChat SDK
				// checks that the intent came from WeChat.
				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey(BaseResp.KEY_ERRCODE)) {
					handler.onResp(new BaseResp(extras.getInt(BaseResp.KEY_ERRCODE)));
					return true;
				}
				if (extras != null && extras.containsKey(BaseReq.KEY_TYPE)) {
					handler.onReq(new BaseReq(extras.getInt(BaseReq.KEY_TYPE)));
					return true;
				}
				return false;
			}
		};
	}
}
