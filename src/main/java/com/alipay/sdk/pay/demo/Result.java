/*
 * Pulls the pay status code out of a raw result string: resultStatus gets the text between
 * "resultStatus={" and the next "}", and stays null when the input is empty or has no such key.
 */
package com.alipay.sdk.pay.demo;

import android.text.TextUtils;

public class Result {
	// 支付结果 resultStatus={9000};memo={...};result={...}
	public String resultStatus;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String key = "resultStatus={";
		int start = rawResult.indexOf(key);
		if (start >= 0) {
			start += key.length();
			resultStatus = rawResult.substring(start, rawResult.indexOf("}", start));
		}
	}
}
