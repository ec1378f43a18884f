/*
 * Robolectric tests that drive the payment and WeChat paths through one AirHost. An "alipay" call
 * must start AliPayActivity with the order fields in named extras, and Result must read
 * resultStatus. SignUtils must sign with SHA1withRSA from a Base64 PKCS#8 key, and each
 * WXEntryActivity must toast and report WeChat's answer, then finish. The host context's events
 * list collects status events, and the tests check it.
 */
package com.ixlaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.alipay.sdk.pay.demo.Result;
import com.alipay.sdk.pay.demo.SignUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * JUnit builds a new PaymentTest for each test, so no events or activities carry over between
	 * tests.
	 */
	private final AirHost host = new AirHost();

	@Test
	public void alipayStartsAliPayActivityButThePlaceholderKeyStartsNoPayment() throws Exception {
		host.call("alipay", "房卡", "order=7", "0.01", "https://game.example/notify");
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(AliPayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("房卡", intent.getStringExtra("描述"));
		assertEquals("order=7", intent.getStringExtra("后台需要"));
		assertEquals("0.01", intent.getStringExtra("价格"));
		assertEquals("https://game.example/notify", intent.getStringExtra("回调地址"));
		Robolectric.buildActivity(AliPayActivity.class, intent).setup();
		// Waits and then idles the host, so any status event the activity sends arrives before the
		// empty check.
		Thread.sleep(300);
		host.idle();
		assertTrue(host.context.events.isEmpty());
	}

	@Test
	public void resultReadsTheStatusThatAliPayActivityTests() {
		assertEquals("9000", new Result("resultStatus={9000};memo={};result={partner=\"1\"}").resultStatus);
		assertEquals("8000", new Result("resultStatus={8000};memo={处理中};result={}").resultStatus);
		assertEquals("6001", new Result("resultStatus={6001};memo={用户取消};result={}").resultStatus);
		// Empty input must give a null status rather than throw.
		assertNull(new Result("").resultStatus);
	}

	@Test
	public void signUtilsSignsWithAPkcs8KeyAndGivesNullForABadOne() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// Java encodes an RSA private key as PKCS#8, and Base64.DEFAULT wraps lines, so SignUtils
		// must accept line breaks.
		String key = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT);
		String signed = SignUtils.sign("partner=\"1\"&total_fee=\"0.01\"", key);
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(pair.getPublic());
		verify.update("partner=\"1\"&total_fee=\"0.01\"".getBytes(StandardCharsets.UTF_8));
		assertTrue(verify.verify(Base64.decode(signed, Base64.DEFAULT)));
		assertNull(SignUtils.sign("partner=\"1\"", "YOUR_RSA_PRIVATE_KEY"));
	}

	@Test
	public void eachWXEntryActivityReportsWeChatsAnswerAndCloses() {
		host.call("");
		Class<?>[] entries = { air.com.miracle.chess.wxapi.WXEntryActivity.class,
				air.com.miracle.qdeth.wxapi.WXEntryActivity.class, air.com.miracle.weqi.pack.wxapi.WXEntryActivity.class,
				air.com.miracle.xiangqi.wxapi.WXEntryActivity.class, com.ixlaren.xyddz.wxapi.WXEntryActivity.class };
		for (Class<?> entry : entries) {
			// Clearing per entry makes the "[back: ]" check see only this entry's event.
			host.context.events.clear();
			Bundle extras = new Bundle();
			// WXAPIFactory finds the errcode key and calls onResp with -4, which the entry must
			// toast and report as code "back" with an empty level.
			new BaseResp(BaseResp.ErrCode.ERR_AUTH_DENIED).toBundle(extras);
			Activity answered = start(entry, extras);
			host.idle();
			assertEquals("WXEntryActivity resp:-4", ShadowToast.getTextOfLatestToast());
			assertEquals(entry.getName(), "[back: ]", host.context.events.toString());
			assertTrue(answered.isFinishing());

			extras = new Bundle();
			// Type 4 has no errcode key, so it reaches onReq; only the toast and finishing are
			// checked, not the event list.
			new BaseReq(4).toBundle(extras);
			Activity asked = start(entry, extras);
			assertEquals("WXEntryActivity req:4", ShadowToast.getTextOfLatestToast());
			assertTrue(asked.isFinishing());
		}
	}

	/**
	 * The cast holds because every entry passed in is an Activity subclass.
	 */
	@SuppressWarnings("unchecked")
	private Activity start(Class<?> entry, Bundle extras) {
		Intent intent = new Intent(host.activity, entry).putExtras(extras);
		return Robolectric.buildActivity((Class<Activity>) entry, intent).setup().get();
	}
}
