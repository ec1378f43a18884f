// Stand-in for the WeChat Open SDK (sign-in and payment service): WeChat's response to the app's request.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public class BaseResp {
	public static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";

	public interface ErrCode {
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public BaseResp(int errCode) {
		this.errCode = errCode;
	}

	/** What the WeChat app puts in the intent's extras. */
	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_ERRCODE, errCode);
	}
}
