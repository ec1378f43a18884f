/*
 * Handles callbacks from the WeChat SDK. Each intent that opens or reaches this activity goes
 * through IWXAPI.handleIntent, which dispatches to onReq or onResp. Both display a toast and close
 * the activity, and onResp also passes the result code to the handler stored in WexinSDK.handle.
 */
package air.com.miracle.weqi.pack.wxapi;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WexinSDK.app_id);
		api.handleIntent(getIntent(), this);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the intent just delivered to
		// this reused instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	public void LogT(String text){
		Toast.makeText(this, text,Toast.LENGTH_SHORT).show();
	}
	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
			default:
				LogT("WXEntryActivity req:" + req.getType());
				finish();
				break;
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到onResp方法
	@Override
	public void onResp(BaseResp resp) {
		LogT("WXEntryActivity resp:"+resp.errCode);
		if(WexinSDK.handle!=null)
		{
			Message msg=new Message();
			Bundle b = new Bundle();
			b.putString("操作","微信回调");
			// Concatenating with an empty string turns the result code into text, so the receiver
			// parses it back into a number.
			b.putString("value",""+resp.errCode);
			msg.setData(b);
			WexinSDK.handle.sendMessage(msg);
		}
		finish();
	}
}
