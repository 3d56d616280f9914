package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.util.MD5Utils;
import com.valsazo.iart.widget.ClearEditText;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import stubserver.ArtServer;

/**
 * Shared set-up of the tests: the replacement server on 127.0.0.1 (its address given to the
 * app before NetConstants loads), users of either role, and the steps a user takes on screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final ArtServer server;
	private static final AtomicInteger phones = new AtomicInteger();

	static {
		try {
			server = ArtServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("iart.host", server.host());
	}

	/** A city picked by an earlier test is put back to the located one (the pom sets the fix). */
	@Before
	public void resetCity() {
		waitFor("location fix", () -> LBSManager.getInstance(RuntimeEnvironment.getApplication()).cityCode != null);
		LBSManager.getInstance(RuntimeEnvironment.getApplication()).refresh();
	}

	/** Runs the main looper until cond holds; replies arrive from other threads. */
	protected static void waitFor(String what, Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (cond.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fail("timed out waiting for " + what);
	}

	protected static void waitForToast(final String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** The indicator of the main screen's tab i (0 home, 1 decision, 2 personal), as a user taps it. */
	protected static View tab(MainActivity main, int i) {
		ShadowTabHost sh = shadowOf(main.fTabHost);
		return shadowOf(sh.getSpecByTag(main.getString(new int[] { R.string.tab_home,
				R.string.tab_decision, R.string.tab_personal_center }[i]))).getIndicatorAsView();
	}

	/** Opens the screen that from started last, checking it is the expected one. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from, it);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Hands the result of the screen that from started for a result back to it. */
	protected static void reply(Activity from, Activity to) {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Taps row, taps choice in the picker screen it opens and hands the picker's result back. */
	protected static void choose(Activity from, int row, Class<? extends Activity> picker, int choice) {
		click(from, row);
		Activity p = next(from, picker);
		click(p, choice);
		reply(from, p);
	}

	/** Taps row, picks the day ten days ahead in the date screen it opens and hands it back. */
	protected static Calendar pickDate(Activity from, int row) {
		click(from, row);
		DatePickActivity pick = next(from, DatePickActivity.class);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 10);
		((DatePicker) pick.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(pick, R.id.btnPickDate);
		reply(from, pick);
		return day;
	}

	/** In the PickPhotoWindow showing on host, picks a picture from the album as Android hands it back. */
	protected static void pickPhoto(Activity host) {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAvatarAlbum).performClick();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
	}

	/** A small JPEG picture on the device. */
	protected static File photo() {
		try {
			File f = File.createTempFile("photo", ".jpg");
			BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			ImageIO.write(img, "jpg", f);
			return f;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		EditText ed = v instanceof ClearEditText ? ((ClearEditText) v).getEdit() : (EditText) v;
		ed.setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String newPhone() {
		return String.valueOf(13900000000L + phones.incrementAndGet() + (System.nanoTime() % 1000) * 10000);
	}

	/** Posts a JSON body straight to the server, as set-up that no screen is being tested by. */
	protected static JsonObject call(String method, Object body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.host()
					+ "art-api-client-interface/art/service/" + method).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(new Gson().toJson(body).getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			for (int n; (n = in.read()) >= 0;) {
				buf.write(n);
			}
			return new Gson().fromJson(buf.toString("UTF-8"), JsonObject.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a new user of that role (1 student, 2 organisation) with the given password. */
	protected static String register(int role, String pwd) {
		String phone = newPhone();
		JsonObject req = new JsonObject();
		req.addProperty("phone", phone);
		call("sendSMSVerification", req);
		req = new JsonObject();
		req.addProperty("user_name", phone);
		req.addProperty("user_password", pwd);
		req.addProperty("msg_id", "0");
		req.addProperty("msg_code", server.smsCode(phone));
		req.addProperty("user_role", role + "");
		assertEquals("0", call("userRegister", req).get("result_code").getAsString());
		return phone;
	}

	/** A new user of that role, logged in on this device as LoginActivity leaves it. */
	protected static UserInfo login(int role) {
		String name = register(role, "abc123");
		String pwd = "abc123";
		for (int i = 0; i < 3; i++) {
			pwd = MD5Utils.getMD5String(pwd);
		}
		JsonObject req = new JsonObject();
		req.addProperty("user_name", name);
		req.addProperty("user_password", pwd);
		UserInfo u = new Gson().fromJson(call("userLogin", req).get("data"), UserInfo.class);
		u.nick_name = role == 2 ? "机构" + name.substring(7) : "学生" + name.substring(7);
		call("updateUserInfo", updateNick(u));
		UserInfoManager.saveUserInfo(RuntimeEnvironment.getApplication(), u);
		UserInfoManager.setUserPwd(RuntimeEnvironment.getApplication(), pwd);
		return u;
	}

	private static JsonObject updateNick(UserInfo u) {
		JsonObject req = new JsonObject();
		req.addProperty("id", u.id + "");
		req.addProperty("nick_name", u.nick_name);
		return req;
	}

	// ---- set-up shared by HomeTest and SearchTest

	/** The server's record in list whose key reads value, or null. */
	protected static JsonObject record(List<JsonObject> list, String key, Object value) {
		synchronized (server) {
			for (JsonObject o : list) {
				if (o.has(key) && String.valueOf(value).equals(o.get(key).getAsString())) {
					return o;
				}
			}
		}
		return null;
	}

	protected static int userId(String phone) {
		return record(server.users, "user_name", phone).get("id").getAsInt();
	}

	/** A request body of the keys and values given in turn, every value sent as text as the app does. */
	protected static JsonObject json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return o;
	}

	/** A class of that organisation, through the server as set-up; more keys and values may follow. */
	protected static int addClass(int org, String subject, String city, Object... more) {
		JsonObject req = json("user_id", org, "organize_name", "机构" + org, "subject", subject, "teacher", "李老师",
				"start_time", "2030-09-01", "new_price", 100, "unit", "节", "all_count", 20, "city_name", city,
				"latitude", "24.48", "longitude", "118.09");
		JsonObject extra = json(more);
		for (String k : extra.keySet()) {
			req.add(k, extra.get(k));
		}
		assertEquals("0", call("AddTrainingClass", req).get("result_code").getAsString());
		return record(server.classes, "subject", subject).get("id").getAsInt();
	}

	protected static int count(AdapterView<?> lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}
}
