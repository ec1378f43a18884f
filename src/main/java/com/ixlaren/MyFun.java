/*
 * Acts as the Adobe AIR native-extension function: call reads a command name from args[0] and then
 * starts an activity, shows a dialog, returns an app or device value as an FREObject, or passes
 * any other command to SDK.get().call. The context of the latest call is kept in a static field
 * that back, LogF, logT, the lifecycle forwarders and the shared handler all use, so call must run
 * before logT or activityStateChanged, which do not check for null. Helpers given the handler
 * report back by messages that become back or log status events, or for a failed download a
 * remembered package that a later result with request code 10086 installs.
 */
package com.ixlaren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.code.library.AppUtils;
import com.code.library.JsonUtils;
import com.ixlaren.xumingyu.activity.PermissionActivity;
import com.ixlaren.xumingyu.activity.WebActivity;
import com.ixlaren.xumingyu.download.FileDownloader;
import com.ixlaren.xumingyu.util.OpenApp;
import com.ixlaren.xumingyu.util.id.UniqueIdentifier;

import org.json.JSONObject;

public class MyFun implements FREFunction {
	
	private static FREContext  mcontext;
	private static String openPackage;
	/**
	 * A message is handled by the first rule that applies: a non-empty 操作 value ends handling
	 * whether or not its type is known, so a message carrying both 操作 and back never sends back.
	 */
	static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle b=msg.getData();
			String type=b.getString("操作");
			if(!TextUtils.isEmpty(type)){
				if(type.equals("微信回调")){
					back("");
					return;
				}else if(type.equals("微信支付")){
					back("");
					return;
				}else if(type.equals("下载")){
					int result =b.getInt("result");
					String pack=b.getString("downName");
					// Any download result other than result_success stores downName in
					// openPackage, where installPackage picks it up.
					if(result!=FileDownloader.result_success){
						openPackage=pack;
					}
					return;
				}
				
				return;
			}
			String  back=b.getString("back");
			if(!TextUtils.isEmpty(back)){
				back(back);
				return;
			}
			
			String  log=b.getString("log");
			if(!TextUtils.isEmpty(log)){
				LogF(log);
				return;
			}
			
		};
	};

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Stored before the try block so that the catch can still show its toast through logT.
		mcontext = context;
		String type="";
		FREObject fo = null;
		try {
			// A missing args[0] or any later missing argument throws into the catch below, which
			// shows Error: plus the command and returns null.
			type=args[0].getAsString();
			
			if(type==null||"".equals(type)){
				LogF("type null");
				return null;
			}
			
			
			switch (type) {
			//微信
			case "wexinpayH5":
				WebActivity.handler = handler;
				String url = args[1].getAsString();
				Intent intent_pay = new Intent();
				intent_pay.setClass(mcontext.getActivity(), WebActivity.class);
				intent_pay.putExtra("url",url);
				mcontext.getActivity().startActivity(intent_pay);
				break;
				
			case "initPermission":
				Boolean has=true;
				Boolean showFirst=true;
				String[] defaultPermissions=PermissionActivity.DANGEROUS_PERMISSION;
				JSONObject getOb=null;
				String bt_cancel=null;
				String bt_confirm=null;
				String message=null;
				String title=null;
				String[] permissions=defaultPermissions;
				// Defaults are has and showFirst true, every permission in DANGEROUS_PERMISSION
				// and no dialog texts; a JSON object in args[1] can override each.
				if(args.length>1){
					getOb= JsonUtils.string2JSONObject(args[1].getAsString());
					if(getOb!=null){
						String getMsg=JsonUtils.getStringFromJSONObject(getOb, "have");
						// Boolean.parseBoolean yields true only for true in any case, so a value
						// such as yes turns the option off.
						has=getMsg==null?has:Boolean.parseBoolean(getMsg);
					
						getMsg=JsonUtils.getStringFromJSONObject(getOb, "firstDialog");
						showFirst=getMsg==null?showFirst:Boolean.parseBoolean(getMsg);
					
						title=JsonUtils.getStringFromJSONObject(getOb, "标题");
					
						// Without a title the message and button texts are never read and stay
						// null.
						if(title!=null){
						message=JsonUtils.getStringFromJSONObject(getOb, "内容");
					
						bt_cancel=JsonUtils.getStringFromJSONObject(getOb, "按钮取消");

						bt_confirm=JsonUtils.getStringFromJSONObject(getOb, "按钮确定");
						}
						
					
						permissions=JsonUtils.getStringsFromJSONObject(getOb, "权限");
						permissions=permissions==null?defaultPermissions:permissions;
					
					}
					
				}
				PermissionActivity.permissionRequest(mcontext.getActivity(),permissions,has,showFirst, title, message, bt_confirm, bt_cancel, handler);
				
				
				break;
			case "update":
				String url_up = args[1].getAsString();
				String path = args[2].getAsString();
				OpenApp oa_up = new OpenApp(mcontext.getActivity(),handler);
				oa_up.installAPK(url_up, path);
				return null;
				
				
			case "dialog":
				JSONObject getDialog=JsonUtils.string2JSONObject(args[1].getAsString());
				if(getDialog!=null){
					String getMsg=JsonUtils.getStringFromJSONObject(getDialog, "内容");
					
					String getTitle=JsonUtils.getStringFromJSONObject(getDialog, "标题");
					if(getTitle!=null){
						String getBt1=JsonUtils.getStringFromJSONObject(getDialog, "按钮1");
						// A button spec has the form label=code: OK=yes shows OK and sends yes
						// through back, while OK alone serves as both label and code; a trailing =
						// is dropped by split, so Cancel= behaves like Cancel.
						String[] btOp1=getBt1==null?null:getBt1.split("=");
						
						String getBt2=JsonUtils.getStringFromJSONObject(getDialog, "按钮2");
						String[] btOp2=getBt2==null?null:getBt2.split("=");
						
						final String code_Positive=btOp1==null?"":btOp1.length>1?btOp1[1]:btOp1[0];
						final String code_Negative=btOp2==null?null:btOp2.length>1?btOp2[1]:btOp2[0];
						
						AlertDialog.Builder dialog= new AlertDialog.Builder(mcontext.getActivity());
						dialog.setIcon(com.ixlaren.xumingyu.util.Util.getIcon(mcontext.getActivity()));
						dialog.setTitle(getTitle);
						dialog.setMessage(getMsg);
						
						// The negative button appears only when its code is non-empty; the
						// positive button appears whenever 按钮1 exists, even with an empty code.
						if(!TextUtils.isEmpty(code_Negative)){
							dialog.setNegativeButton(btOp2[0], new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									back(code_Negative);
								}
							});
						}
						
						if(btOp1!=null){
							dialog.setPositiveButton(btOp1[0], new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									back(code_Positive);
								}
							});
						}
						
						dialog.show();
					}else if(getMsg!=null){
						// 没有标题时只弹出提示
						logT(getMsg);
					}
					
				}
				break;
			case "openWeb":
				WebActivity.handler = handler;
				String url_web = args[1].getAsString();
				Intent intent = new Intent();
				intent.setClass(mcontext.getActivity(), WebActivity.class);
				intent.putExtra("url",url_web);
				intent.putExtra("操作","1");
				mcontext.getActivity().startActivity(intent);
				break;
			case "jumpToMarket":
				String packageName = args[1].getAsString();
				String clsName = args[2].getAsString();
				AppUtils.jumpToAppMarket(mcontext.getActivity(),packageName,clsName);
				break;
			case "openApp":
				String url_open = args[1].getAsString();
				String installUrl = args[2].getAsString();
				OpenApp openApp = new OpenApp(mcontext.getActivity(),handler);
				openApp.open(url_open,installUrl);
				break;
			case "orientation":
				// Fixed landscape or portrait becomes the sensor variant of the same orientation;
				// any other requested orientation is left unchanged.
				if(mcontext.getActivity().getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) 
					mcontext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
				else if (mcontext.getActivity().getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 
					mcontext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); 
				break;

			case "sign":
				return FREObject.newObject(
						AppUtils.getAppSign(mcontext.getActivity(),mcontext.getActivity().getPackageName()));
			case "memory":
				return FREObject.newObject(
						com.ixlaren.xumingyu.util.Util.getAvailMemory(mcontext.getActivity()));  
			case "device":
				return FREObject.newObject(
						UniqueIdentifier.uniqueId(mcontext.getActivity()));  
			case "UID":
				return  FREObject.newObject(
						UniqueIdentifier.getUID(mcontext.getActivity()));
			// Returned as one string of & prefixed pairs, starting with an &.
			case "os":
				return FREObject.newObject(
						"&制造商="+ Build.MANUFACTURER
						+"&型号="+  Build.MODEL
						+"&版本="+  Build.VERSION.RELEASE);
			case "模拟器":
				return FREObject.newObject(
						UniqueIdentifier.模拟器(mcontext.getActivity()));
			case "电话":
				return FREObject.newObject(
						UniqueIdentifier.telephoneNumber(mcontext.getActivity()));
			case "cpu":
				return FREObject.newObject(
						Runtime.getRuntime().availableProcessors());
			case "metadata":
				String metaKey=args[1].getAsString();
				return FREObject.newObject(
						com.ixlaren.xumingyu.util.Util.getMetaData(metaKey,mcontext.getActivity()));
			case "channel":
				String channel=com.ixlaren.xumingyu.util.Util.getMetaData("channel",mcontext.getActivity());
				// For a null, mrk or 0 channel, the text after the last dot of the version name is
				// appended: mrk with 1.2.35 gives mrk35, null gives null35, and a name without a
				// dot is appended whole.
				if(channel == null || channel.equals("mrk") || channel.equals("0") ){
					String versionName=com.ixlaren.xumingyu.util.Util.getVersionName(mcontext.getActivity());
					versionName=versionName.substring(versionName.lastIndexOf(".")+1);
					channel=channel + versionName ;
				}
				return FREObject.newObject( channel );
			case "reStart":
				AppUtils.restartApp(mcontext.getActivity());
				return null;
			default:
				// The only command branch besides the value getters whose result reaches the
				// caller; every other branch returns null.
				fo = SDK.get().call(mcontext.getActivity(), args, handler);
				break;
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			logT("Error:"+type);
		}
		
		return fo;
	}
	public static void LogF(String back) {
		// The status event code is log and its level carries the text; nothing is sent before the
		// first call.
		if(mcontext!=null)
			mcontext.dispatchStatusEventAsync("log", back);
	}
	
	public static void logT(String back) {
		Toast.makeText(mcontext.getActivity(), back, Toast.LENGTH_SHORT).show();
	}
	public static void back(String back) {
		if(mcontext!=null)
			mcontext.dispatchStatusEventAsync("back", back);
	}
	
	/**
	 * Request code matched in activityResult; results with any other code go to the SDK instead.
	 */
	private static int installCode=10086;
	private static void installPackage() {
		if(!TextUtils.isEmpty(openPackage)){
			if(OpenApp.installAPP(openPackage, mcontext.getActivity())){
				// Cleared only after a successful install, so a failed attempt keeps the package
				// for the next matching result.
				openPackage=null;
			}
		}
	}

	public static void activityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode==installCode){
			installPackage();
		}else{
			SDK.get().onActivityResult(requestCode, resultCode, data);
		}
	}
	public static void activityStateChanged(AndroidActivityWrapper.ActivityState state){
		// Each AIR lifecycle state is forwarded to the matching SDK callback with the current
		// activity; states without a case are ignored.
		switch (state){
		case STARTED:
			SDK.get().onSTARTED(mcontext.getActivity());
			break;
		case RESTARTED:
			SDK.get().onRESTARTED(mcontext.getActivity());
			break;
		case RESUMED:
			SDK.get().onRESUMED(mcontext.getActivity());
			break;
		case PAUSED:
			SDK.get().onPAUSED(mcontext.getActivity());
			break;
		case STOPPED:
			SDK.get().onSTOPPED(mcontext.getActivity());
			break;
		case DESTROYED:
			SDK.get().onDESTROYED(mcontext.getActivity());
			break;
		}
	}

}
