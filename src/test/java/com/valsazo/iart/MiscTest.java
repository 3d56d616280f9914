/*
 * Drives the feedback, cooperation-request and platform-page rows of the personal tab through the
 * screens, then checks what reached the server's feedbacks and cooperations lists. Each test logs
 * in, opens a row with openRow, fills fields by id and taps the top-right button. It then either
 * waits for the success toast and for the screen to finish, or checks that both screens stay open
 * and neither list grew.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.valsazo.iart.network.bean.UserInfo;


import org.junit.Test;

/** Feedback, a cooperation request, the platform pages; all from the personal tab. */
public class MiscTest extends AppTestBase {

	/**
	 * Launches a new MainActivity on every call, so one test can open two rows, as
	 * platformPagesOpen and incompleteFormsAreRefused do. It selects tab index 2 and waits until
	 * the row's view can be found before clicking it, then returns the screen that opened, typed
	 * as cls.
	 */
	private <T extends Activity> T openRow(int row, Class<T> cls) {
		MainActivity main = launch(MainActivity.class);
		tab(main, 2).performClick();
		waitFor("personal tab", () -> main.findViewById(row) != null);
		click(main, row);
		return next(main, cls);
	}

	@Test
	public void sendsFeedback() {
		UserInfo u = login(1);
		FeedbackActivity fb = openRow(R.id.llPersonalCenterFeedback, FeedbackActivity.class);
		// The nanoTime suffix makes the content unique, so record finds this run's entry by
		// content even when records from earlier runs share the same prefix.
		String content = "希望增加书法类别" + System.nanoTime();
		type(fb, R.id.edFeedbackContent, content);
		click(fb, R.id.btnTopRight);
		waitForToast("发送成功，感谢您的反馈！");
		assertTrue(fb.isFinishing());
		JsonObject f = record(server.feedbacks, "content", content);
		assertEquals(content, f.get("content").getAsString());
		// The record takes user_id from the login and puts the account's user_name in both
		// real_name and mobile, unlike a cooperation request, whose name and mobile come from the
		// form.
		assertEquals(u.id, f.get("user_id").getAsInt());
		assertEquals(u.user_name, f.get("real_name").getAsString());
		assertEquals(u.user_name, f.get("mobile").getAsString());
	}

	@Test
	public void sendsACooperationRequest() {
		UserInfo u = login(2);
		PartnerActivity p = openRow(R.id.llPersonalCenterPartner, PartnerActivity.class);
		String content = "合作开设暑期班" + System.nanoTime();
		type(p, R.id.edPartnerName, "李经理");
		type(p, R.id.edPartnerMobile, "13811112222");
		type(p, R.id.edPartnerContent, content);
		click(p, R.id.btnTopRight);
		waitForToast("发送成功");
		assertTrue(p.isFinishing());
		JsonObject c = record(server.cooperations, "content", content);
		assertEquals(content, c.get("content").getAsString());
		assertEquals(u.id, c.get("user_id").getAsInt());
		assertEquals("李经理", c.get("real_name").getAsString());
		assertEquals("13811112222", c.get("mobile").getAsString());
	}

	@Test
	public void platformPagesOpen() {
		login(1);
		PlatformDescActivity desc = openRow(R.id.llPersonalDesc, PlatformDescActivity.class);
		assertEquals("平台简介", text(desc, R.id.tvTopTitle));
		PlatformNoticeActivity notice = openRow(R.id.llPersonalNotice, PlatformNoticeActivity.class);
		assertEquals("平台须知", text(notice, R.id.tvTopTitle));
	}

	/** An empty feedback or a form with a blank field is refused on the device and nothing is sent. */
	@Test
	public void incompleteFormsAreRefused() {
		login(1);
		FeedbackActivity fb = openRow(R.id.llPersonalCenterFeedback, FeedbackActivity.class);
		// Both sizes are read after the feedback screen opens and before any tap, so the equal
		// sizes at the end prove that neither refused tap posted anything.
		int feedbacks = server.feedbacks.size(), cooperations = server.cooperations.size();
		click(fb, R.id.btnTopRight);
		waitForToast("请填写内容");
		PartnerActivity p = openRow(R.id.llPersonalCenterPartner, PartnerActivity.class);
		type(p, R.id.edPartnerName, "李经理");
		type(p, R.id.edPartnerContent, "合作");
		click(p, R.id.btnTopRight);
		waitForToast("请填写信息完整");
		assertFalse(fb.isFinishing() || p.isFinishing());
		assertEquals(feedbacks, server.feedbacks.size());
		assertEquals(cooperations, server.cooperations.size());
	}
}
