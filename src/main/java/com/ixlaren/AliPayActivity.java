/*
 * Runs one Alipay payment and reports its outcome. onCreate reads subject, body, price and notify
 * URL from the intent extras and hands them to AlipayPay with mHandler. mHandler maps the returned
 * status to a status text, forwards that text through the static handler via back, and then
 * finishes the activity.
 */
package com.ixlaren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.pay.demo.Result;

public class AliPayActivity extends Activity {
	
	/**
	 * Receiver for the status text, assigned from outside; when it is null the result is still
	 * handled and the activity still finishes, but nothing is reported.
	 */
	public static Handler handler;
	
	private ProgressDialog dialog;
	
	//支付宝
	private  Handler mHandler=new Handler(){
		public void handleMessage(final Message msg) {
			if(msg.what==1){
				
				
				// Only messages with what 1, as AlipayPay sends after PayTask.pay returns, carry
				// the raw result string parsed here; other messages are ignored.
				Result result=new Result((String)msg.obj);
				String resultStatus = result.resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					back("支付成功");
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						back("支付结果确认中");
						
					} else {
						// 其他值都按支付失败处理
						back("支付失败");

					}
				}
				removeDialog();
				AliPayActivity.this.finish();
				
			}
		};
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(dialog!=null)return;
		
		Intent intent=getIntent();
		String info_subject=intent.getStringExtra("描述");
		String info_body=intent.getStringExtra("后台需要");
		String info_price=intent.getStringExtra("价格");
		String info_notify=intent.getStringExtra("回调地址");
		AlipayPay.get().alipay(this,info_subject,info_body,info_price,info_notify,mHandler);
		
		
	}
	
	private  void back(String str){
		if(handler!=null){
			Message m=new Message();
			Bundle data=new Bundle();
			data.putString("back", str);
			m.setData(data);
			handler.sendMessage(m);
			}
	}
	
	private void addDialog() {
		if(dialog!=null)return;
		dialog= new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
	private void removeDialog() {
		if(dialog!=null){
			dialog.cancel();
			dialog.dismiss();
		}

	}
	
}
