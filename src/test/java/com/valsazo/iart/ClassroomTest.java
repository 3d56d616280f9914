/*
 * Drives the classroom screens end to end under Robolectric. A user logs in and opens the rent
 * form from the classroom list. The form is filled through the city list, the map and the photo
 * picker, then published with a second tap while uploads still run. The test then checks the room
 * the server stored, finds it in the list, in the detail screen and on the address map, and
 * deletes it from the user's own list. A title made unique by nanoTime ties every lookup to this
 * run's room, and later steps reuse `picked`, `room` and the classroom list opened first.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.valsazo.iart.network.bean.CityInfo;
import com.valsazo.iart.network.bean.ClassroomInfo;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.widget.BannerViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** List classrooms, open one, rent one out, see it among mine and delete it. */
public class ClassroomTest extends AppTestBase {

	/**
	 * Sends a down and then an up at the same point, the up 50 ms later, so the view receives one
	 * complete short tap at (x, y) in its own coordinates.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** In the EditPhotoLayout's picker, picks a picture and hands back the square the cropper returns. */
	private static void pickAndCrop(Activity host, int slot) {
		click(host, slot);
		pickPhoto(host);
		// The picker is expected to start the crop request next; the request is taken off both the
		// plain queue and the for-result queue of started activities before it is answered.
		Intent crop = shadowOf(host).getNextStartedActivity();
		shadowOf(host).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Answers the crop with a 300 by 300 bitmap in the "data" extra, a square picture handed
		// back inline.
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent("inline-data").putExtra("data",
				Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void rentsOutAClassroomFindsItOnTheListAndMapThenDeletesIt() throws InterruptedException {
		UserInfo u = login(1);
		// nanoTime makes the title unique, so the lookups by title below can only match the room
		// published in this run.
		String title = "画室" + System.nanoTime();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.rlHomeClassroom);
		ClassroomActivity rooms = next(main, ClassroomActivity.class);
		click(rooms, R.id.btnClassroomRent);
		ClassroomAddActivity add = next(rooms, ClassroomAddActivity.class);

		click(add, R.id.llRoomAddCity);
		CityListActivity city = next(add, CityListActivity.class);
		AdapterView<?> hot = (AdapterView<?>) city.findViewById(R.id.gvCityHot);
		// Waits for the hot-city grid to fill, then clicks each item whose city_name matches,
		// passing a null view and the position as the id.
		waitFor("cities", () -> count(hot) > 0);
		for (int i = 0; i < count(hot); i++) {
			if ("福州市".equals(((CityInfo) hot.getItemAtPosition(i)).city_name)) {
				hot.performItemClick(null, i, i);
			}
		}
		// Carries the city screen's result back into the form, which must then show the chosen
		// city.
		reply(add, city);
		assertEquals("福州市", text(add, R.id.tvRoomAddCity));

		click(add, R.id.llRoomMap);
		MapActivity map = next(add, MapActivity.class);
		MapView mv = (MapView) map.findViewById(R.id.map);
		// Taps 80 px right of the map's centre and 40 px above it. The check below requires the
		// pin's longitude to differ from the map centre's, so the marker comes from the tap and
		// not from where the map is centred.
		tap(mv, mv.getWidth() / 2f + 80, mv.getHeight() / 2f - 40);
		LatLng picked = ((MarkerOptions) mv.getMap().getOverlays().get(0)).position;
		assertNotEquals(mv.getMap().getMapStatus().target.longitude, picked.longitude, 1e-9);
		click(map, R.id.btnTopRight);
		reply(add, map);

		type(add, R.id.edRoomAddTitle, title);
		type(add, R.id.edRoomAddPrice, "80");
		// One click on the unit row is what leaves "天" as the unit asserted on the stored room.
		click(add, R.id.llRoomAddUnit);
		type(add, R.id.edRoomAddPeople, "30");
		type(add, R.id.edRoomAddOpenTime, "周末全天");
		type(add, R.id.edRoomAddAddr, "鼓楼区五四路1号");
		type(add, R.id.edRoomAddDesc, "采光好");
		type(add, R.id.edRoomAddMobile, "13800000000");
		type(add, R.id.edRoomAddQQ, "10001");
		pickAndCrop(add, R.id.btnEditPhoto1);
		pickAndCrop(add, R.id.btnEditPhoto2);
		// File count before publishing. The wait below expects four more: the two pictures, sent
		// once for each of the two taps on publish.
		int files = server.files.size();
		click(add, R.id.btnTopRight);
		// The first upload back closes the progress dialog; the user taps publish again while the
		// other upload still runs.
		Dialog uploading = ShadowDialog.getLatestDialog();
		// Runs queued main-looper tasks one at a time until the progress dialog closes, for at
		// most 20 s. When the looper is idle it sleeps 10 ms, because the work that closes the
		// dialog is posted later from outside the main looper.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 20000; uploading.isShowing() && System.currentTimeMillis() < end;) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		// The second tap must still end in the success toast and a finishing form.
		click(add, R.id.btnTopRight);
		waitForToast("发布成功");
		assertTrue(add.isFinishing());
		waitFor("every upload", () -> {
			synchronized (server) {
				return server.files.size() == files + 4;
			}
		});
		// Waits one more second so that a publish landing late would already be in server.rooms
		// when the checks below run.
		long settle = System.currentTimeMillis() + 1000;
		waitFor("a late publish", () -> System.currentTimeMillis() > settle);
		JsonObject room;
		synchronized (server) {
			room = server.rooms.get(server.rooms.size() - 1);
			assertEquals(title, room.get("title").getAsString());
			assertEquals(room, record(server.rooms, "title", title));
			assertEquals(u.id, room.get("user_id").getAsInt());
			assertEquals("天", room.get("unit").getAsString());
			assertEquals("福州市", room.get("city_name").getAsString());
			assertEquals(picked.latitude, room.get("latitude").getAsDouble(), 1e-9);
			assertEquals(picked.longitude, room.get("longitude").getAsDouble(), 1e-9);
			// room_img holds the stored picture paths joined by commas. There must be two, one per
			// photo slot, and each must be a file the server received.
			String[] imgs = room.get("room_img").getAsString().split(",");
			assertEquals(2, imgs.length);
			for (String p : imgs) {
				assertTrue(p, server.files.containsKey(p));
			}
		}

		// Hands the form's result to the classroom list opened at the start; the list must then
		// show a row with this title.
		reply(rooms, add);
		ListView lv = (ListView) rooms.findViewById(R.id.lvClassroom);
		// A one-element array lets the lambda record the position it finds. The last matching row
		// wins, and -1 means the room isn't listed yet.
		int[] pos = { -1 };
		waitFor("listed", () -> {
			for (int i = 0; i < count(lv); i++) {
				if (title.equals(((ClassroomInfo) lv.getItemAtPosition(i)).title)) {
					pos[0] = i;
				}
			}
			return pos[0] >= 0;
		});
		lv.performItemClick(null, pos[0], pos[0]);
		ClassroomDetailActivity detail = next(rooms, ClassroomDetailActivity.class);
		assertEquals(title, text(detail, R.id.tvRoomDetailTitle));
		// The detail banner has one page per uploaded picture, hence 2.
		assertEquals(2, ((BannerViewPager) detail.findViewById(R.id.bannerClassroomDetail)).getAdapter().getCount());
		click(detail, R.id.llClassroomDetailAddr);
		AddrDetailMapActivity addr = next(detail, AddrDetailMapActivity.class);
		// The address map's first overlay must sit at the point picked on the rent form's map, to
		// within 1e-9 degrees.
		LatLng marker = ((MarkerOptions) ((MapView) addr.findViewById(R.id.mapAddrDetail)).getMap().getOverlays()
				.get(0)).position;
		assertEquals(picked.latitude, marker.latitude, 1e-9);
		assertEquals(picked.longitude, marker.longitude, 1e-9);

		click(rooms, R.id.btnTopRight);
		MyClassroomActivity mine = next(rooms, MyClassroomActivity.class);
		ListView slv = (ListView) mine.findViewById(R.id.slvMyRoom);
		// Waits until the adapter holds exactly one room and one row is laid out, because the tap
		// below needs the row's measured size and position.
		waitFor("my rooms", () -> count(slv) == 1 && slv.getChildCount() == 1);
		View row = slv.getChildAt(0);
		// A tap a quarter of the way across the row, at its vertical centre, is expected to open
		// the room's detail screen.
		tap(slv, row.getWidth() / 4f, row.getTop() + row.getHeight() / 2f);
		waitFor("front tap", () -> shadowOf(mine).peekNextStartedActivity() != null);
		assertEquals(title, text(next(mine, ClassroomDetailActivity.class), R.id.tvRoomDetailTitle));
		// The row's delete control asks for confirmation in a dialog. Confirming must empty the
		// list and remove the stored room from the server.
		row.findViewById(R.id.tvRoomItemDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnWdDelOK).performClick();
		waitFor("deleted", () -> count(slv) == 0);
		synchronized (server) {
			assertFalse(server.rooms.contains(room));
		}
	}
}
