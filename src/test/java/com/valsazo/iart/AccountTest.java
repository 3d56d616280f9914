/*
 * Drives the account screens through Robolectric against the replacement server: registering from
 * the personal tab, logging in and out, and resetting a password. Each test checks what the user
 * sees (toasts, whether a screen is finishing) and also what the server stored in server.users and
 * server.files. The helpers openRegist and fillRegist bring a registration to the point where only
 * the verification code is missing.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.valsazo.iart.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Register, log in and out, reset a forgotten password. */
public class AccountTest extends AppTestBase {

	/**
	 * Tab 2 is expected to start LoginActivity, and the register button there to start
	 * RegistActivity; next() fails the test if any other screen starts.
	 */
	private RegistActivity openRegist() {
		MainActivity main = launch(MainActivity.class);
		tab(main, 2).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btnLoginRegist);
		return next(login, RegistActivity.class);
	}

	private String fillRegist(RegistActivity regist) {
		String phone = newPhone();
		type(regist, R.id.cedRegistAccount, phone);
		click(regist, R.id.btnRegistGetVCode);
		// waitFor runs the main looper while polling the server, so the code request the button
		// sends is actually handled; the code field is left empty so each test can type the right
		// code or a wrong one.
		waitFor("sms code", () -> server.smsCode(phone) != null);
		type(regist, R.id.cedRegistPwd1, "pw1234");
		type(regist, R.id.cedRegistPwd2, "pw1234");
		return phone;
	}

	@Test
	public void registersAStudent() {
		RegistActivity regist = openRegist();
		String phone = fillRegist(regist);
		type(regist, R.id.cedRegistVCode, server.smsCode(phone));
		click(regist, R.id.btnTopRight);
		waitForToast("注册成功");
		assertTrue(regist.isFinishing());
		// With the role row left untouched, the record must carry role 1, the student role in
		// register()'s numbering.
		assertEquals(1, record(server.users, "user_name", phone).get("user_role").getAsInt());
	}

	@Test
	public void registersAnOrganisationWithItsCertificate() {
		RegistActivity regist = openRegist();
		String phone = fillRegist(regist);
		type(regist, R.id.cedRegistVCode, server.smsCode(phone));
		click(regist, R.id.llRegistRole);
		// The role picker is a dialog; its teacher button must both relabel the row and later
		// store role 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRoleTeacher).performClick();
		assertEquals("机构/老师", text(regist, R.id.tvRegistRole));
		click(regist, R.id.btnRegistPhoto1);
		// pickPhoto answers the album pick with a temporary JPEG; the upload toast is awaited
		// before submitting so that the certificate path is already known when the user registers.
		pickPhoto(regist);
		waitForToast("上传证件照成功");
		click(regist, R.id.btnTopRight);
		waitForToast("注册成功");
		JsonObject u = record(server.users, "user_name", phone);
		assertEquals(2, u.get("user_role").getAsInt());
		String cert = u.get("verification_photo").getAsString();
		// verification_photo holds comma-separated paths; with only the first photo given, it
		// reads like "upload/…,null".
		assertTrue(cert, cert.startsWith("upload/") && cert.endsWith(",null"));
		// The first path must name a file the server actually received.
		assertTrue(server.files.containsKey(cert.split(",")[0]));
	}

	@Test
	public void aWrongCodeIsRefusedWithTheServersWord() {
		RegistActivity regist = openRegist();
		String phone = fillRegist(regist);
		// The screen must stay open after the refusal, and no user may be stored for the phone.
		type(regist, R.id.cedRegistVCode, "0000000");
		click(regist, R.id.btnTopRight);
		waitForToast("验证码错误");
		assertFalse(regist.isFinishing());
		assertEquals(null, record(server.users, "user_name", phone));
	}

	@Test
	public void logsInAndOut() {
		// The organisation user is created straight on the server, so this test covers only login:
		// first an empty password, then a wrong one, then the right one.
		String phone = register(2, "pw1234");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.cedLoginAccount, phone);
		click(login, R.id.btnLogin);
		waitForToast("请填写密码");
		type(login, R.id.cedLoginPassword, "wrong1");
		click(login, R.id.btnLogin);
		waitForToast("密码错误");
		assertFalse(UserInfoManager.isLogin(login));
		type(login, R.id.cedLoginPassword, "pw1234");
		click(login, R.id.btnLogin);
		// LoginActivity finishing marks a successful login; after that UserInfoManager holds the
		// name and role 2.
		waitFor("login", () -> login.isFinishing());
		assertEquals(phone, UserInfoManager.getUserInfo(login).user_name);
		assertEquals(2, UserInfoManager.getUserRole(login));

		MainActivity main = launch(MainActivity.class);
		tab(main, 2).performClick();
		// The test polls until the personal tab's logout button exists instead of assuming it is
		// there right after the tap.
		waitFor("personal tab", () -> main.findViewById(R.id.btnPersonalLogout) != null);
		assertEquals(phone, text(main, R.id.tvPersonalCenterUserName));
		click(main, R.id.btnPersonalLogout);
		assertFalse(UserInfoManager.isLogin(main));
		// Logging out clears the login state, finishes MainActivity and starts LoginActivity;
		// logging in again from that screen must lead back to MainActivity.
		assertTrue(main.isFinishing());
		LoginActivity again = next(main, LoginActivity.class);
		type(again, R.id.cedLoginAccount, phone);
		type(again, R.id.cedLoginPassword, "pw1234");
		click(again, R.id.btnLogin);
		waitFor("login", () -> again.isFinishing());
		next(again, MainActivity.class);
	}

	/** How many codes the server has sent to phone. */
	private static int codes(String phone) {
		// The list is read under the server's lock, the same lock that record() takes.
		int n = 0;
		synchronized (server) {
			for (JsonObject c : server.smsCodes) {
				n += phone.equals(c.get("phone").getAsString()) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void resetsAForgottenPassword() {
		String phone = register(1, "old111");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btnLoginFindPwd);
		FindPwdActivity find = next(login, FindPwdActivity.class);
		type(find, R.id.cedFindPwdAccount, phone);
		// register() already caused one code for this phone, so the count taken before the tap
		// makes the wait end only when a further code has been sent.
		int sent = codes(phone);
		click(find, R.id.btnFindPwdVCode);
		waitFor("a new sms code", () -> codes(phone) > sent);
		type(find, R.id.cedFindPwdVCode, server.smsCode(phone));
		type(find, R.id.cedFindPwd1, "new222");
		type(find, R.id.cedFindPwd2, "new222");
		click(find, R.id.btnTopRight);
		waitForToast("密码修改成功");
		// The new password is typed into the original login screen, and the login must succeed
		// with it.
		type(login, R.id.cedLoginAccount, phone);
		type(login, R.id.cedLoginPassword, "new222");
		click(login, R.id.btnLogin);
		waitFor("login", () -> login.isFinishing());
		assertEquals(phone, UserInfoManager.getUserName(login));
	}
}
