/*
 * Edits a user's profile through the info screen reached from the personal tab, and checks each
 * value on that screen, in the server's user record and back on the personal tab. The student test
 * changes the avatar and four text fields, each through its own edit screen via modify. The
 * organisation test changes the description and two photos, then opens the organisation's detail
 * to see them in the banner. Between edits, back resumes the info screen so it shows the saved
 * values before the next row is clicked.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.widget.BannerViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The profile edited from the personal tab shows back there and on the organisation's detail. */
public class ProfileTest extends AppTestBase {

	/**
	 * Selects tab index 2 and waits for the info row to exist before clicking it. Type 1 and type
	 * 2 accounts reach the same StudentInfoActivity, with a different title.
	 */
	private StudentInfoActivity openInfo(MainActivity main) {
		tab(main, 2).performClick();
		waitFor("personal tab", () -> main.findViewById(R.id.llPersonalCenterInfo) != null);
		click(main, R.id.llPersonalCenterInfo);
		return next(main, StudentInfoActivity.class);
	}

	/** Opens the row's edit screen from info, types the value and sends it; the screen closes and info shows again. */
	private void modify(StudentInfoActivity info, int row, Class<? extends Activity> cls, int ed, int btn, String value) {
		click(info, row);
		Activity m = next(info, cls);
		type(m, ed, value);
		click(m, btn);
		// The edit screen finishes only after sending, so the wait covers the save before info is
		// resumed.
		waitFor(cls.getSimpleName() + " closing", () -> m.isFinishing());
		// Without this resume, the info screen would not be brought up to date, and the text
		// checks after the four edits would see old values.
		back(info);
	}

	/** The screen comes to the front again, as when the one it opened closes. */
	private static void back(Activity a) {
		// Pausing first keeps the lifecycle order valid before resume is called again. Idling the
		// main looper then runs whatever the resume posted.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void studentChangesAvatarNamesMobileAndQQ() {
		UserInfo u = login(1);
		MainActivity main = launch(MainActivity.class);
		StudentInfoActivity info = openInfo(main);
		assertEquals("学生信息", text(info, R.id.tvTopTitle));
		click(info, R.id.rlStuInfoAvatar);
		pickPhoto(info);
		waitForToast("头像修改成功");
		// The user record is looked up by id, and its user_photo must be a path that was actually
		// uploaded.
		String photo = record(server.users, "id", u.id).get("user_photo").getAsString();
		assertTrue(photo, server.files.containsKey(photo));
		// Passing the info screen's result back to main makes the personal tab's avatar tag become
		// server.host() plus the stored path.
		reply(main, info);
		assertEquals(server.host() + photo, main.findViewById(R.id.civPersonalCenterAvatar).getTag());

		// Modulo 100000 leaves at most five digits, so the mobile value "1380000" plus the token
		// has at most twelve digits.
		String tok = String.valueOf(System.nanoTime() % 100000);
		modify(info, R.id.rlStuInfoNick, ModifyNickNameActivity.class, R.id.edModifyNick, R.id.btnModifyNick, "小明" + tok);
		modify(info, R.id.rlStuInfoRealName, ModifyRealNameActivity.class, R.id.edModifyRealName,
				R.id.btnModifyRealName, "王明" + tok);
		modify(info, R.id.rlStuInfoMobile, ModifyMobileActivity.class, R.id.edModifyMobile, R.id.btnModifyMobile,
				"1380000" + tok);
		modify(info, R.id.rlStuInfoQQ, ModifyQQActivity.class, R.id.edModifyQQ, R.id.btnModifyQQ, "8800" + tok);
		assertEquals("小明" + tok, text(info, R.id.tvStuInfoNick));
		assertEquals("王明" + tok, text(info, R.id.tvStuInfoRealName));
		assertEquals("1380000" + tok, text(info, R.id.tvStuInfoMobile));
		assertEquals("8800" + tok, text(info, R.id.tvStuInfoQQ));
		JsonObject s = record(server.users, "id", u.id);
		assertEquals("小明" + tok, s.get("nick_name").getAsString());
		assertEquals("王明" + tok, s.get("real_name").getAsString());
		assertEquals("1380000" + tok, s.get("mobile").getAsString());
		assertEquals("8800" + tok, s.get("qq").getAsString());
		// The personal tab shows the new nickname only after MainActivity itself is resumed.
		back(main);
		assertEquals("小明" + tok, text(main, R.id.tvPersonalCenterNickName));
	}

	@Test
	public void organisationChangesDescriptionAndPhotos() {
		UserInfo u = login(2);
		MainActivity main = launch(MainActivity.class);
		StudentInfoActivity info = openInfo(main);
		// A type 2 account sees the info screen under the organisation title, with description and
		// photo rows.
		assertEquals("机构信息", text(info, R.id.tvTopTitle));
		String desc = "专注少儿美术十年" + System.nanoTime() % 100000;
		modify(info, R.id.rlOrgInfoDesc, ModifyOrgDescActivity.class, R.id.edModifyOrgDesc, R.id.btnModifyOrgDesc, desc);
		assertEquals(desc, text(info, R.id.tvOrgInfoDesc));

		click(info, R.id.rlOrgInfoPic);
		OrgPicEditActivity pic = next(info, OrgPicEditActivity.class);
		click(pic, R.id.btnEditPhoto1);
		pickPhoto(pic);
		click(pic, R.id.btnEditPhoto2);
		pickPhoto(pic);
		click(pic, R.id.btnTopRight);
		waitFor("photos saved", () -> pic.isFinishing());
		// organize_photo is one comma-separated string; two picks must give exactly two uploaded
		// paths.
		String[] photos = record(server.users, "id", u.id).get("organize_photo").getAsString().split(",");
		assertEquals(2, photos.length);
		assertTrue(server.files.containsKey(photos[0]) && server.files.containsKey(photos[1]));

		// The detail screen is built directly with the organisation's own id as the "id" extra.
		OrganizeDetailActivity detail = Robolectric.buildActivity(OrganizeDetailActivity.class,
				new Intent().putExtra("id", u.id)).setup().get();
		BannerViewPager banner = (BannerViewPager) detail.findViewById(R.id.bannerOrganizeDetail);
		waitFor("banner", () -> banner.getAdapter() != null && banner.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			// Banner pages keep the photo order and are tagged with server.host() plus each stored
			// path.
			assertEquals(server.host() + photos[i], banner.getChildAt(i).getTag());
		}
		// Waits until the second picture has loaded before tapping the first, so a load in
		// progress does not overlap the click.
		waitFor("pictures", () -> ((ImageView) banner.getChildAt(1)).getDrawable() != null);
		// Clearing earlier starts means the null check below can only reflect the banner tap.
		shadowOf(detail).clearNextStartedActivities();
		banner.getChildAt(0).performClick();
		assertNull("the photos open no page", shadowOf(detail).getNextStartedActivity());
		waitFor("description", () -> desc.equals(text(detail, R.id.tvOrganizeDesc)));
	}
}
