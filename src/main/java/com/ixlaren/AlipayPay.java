/*
 * Builds and launches an Alipay order. alipay takes the fields from getOrderInfo, signs that
 * string with the merchant RSA key, URL-encodes the signature and appends it with the sign type.
 * It then runs PayTask.pay on a new thread, and the raw result returns to the caller's Handler as
 * a message whose what is 1.
 */
package com.ixlaren;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AlipayPay {

	// 商户PID
	private static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	private static final String SELLER = "YOUR_SELLER_ID";
	// 商户私钥
	private static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	private static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChnr7SpSddNAyc52XBkDgHizpVBcJav+QMoSnSg+I9lYjrbk5/nbjowETozXl+wFfds89RKl2bIpqvT9PyRcW0iJm/Ma0yBug0jU54deOrjra3n9Fgw3s2B0sjfL0va+7j58HKeo3R0VrS+KyMKm4Ihi5b+TCOEn00WrGxE3sJ6QIDAQAB";

	private static AlipayPay instance;
	/**
	 * Created lazily on first use and then shared by every caller.
	 */
	public static AlipayPay get() {
		if(instance==null){
			instance=new AlipayPay();
		}
		return instance;
	}
	/**
	 * create the order info. 创建订单信息
	 *
	 */
	public  String getOrderInfo(String subject, String body, String price,String notify_url) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付完成后跳转页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content
	 *            待签名订单信息
	 */
	public  String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * Takes the ten-character month-day-hour-minute-second stamp, appends the decimal text of a
	 * random int and keeps the first 15 characters, so five characters come from the random value:
	 * 1234567890 adds 12345, and for -1234567890 the minus sign is one of the five, giving -1234.
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	
	
	public void alipay(final Activity activity , String info_subject, String info_body, String info_price, String info_notify, final Handler handler){
		
		String orderInfo = getOrderInfo(info_subject, info_body,info_price, info_notify);
		String sign = sign(orderInfo);
		// A null signature ends the call before any thread starts, so the handler then receives no
		// message.
		if(sign==null){
			return ;
		}
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The final string is the order fields, then the quoted encoded signature under sign, then
		// sign_type from getSignType.
		final String payInfo = orderInfo + "&sign=\"" + sign+"\"&"+getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow ends, which is why it runs off the
				// calling thread; a message is sent only when a handler was given.
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo);
				if(handler!=null){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
				
			}
		};
		new Thread(payRunnable).start();
		
	}

}
