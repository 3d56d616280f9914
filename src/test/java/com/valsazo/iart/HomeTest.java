/*
 * Drives the home screen under Robolectric. The banner pager must load two pictures, advance one
 * page per 3 s of looper time, and open each banner's detail page through a view intent, whose
 * page is then fetched and checked. The city test picks cities from the hot grid, the full list
 * and the located-city label, and checks each choice on the home screen and in the class list. It
 * then makes a location request fail to check that the located city is kept. openCities, position
 * and pick are the shared steps for reaching and tapping a city.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.CityInfo;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.widget.BannerViewPager;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home banners; picking a city. */
public class HomeTest extends AppTestBase {

	@Test
	public void bannersShowRollAndOpenTheirDetailPage() throws Exception {
		MainActivity main = launch(MainActivity.class);
		BannerViewPager banner = (BannerViewPager) main.findViewById(R.id.bannerHome);
		waitFor("banner pictures", () -> banner.getChildCount() == 2
				&& ((ImageView) banner.getChildAt(0)).getDrawable() != null
				&& ((ImageView) banner.getChildAt(1)).getDrawable() != null);
		assertEquals(0, banner.getCurrentItem());
		// Idling the main looper for 3 s moves the banner to the second page, and another 3 s
		// wraps it back to the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, banner.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, banner.getCurrentItem());
		for (int i = 0; i < 2; i++) {
			JsonObject b = server.banners.get(i).getAsJsonObject();
			ImageView page = (ImageView) banner.getChildAt(i);
			// Each page's tag is the server host followed by its banner_imgurl. A click must start
			// an ACTION_VIEW intent for the detail URL with the banner's id.
			assertEquals(server.host() + b.get("banner_imgurl").getAsString(), page.getTag());
			page.performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, it.getAction());
			assertEquals(NetConstants.URL_BANNER_DETAIL + "?id=" + b.get("id").getAsInt(), it.getDataString());
			// Reads the whole body as one token, because the \A delimiter matches only at the
			// start of input; the body must contain the banner's title.
			String html = new Scanner(new URL(it.getDataString()).openStream(), "UTF-8").useDelimiter("\\A").next();
			assertTrue(html, html.contains(b.get("title").getAsString()));
		}
	}

	private CityListActivity openCities(MainActivity main) {
		click(main, R.id.llHomeCityList);
		CityListActivity cities = next(main, CityListActivity.class);
		// The city screen counts as ready once the hot grid has an adapter.
		waitFor("cities", () -> ((AdapterView<?>) cities.findViewById(R.id.gvCityHot)).getAdapter() != null);
		return cities;
	}

	/** Position of that city in the grid or list. */
	private int position(AdapterView<?> v, String city) {
		Adapter a = v.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (city.equals(((CityInfo) a.getItem(i)).city_name)) {
				return i;
			}
		}
		// Throws AssertionError when the city isn't listed.
		throw new AssertionError(city + " not listed");
	}

	/** Taps the row of that city in the grid or list. */
	private void pick(AdapterView<?> v, String city) {
		int i = position(v, city);
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
	}

	@Test
	public void picksACityShownOnHomeAndSentWithTheClassList() {
		int org = userId(register(2, "abc123"));
		String there = "泉州" + System.nanoTime(), here = "厦门" + System.nanoTime();
		// One class in each of two cities, so the class list fetched after a city pick shows which
		// city was sent with the request.
		addClass(org, there, "泉州市");
		addClass(org, here, "厦门市");
		MainActivity main = launch(MainActivity.class);
		CityListActivity cities = openCities(main);
		pick((AdapterView<?>) cities.findViewById(R.id.gvCityHot), "上海市");
		reply(main, cities);
		assertEquals("上海市", text(main, R.id.tvHomeCity));

		cities = openCities(main);
		AdapterView<?> all = (AdapterView<?>) cities.findViewById(R.id.country_lvcountry);
		// 厦门市 stands under the initial of its usual reading, xia, not sha.
		TextView catalog = (TextView) all.getAdapter().getView(position(all, "厦门市"), null, all).findViewById(R.id.catalog);
		assertEquals("X " + View.VISIBLE, catalog.getText() + " " + catalog.getVisibility());
		pick(all, "泉州市");
		reply(main, cities);
		assertEquals("泉州市", text(main, R.id.tvHomeCity));
		click(main, R.id.rlHomeFind);
		ListView lv = (ListView) next(main, FindCourseActivity.class).findViewById(R.id.lvFindCourse);
		waitFor("classes", () -> lv.getAdapter() != null);
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			subjects.add(((TrainingClassInfo) lv.getAdapter().getItem(i)).subject);
		}
		// The list must include the class in the picked city and exclude the one in the other
		// city.
		assertTrue(subjects.contains(there));
		assertTrue(!subjects.contains(here));

		cities = openCities(main);
		// The label shows the located city, and tapping it must make that city the home city.
		assertEquals("厦门市", text(cities, R.id.tvCityLoc));
		click(cities, R.id.tvCityLoc);
		reply(main, cities);
		assertEquals("厦门市", text(main, R.id.tvHomeCity));

		// A later fix that fails carries no city; the located city stays.
		LBSManager lbs = LBSManager.getInstance(RuntimeEnvironment.getApplication());
		// The property is restored in finally, so the located city stays set for whatever runs
		// next, even if requestLocation throws.
		System.clearProperty("iart.location.city");
		try {
			lbs.requestLocation();
		} finally {
			System.setProperty("iart.location.city", "厦门市");
		}
		// Runs what the request posted to the main looper before the manager's fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		// After the failed fix, pickCity, cityName and cityCode must all keep their earlier
		// values.
		assertEquals("厦门市 厦门市 194", lbs.pickCity + " " + lbs.cityName + " " + lbs.cityCode);
	}
}
