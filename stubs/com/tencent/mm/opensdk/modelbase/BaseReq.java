// Stand-in for the WeChat Open SDK (sign-in and payment service): a request that WeChat sends to the app.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public class BaseReq {
	public static final String KEY_TYPE = "_wxapi_command_type";

	private final int type;

	public BaseReq(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/** What the WeChat app puts in the intent's extras. */
	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, type);
	}
}
