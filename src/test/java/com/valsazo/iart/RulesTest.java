package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.SpannedString;
import android.view.View;

import com.google.gson.JsonObject;
import com.valsazo.iart.listener.PwdKeyListener;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.util.DateUtil;
import com.valsazo.iart.util.FileUtil;
import com.valsazo.iart.util.MD5Utils;
import com.valsazo.iart.widget.ClearEditText;
import com.valsazo.iart.widget.dialog.DeleteRoomWindow;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 5: the rules the jobs rest on; issue 6: each delete type reaches its own endpoint. */
public class RulesTest extends AppTestBase {

	/** DatePicker's month is zero-based; dates go out as yyyy-MM-dd and epoch ms come back in formats 0 and 2. */
	@Test
	public void datesGoOutAsPickedAndComeBackAsShown() {
		assertEquals("2026-01-05", DateUtil.getDate(2026, 0, 5));
		assertEquals("2025-12-31", DateUtil.getDate(2025, 11, 31));
		long ms = new GregorianCalendar(2026, 0, 5, 9, 7).getTimeInMillis();
		assertEquals("2026-01-05 09:07", DateUtil.getTime(ms, 0));
		assertEquals("2026-01-05", DateUtil.getTime(ms, 2));
	}

	@Test
	public void passwordsTakeDigitsAndLettersAndHashToLowerCaseHex() {
		PwdKeyListener keys = new PwdKeyListener();
		assertEquals("ab1C", keys.filter("ab 1-C中_", 0, 8, new SpannedString(""), 0, 0).toString());
		assertNull(keys.filter("Abc123", 0, 6, new SpannedString(""), 0, 0));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMD5String("abc"));
	}

	@Test
	public void clearButtonShowsWhileThereIsTextAndEmptiesTheField() {
		ClearEditText ced = (ClearEditText) launch(LoginActivity.class).findViewById(R.id.cedLoginAccount);
		View clear = ced.findViewById(R.id.clearBtn);
		assertEquals(View.INVISIBLE, clear.getVisibility());
		ced.setText("139");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", ced.getText());
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}

	@Test
	public void loggingOutLeavesAnEmptyUserNotNull() {
		Context ctx = RuntimeEnvironment.getApplication();
		login(1);
		assertTrue(UserInfoManager.isLogin(ctx));
		UserInfoManager.clearUserInfo(ctx);
		assertFalse(UserInfoManager.isLogin(ctx));
		assertNotNull(UserInfoManager.getUserInfo(ctx));
		assertEquals(0, UserInfoManager.getUserId(ctx));
	}

	@Test
	public void pickedPictureHasAPathOnlyWhenThereIsOne() {
		File f = photo();
		assertEquals(f.getPath(), FileUtil.getPath(RuntimeEnvironment.getApplication(), Uri.fromFile(f)));
		assertNull(FileUtil.getPath(RuntimeEnvironment.getApplication(), null));
	}

	/** 256 classroom, 257 teacher, 258 training class, 259 student request; a second delete is refused. */
	@Test
	public void eachDeleteTypeRemovesItsOwnKindOfItem() {
		String user = login(2).id + "", tag = "删" + System.nanoTime();
		call("addRoom", body("user_id", user, "title", tag, "price", "1", "all_count", "1"));
		call("addTeacherInfo", body("user_id", user, "teacher_name", tag, "work_year", "1"));
		call("AddTrainingClass", body("user_id", user, "subject", tag, "start_time", "2026-01-05", "new_price", "1",
				"all_count", "1"));
		call("addStudentPublish", body("user_id", user, "title", tag, "hope_price", "1", "hope_start_time", "2026-01-05"));
		List<List<JsonObject>> lists = Arrays.asList(server.rooms, server.teachers, server.classes, server.publishes);
		String[] keys = { "title", "teacher_name", "subject", "title" };
		Activity host = launch(LoginActivity.class);
		final int[] deleted = new int[1];
		DeleteRoomWindow w = null;
		for (int i = 0; i < 4; i++) {
			w = new DeleteRoomWindow(host);
			w.setRoomId(find(lists.get(i), keys[i], tag).get("id").getAsInt());
			w.setType(256 + i);
			w.setDeleteCallback(() -> deleted[0]++);
			w.show();
			w.findViewById(R.id.btnWdDelOK).performClick();
			final int n = i + 1;
			waitFor("delete type " + (256 + i), () -> deleted[0] == n);
			assertNull(find(lists.get(i), keys[i], tag));
			assertFalse(w.isShowing());
		}
		w.show();
		w.findViewById(R.id.btnWdDelOK).performClick();
		waitForToast("申请信息不存在");
		assertEquals(4, deleted[0]);
		assertTrue(w.isShowing());
	}

	private static Map<String, String> body(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		synchronized (server) {
			for (JsonObject o : list) {
				if (o.has(key) && value.equals(o.get(key).getAsString())) {
					return o;
				}
			}
		}
		return null;
	}
}
