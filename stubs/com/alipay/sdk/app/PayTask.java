// Stand-in for Alipay's payment SDK (billing service): no payment is ever made, so it answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		// payInfo is ignored and every call answers 6001 here; Alipay's SDK sends the order and
		// answers with its outcome.
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}
