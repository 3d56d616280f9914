/*
 * Opens every activity listed in the manifest and checks that each view the activity's own source
 * looks up exists in the opened screen. The test is logged in as an organisation, and some screens
 * are given the intent extras they read. Faults are collected instead of failing at the first one,
 * so a single run reports them all. The screen count then confirms that the manifest scan found
 * every activity.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.valsazo.iart.network.bean.ClassroomInfo;
import com.valsazo.iart.network.bean.TrainingClassInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Every activity in the manifest opens, and the views its code looks up are in its layout. */
public class ScreensTest extends AppTestBase {

	@Test
	public void everyScreenOpensWithTheViewsItLooksUp() throws Exception {
		// Screens that need a user open as a logged-in organisation.
		login(2);
		ClassroomInfo room = new ClassroomInfo();
		room.room_img = "upload/a.jpg,upload/b.jpg";
		// The map is keyed by the activity's simple class name, which is how the manifest names
		// it.
		Map<String, Intent> extras = new HashMap<String, Intent>();
		extras.put("AddrDetailMapActivity", new Intent().putExtra("lat", 24.48).putExtra("lng", 118.09).putExtra("addr", "厦门"));
		extras.put("ClassroomDetailActivity", new Intent().putExtra("info", room));
		extras.put("CourseDetailStudentActivity", new Intent().putExtra("data", new TrainingClassInfo())
				.putExtra("from", CourseDetailStudentActivity.FROM_FIND_TRAINING));
		extras.put("ModifyOrgDescActivity", new Intent().putExtra("desc", "简介"));
		extras.put("PublishDetailActivity", new Intent().putExtra("id", 1).putExtra("status", 0)
				.putExtra("from", PublishDetailActivity.FROM_COURSE_APPLY));
		extras.put("QuoteActivity", new Intent().putExtra("id", 1).putExtra("date", System.currentTimeMillis()));

		String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
		// Only activity entries written exactly as `<activity android:name=".X"` match; an entry
		// with other attributes first would go uncounted and break the count of 51.
		Matcher m = Pattern.compile("<activity android:name=\"\\.(\\w+)\"").matcher(manifest);
		// The lookbehind keeps only unqualified calls: "findViewById(R.id.x)" is checked, while
		// "v.findViewById(R.id.x)" is skipped because it searches some other view.
		Pattern lookup = Pattern.compile("(?<![\\w.])findViewById\\(R\\.id\\.(\\w+)\\)");
		List<String> faults = new ArrayList<String>();
		int screens = 0;
		while (m.find()) {
			screens++;
			Class<?> cls = Class.forName("com.valsazo.iart." + m.group(1));
			Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
			if (extras.containsKey(m.group(1))) {
				it.putExtras(extras.get(m.group(1)));
			}
			Activity a;
			try {
				// A screen that throws while opening is recorded, and its lookups are not checked.
				a = Robolectric.buildActivity(cls.asSubclass(Activity.class), it).setup().get();
			} catch (RuntimeException e) {
				faults.add(m.group(1) + " does not open: " + e);
				continue;
			}
			// The screen's own lookups: a base class's (the top bar's) run only when the screen calls
			// them, and then a missing view keeps it from opening.
			File src = new File("src/main/java/" + cls.getName().replace('.', '/') + ".java");
			Matcher ids = lookup.matcher(new String(Files.readAllBytes(src.toPath()), "UTF-8"));
			while (ids.find()) {
				// The id name is resolved through reflection on R.id; a name with no field throws
				// NoSuchFieldException, which fails the whole test.
				if (a.findViewById(R.id.class.getField(ids.group(1)).getInt(null)) == null) {
					faults.add(m.group(1) + " has no view " + ids.group(1));
				}
			}
		}
		// The looper keeps running for 1.5 s so replies to requests the opened screens sent are
		// handled before the test ends.
		final long end = System.currentTimeMillis() + 1500;
		waitFor("replies", () -> System.currentTimeMillis() > end);
		assertEquals("", String.join("\n", faults));
		assertEquals(51, screens);
	}
}
