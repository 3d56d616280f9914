/*
 * Seeds an organisation, a student, a class, a student request and a classroom through the server,
 * each carrying one token. It then checks that searching that token from each home tile's list
 * screen finds exactly that item. The token comes from nanoTime, so records left by earlier tests
 * never match, and the exactly-one-result check holds.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;

/** Classes, requests, organisations and classrooms found by keyword. */
public class SearchTest extends AppTestBase {

	/** From the home tile's list screen, searches the word; gives the one result's text in the view textId. */
	private String found(MainActivity main, int tile, Class<? extends Activity> list, String word, int textId) {
		// The path is tile, then list screen, then search screen; the test waits for the result
		// adapter, requires a count of one, and renders row 0 to read textId.
		click(main, tile);
		Activity a = next(main, list);
		click(a, R.id.btnTopSearch);
		SearchActivity search = next(a, SearchActivity.class);
		type(search, R.id.edSearch, word);
		click(search, R.id.btnSearch);
		ListView lv = (ListView) search.findViewById(R.id.lvSearch);
		waitFor("results", () -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(textId)).getText().toString();
	}

	@Test
	public void findsEachKindByKeyword() {
		String tok = "搜" + System.nanoTime();
		int org = userId(register(2, "abc123")), stu = userId(register(1, "abc123"));
		// Organisations are found by nickname, so the nickname is set to include the token.
		call("updateUserInfo", json("id", org, "nick_name", "机构" + tok));
		addClass(org, "油画" + tok, "厦门市");
		call("addStudentPublish", json("user_id", stu, "title", "求油画老师" + tok, "hope_price", 80, "hope_start_time",
				"2030-09-01", "city_name", "厦门市"));
		call("addRoom", json("user_id", org, "title", "画室" + tok, "price", 50, "all_count", 10, "city_name", "厦门市"));

		MainActivity main = launch(MainActivity.class);
		assertEquals("油画" + tok, found(main, R.id.rlHomeFind, FindCourseActivity.class, tok, R.id.tvCourseItemSubject));
		assertEquals("机构" + tok, found(main, R.id.rlHomeGarden, ArtGardenActivity.class, tok, R.id.tvOrganizeItemName));
		assertEquals("画室" + tok, found(main, R.id.rlHomeClassroom, ClassroomActivity.class, tok, R.id.tvRoomItemTitle));
		// Student requests are searched only after logging in as an organisation, and then the
		// same find tile must open FindStudentActivity instead of FindCourseActivity.
		login(2);
		assertEquals("求油画老师" + tok,
				found(main, R.id.rlHomeFind, FindStudentActivity.class, tok, R.id.tvFindStuItemTitle));
	}
}
