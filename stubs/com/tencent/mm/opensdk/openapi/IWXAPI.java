// Stand-in for the WeChat Open SDK (sign-in and payment service): the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
