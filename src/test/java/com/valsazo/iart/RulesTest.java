/*
 * Pins the helper rules the screen tests depend on: date formatting, the password key filter and
 * MD5 hash, the clear button of ClearEditText, the logged-out user state, and turning a picked
 * file's Uri into a path.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.text.SpannedString;
import android.view.View;

import com.valsazo.iart.listener.PwdKeyListener;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.util.DateUtil;
import com.valsazo.iart.util.FileUtil;
import com.valsazo.iart.util.MD5Utils;
import com.valsazo.iart.widget.ClearEditText;

import java.io.File;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the other tests rest on. */
public class RulesTest extends AppTestBase {

	/** DatePicker's month is zero-based; dates go out as yyyy-MM-dd and epoch ms come back in formats 0 and 2. */
	@Test
	public void datesGoOutAsPickedAndComeBackAsShown() {
		// Month 0 gives January and month 11 gives December.
		assertEquals("2026-01-05", DateUtil.getDate(2026, 0, 5));
		assertEquals("2025-12-31", DateUtil.getDate(2025, 11, 31));
		long ms = new GregorianCalendar(2026, 0, 5, 9, 7).getTimeInMillis();
		// Format 0 gives date with hour and minute, and format 2 gives the date alone; both come
		// from the same milliseconds.
		assertEquals("2026-01-05 09:07", DateUtil.getTime(ms, 0));
		assertEquals("2026-01-05", DateUtil.getTime(ms, 2));
	}

	@Test
	public void passwordsTakeDigitsAndLettersAndHashToLowerCaseHex() {
		PwdKeyListener keys = new PwdKeyListener();
		// Over the range 0 to 8, only letters and digits survive, so "ab 1-C中_" becomes "ab1C".
		// Following the InputFilter contract, null means the input is kept unchanged, which
		// happens when every character is allowed.
		assertEquals("ab1C", keys.filter("ab 1-C中_", 0, 8, new SpannedString(""), 0, 0).toString());
		assertNull(keys.filter("Abc123", 0, 6, new SpannedString(""), 0, 0));
		// The digest of "abc" comes back as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMD5String("abc"));
	}

	@Test
	public void clearButtonShowsWhileThereIsTextAndEmptiesTheField() {
		ClearEditText ced = (ClearEditText) launch(LoginActivity.class).findViewById(R.id.cedLoginAccount);
		View clear = ced.findViewById(R.id.clearBtn);
		// With an empty field the clear button is invisible, and it becomes visible once the field
		// has text.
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
		// After clearing, the user object is still returned, with id 0 instead of null.
		assertNotNull(UserInfoManager.getUserInfo(ctx));
		assertEquals(0, UserInfoManager.getUserId(ctx));
	}

	@Test
	public void pickedPictureHasAPathOnlyWhenThereIsOne() {
		File f = photo();
		assertEquals(f.getPath(), FileUtil.getPath(RuntimeEnvironment.getApplication(), Uri.fromFile(f)));
		// A null Uri gives a null path.
		assertNull(FileUtil.getPath(RuntimeEnvironment.getApplication(), null));
	}
}
