/*
 * Exercises the training-class flows under Robolectric. A student finds, filters, sorts and joins
 * classes, and a repeated join is refused. An organisation publishes a class, a student sees an
 * enrolment and comments on it, and an organisation confirms or cancels joins and deletes a class.
 * Setup goes straight to the server through call, register and addClass; the screens are then
 * driven, and the server's joins, classes and teachers are checked. Each test stamps its subjects
 * with a nanoTime tag, and the helpers below pick out rows by that tag and detect list reloads by
 * watching for a new adapter.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.iart.network.bean.CommentInfo;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.network.bean.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Find and join classes, publish one, enrolments and comments, an organisation's classes. */
public class CourseTest extends AppTestBase {

	/**
	 * Sends the ids as strings and "学生" plus the student id as the name. Fails unless result_code
	 * is "0", and returns the id of the server's join record for that student.
	 */
	private static int join(int student, int classId) {
		JsonObject req = new JsonObject();
		req.addProperty("user_id", student + "");
		req.addProperty("training_class_id", classId + "");
		req.addProperty("real_name", "学生" + student);
		assertEquals("0", call("studentJoin", req).get("result_code").getAsString());
		return record(server.joins, "student_id", student).get("id").getAsInt();
	}

	/** The subjects a list shows, in order, of the classes whose subject starts with tag. */
	private static List<String> subjects(ListView lv, String tag) {
		List<String> list = new ArrayList<String>();
		// Items that aren't classes are skipped. An empty tag matches every class, which the
		// organisation test uses to read the whole list.
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getItemAtPosition(i) instanceof TrainingClassInfo
					&& ((TrainingClassInfo) lv.getItemAtPosition(i)).subject.startsWith(tag)) {
				list.add(((TrainingClassInfo) lv.getItemAtPosition(i)).subject);
			}
		}
		return list;
	}

	/**
	 * Index of the first class item whose subject is exactly this one; throws AssertionError when
	 * none is listed.
	 */
	private static int position(ListView lv, String subject) {
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getItemAtPosition(i) instanceof TrainingClassInfo
					&& subject.equals(((TrainingClassInfo) lv.getItemAtPosition(i)).subject)) {
				return i;
			}
		}
		throw new AssertionError(subject + " not listed");
	}

	/** The row a list shows for that class, as its adapter builds it. */
	private static View row(ListView lv, String subject) {
		// Passes no view to recycle, so the row reflects the adapter's current data even when that
		// row isn't on screen.
		return lv.getAdapter().getView(position(lv, subject), null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitForNewAdapter(final ListView lv, final ListAdapter old) {
		// A reload shows up as an adapter that is set and is a different object from old, so the
		// caller must capture old before the action that reloads. Passing null waits for the first
		// adapter.
		waitFor("list reload", () -> lv.getAdapter() != null && lv.getAdapter() != old);
	}

	@Test
	public void findsFiltersSortsAndJoinsAClass() {
		String tag = "寻课" + System.nanoTime();
		int org = userId(register(2, "abc123"));
		// Four classes in one city. A and B share type and direction and cost 100 and 300; C
		// differs in type and D in direction, so the filter below keeps only A and B.
		int cheap = addClass(org, tag + "A", "厦门市", "type", "舞蹈", "direction", "兴趣", "new_price", 100);
		addClass(org, tag + "B", "厦门市", "type", "舞蹈", "direction", "兴趣", "new_price", 300);
		addClass(org, tag + "C", "厦门市", "type", "美术", "direction", "兴趣", "new_price", 200);
		addClass(org, tag + "D", "厦门市", "type", "舞蹈", "direction", "专业", "new_price", 200);
		UserInfo stu = login(1);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.rlHomeFind);
		FindCourseActivity find = next(main, FindCourseActivity.class);
		ListView lv = (ListView) find.findViewById(R.id.lvFindCourse);
		waitForNewAdapter(lv, null);
		assertEquals(4, subjects(lv, tag).size());

		click(find, R.id.llFindCourseFilter);
		FilterActivity filter = next(find, FilterActivity.class);
		choose(filter, R.id.llFilterType, FilterTypeActivity.class, R.id.llFilterType2);
		choose(filter, R.id.llFilterDirection, FilterDirectionActivity.class, R.id.llFilterDirection2);
		assertEquals("舞蹈", text(filter, R.id.tvFilterType));
		assertEquals("兴趣", text(filter, R.id.tvFilterDirection));
		click(filter, R.id.llTopBack);
		// The adapter is captured before reply hands the filter back, so the wait can tell the
		// reloaded adapter from it.
		ListAdapter all = lv.getAdapter();
		reply(find, filter);
		waitForNewAdapter(lv, all);
		// After filtering, B comes before A. After the sort picked through llSort3, A (100) comes
		// before B (300).
		assertEquals(Arrays.asList(tag + "B", tag + "A"), subjects(lv, tag));

		click(find, R.id.llFindCourseSort);
		SortActivity sort = next(find, SortActivity.class);
		click(sort, R.id.llSort3);
		ListAdapter filtered = lv.getAdapter();
		reply(find, sort);
		waitForNewAdapter(lv, filtered);
		assertEquals(Arrays.asList(tag + "A", tag + "B"), subjects(lv, tag));

		int pos = position(lv, tag + "A");
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		CourseDetailStudentActivity detail = next(find, CourseDetailStudentActivity.class);
		assertEquals(tag + "A", text(detail, R.id.tvCourseDetailSubject));
		click(detail, R.id.btnCourseDetailOrder);
		// A ProgressDialog is also an AlertDialog, so the wait skips it and holds out for the
		// message dialog shown after the join.
		waitFor("join dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("您已成功预约课程，稍后将会有专员联系您",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The join record must name the chosen class, carry the user's user_name as real_name, and
		// have status 0.
		JsonObject j = record(server.joins, "student_id", stu.id);
		assertEquals(cheap, j.get("training_class_id").getAsInt());
		assertEquals(stu.user_name, j.get("real_name").getAsString());
		assertEquals(0, j.get("status").getAsInt());
	}

	/** The server keeps one open join a student and class; the detail screen shows its word and lets the user try again. */
	@Test
	public void aSecondJoinIsRefusedWithTheServersWord() {
		String tag = "重复" + System.nanoTime();
		int id = addClass(userId(register(2, "abc123")), tag, "厦门市", "type", "音乐", "direction", "兴趣", "new_price", 80);
		UserInfo stu = login(1);
		join(stu.id, id);
		// The detail screen is built directly from the server's class record, parsed into the bean
		// by Gson and marked with the find-training origin.
		TrainingClassInfo info = new Gson().fromJson(record(server.classes, "id", id), TrainingClassInfo.class);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CourseDetailStudentActivity.class);
		CourseDetailStudentActivity detail = Robolectric.buildActivity(CourseDetailStudentActivity.class,
				it.putExtra("data", info).putExtra("from", CourseDetailStudentActivity.FROM_FIND_TRAINING)).setup().get();
		click(detail, R.id.btnCourseDetailOrder);
		waitForToast("您已报名该培训班");
		// After the refusal the order button stays enabled, and the server still holds only the
		// one join made through the call above.
		assertTrue(detail.findViewById(R.id.btnCourseDetailOrder).isEnabled());
		synchronized (server) {
			int n = 0;
			for (JsonObject j : server.joins) {
				n += j.get("student_id").getAsInt() == stu.id ? 1 : 0;
			}
			assertEquals(1, n);
		}
	}

	@Test
	public void organisationPublishesAClass() {
		String tag = "发布" + System.nanoTime();
		UserInfo org = login(2);
		JsonObject teacher = new JsonObject();
		teacher.addProperty("user_id", org.id + "");
		teacher.addProperty("teacher_name", "王老师" + tag);
		teacher.addProperty("work_year", "5");
		// The teacher is added before the screens open so that the picker lists it; its id is read
		// back to check teacher_id on the published class.
		call("addTeacherInfo", teacher);
		int teacherId = record(server.teachers, "teacher_name", "王老师" + tag).get("id").getAsInt();
		MainActivity main = launch(MainActivity.class);
		tab(main, 1).performClick();
		// Clicking tab 1 starts the publishing screen by itself; the wait holds until that start
		// is recorded.
		waitFor("decision screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		DecisionTeacherActivity deci = next(main, DecisionTeacherActivity.class);

		type(deci, R.id.edDeciOrgTitle, tag);
		click(deci, R.id.llDeciOrgTeacher);
		PickTeacherActivity pick = next(deci, PickTeacherActivity.class);
		ListView teachers = (ListView) pick.findViewById(R.id.lvPickTeacher);
		waitForNewAdapter(teachers, null);
		// The picker's first row must be this teacher, as the tvDeciOrgTeacher check after reply
		// shows.
		teachers.performItemClick(teachers.getAdapter().getView(0, null, teachers), 0, 0);
		reply(deci, pick);
		assertEquals("王老师" + tag, text(deci, R.id.tvDeciOrgTeacher));
		click(deci, R.id.llDeciOrgType);
		// The type picker is a dialog; its dance button sets the type that is checked on the
		// stored class.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPickTypeDance).performClick();
		click(deci, R.id.llDeciOrgDire);
		// Single clicks on the direction row and the unit row settle those values; the unit shown
		// must be "课程".
		click(deci, R.id.llDeciOrgUnit);
		assertEquals("课程", text(deci, R.id.tvDeciOrgNewUnit));
		type(deci, R.id.edDeciOrgOldPrice, "300");
		type(deci, R.id.edDeciOrgNewPrice, "240");

		Calendar day = pickDate(deci, R.id.llDeciOrgStartTime);

		type(deci, R.id.edDeciOrgSchedule, "周六上午");
		type(deci, R.id.edDeciOrgAllCount, "12");
		type(deci, R.id.edDeciOrgAddr, "思明区湖滨南路1号");
		type(deci, R.id.edDeciOrgMobile, "0592-1234567");
		click(deci, R.id.llDeciOrgAddr);
		MapActivity map = next(deci, MapActivity.class);
		MapView mv = (MapView) map.findViewById(R.id.map);
		// Taps (40, 30) in the map view with zero event times; the marker this leaves is read from
		// the first overlay.
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 30, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
		MarkerOptions pin = (MarkerOptions) mv.getMap().getOverlays().get(0);
		click(map, R.id.btnTopRight);
		reply(deci, map);

		click(deci, R.id.btnDeciOrgPublish);
		waitForToast("创建成功");
		assertTrue(deci.isFinishing());
		JsonObject c = record(server.classes, "subject", tag);
		assertEquals(org.id, c.get("organize_id").getAsInt());
		assertEquals(teacherId, c.get("teacher_id").getAsInt());
		assertEquals("王老师" + tag, c.get("teacher").getAsString());
		// Checks type, direction, unit and both prices in one string, with the prices read as
		// whole numbers: 300 old and 240 new.
		assertEquals("舞蹈 兴趣 课程 300 240", c.get("type").getAsString() + " " + c.get("direction").getAsString() + " "
				+ c.get("unit").getAsString() + " " + c.get("old_price").getAsLong() + " " + c.get("new_price").getAsLong());
		// start_time is the picked day at local midnight. The Calendar keeps year, month and day
		// and zeroes everything below them, so a day picked at 15:20 becomes that day's
		// 00:00:00.000.
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		assertEquals(day.getTimeInMillis(), c.get("start_time").getAsLong());
		// The pin's latitude must differ from this literal, and the stored coordinates must match
		// the pin to within 1e-9.
		assertTrue(pin.position.latitude != 24.4798);
		assertEquals(pin.position.latitude, c.get("latitude").getAsDouble(), 1e-9);
		assertEquals(pin.position.longitude, c.get("longitude").getAsDouble(), 1e-9);
		// Returning from the publishing screen must leave the main screen on its first tab.
		reply(main, deci);
		assertEquals(0, main.fTabHost.getCurrentTab());
	}

	@Test
	public void studentSeesEnrolmentsCommentsAndScores() {
		String tag = "报名" + System.nanoTime();
		int id = addClass(userId(register(2, "abc123")), tag, "厦门市", "type", "播音", "direction", "专业", "new_price", 150);
		UserInfo stu = login(1);
		int joinId = join(stu.id, id);
		MainActivity main = launch(MainActivity.class);
		tab(main, 2).performClick();
		// The personal tab's views exist only after the click has been processed, so the test
		// waits for the enrolment row.
		waitFor("personal tab", () -> main.findViewById(R.id.llPersonalCenterEnrollment) != null);
		click(main, R.id.llPersonalCenterEnrollment);
		EnrollmentCoursesActivity enrol = next(main, EnrollmentCoursesActivity.class);
		PullToRefreshListView ptlv = (PullToRefreshListView) enrol.findViewById(R.id.ptlvJoinCourse);
		ListView lv = ptlv.getRefreshableView();
		waitForNewAdapter(lv, null);
		// Before the organisation acts, the row shows the unprocessed status and hides its comment
		// area.
		assertEquals("未处理", text(row(lv, tag), R.id.tvJoinItemStatus));
		assertEquals(View.GONE, row(lv, tag).findViewById(R.id.llJoinItemComment).getVisibility());

		JsonObject ok = new JsonObject();
		ok.addProperty("ids", joinId + "");
		ok.addProperty("status", "1");
		// Status 1 is set directly on the server, so only a refresh of the list can show it.
		call("updateStudentJoin", ok);
		ListAdapter first = lv.getAdapter();
		// A pull-to-refresh gesture on the wrapper view: a down at y 10, moves every 20 px up to y
		// 610 (31 events for y from 0 to 600), then an up at 610, which is a 600 px pull.
		for (int y = 0; y <= 600; y += 20) {
			ptlv.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
		}
		ptlv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 610, 0));
		waitForNewAdapter(lv, first);
		assertEquals(Arrays.asList(tag), subjects(lv, tag));
		View row = row(lv, tag);
		assertEquals("报名通过", text(row, R.id.tvJoinItemStatus));
		// A passed enrolment offers a comment button, and that button opens the comment screen.
		row.findViewById(R.id.btnJoinItemComment).performClick();
		CommentCourseActivity comment = next(enrol, CommentCourseActivity.class);
		((RatingBar) comment.findViewById(R.id.ratingServe)).setRating(4);
		((RatingBar) comment.findViewById(R.id.ratingDesc)).setRating(5);
		((RatingBar) comment.findViewById(R.id.ratingTeach)).setRating(3);
		// The ratings set just above are 4 for service, 5 for description and 3 for teaching; the
		// submit button sends them with this text.
		type(comment, R.id.edCommentCourse, "讲得清楚" + tag);
		click(comment, R.id.btnCommentCourse);
		waitForToast("提交成功");
		assertTrue(comment.isFinishing());
		// Captured before reply hands the comment result back, so the wait can see the list
		// reload.
		ListAdapter confirmed = lv.getAdapter();
		reply(enrol, comment);
		waitForNewAdapter(lv, confirmed);
		row = row(lv, tag);
		assertEquals(View.GONE, row.findViewById(R.id.llJoinItemComment).getVisibility());
		// 4.0 is both the service rating and the mean of the three ratings, (4 + 5 + 3) / 3, so
		// this check can't tell those two apart.
		assertEquals("4.0", text(row, R.id.tvJoinItemScore));

		row.performClick();
		CourseDetailStudentActivity detail = next(enrol, CourseDetailStudentActivity.class);
		// When the detail screen is opened from an enrolment, its order button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.btnCourseDetailOrder).getVisibility());
		click(detail, R.id.llCourseDetailScore);
		ScoreActivity score = next(detail, ScoreActivity.class);
		waitFor("scores", () -> score.findViewById(R.id.tvScoreTotal) != null
				&& "4.0".equals(text(score, R.id.tvScoreTotal)));
		// The score screen shows each rating with one decimal place and counts one reviewing
		// student.
		assertEquals("4.0 5.0 3.0 1位学生进行点评", text(score, R.id.tvScoreService) + " " + text(score, R.id.tvScoreDesc)
				+ " " + text(score, R.id.tvScoreTeach) + " " + text(score, R.id.tvScoreCommentCount));
		ListView comments = ((PullToRefreshListView) score.findViewById(R.id.ptlvScoreComment)).getRefreshableView();
		// The comment sits at index 1 of the refreshable list, not at index 0.
		assertEquals("讲得清楚" + tag, ((CommentInfo) comments.getItemAtPosition(1)).content);
	}

	@Test
	public void organisationConfirmsCancelsJoinsAndDeletesAClass() {
		String tag = "开课" + System.nanoTime();
		UserInfo org = login(2);
		int kept = addClass(org.id, tag + "A", "厦门市", "type", "美术", "direction", "专业", "new_price", 500);
		int gone = addClass(org.id, tag + "B", "厦门市", "type", "美术", "direction", "兴趣", "new_price", 400);
		int s1 = userId(register(1, "abc123")), s2 = userId(register(1, "abc123"));
		// j1 and j2 are the join ids of the two students, both joined to class A.
		int j1 = join(s1, kept), j2 = join(s2, kept);
		MainActivity main = launch(MainActivity.class);
		tab(main, 2).performClick();
		waitFor("personal tab", () -> main.findViewById(R.id.llPersonalOrgOpenUp) != null);
		click(main, R.id.llPersonalOrgOpenUp);
		OpenUpCourseActivity open = next(main, OpenUpCourseActivity.class);
		ListView lv = (ListView) open.findViewById(R.id.lvOpenUp);
		waitForNewAdapter(lv, null);
		// An empty tag takes every class, so the list must hold just these two, with the
		// later-added B first.
		assertEquals(Arrays.asList(tag + "B", tag + "A"), subjects(lv, ""));

		row(lv, tag + "A").findViewById(R.id.llOpenCourseItemDetail).performClick();
		CourseDetailStudentActivity detail = next(open, CourseDetailStudentActivity.class);
		LinearLayout joins = (LinearLayout) detail.findViewById(R.id.llCourseDetailStuItem);
		waitFor("join rows", () -> joins.getChildCount() == 2);
		// The first join row must be s1's, named with the "学生" prefix that join uses.
		assertEquals("学生" + s1, text(joins.getChildAt(0), R.id.tvCourseJoinName));
		((CheckBox) joins.getChildAt(0).findViewById(R.id.cbCourseJoin)).performClick();
		// Checking a row and confirming must show "确认"; checking the second row and cancelling
		// must show "取消". On the server these are statuses 1 and 2.
		click(detail, R.id.btnCourseDetailJoinOK);
		waitFor("confirmed row", () -> "确认".equals(text(joins.getChildAt(0), R.id.tvCourseJoinStatus)));
		((CheckBox) joins.getChildAt(1).findViewById(R.id.cbCourseJoin)).performClick();
		click(detail, R.id.btnCourseDetailJoinCancel);
		waitFor("cancelled row", () -> "取消".equals(text(joins.getChildAt(1), R.id.tvCourseJoinStatus)));
		assertEquals(1, record(server.joins, "id", j1).get("status").getAsInt());
		assertEquals(2, record(server.joins, "id", j2).get("status").getAsInt());
		// The first page of each student's MyJoinList, up to 100 items, must report on its first
		// entry the same student_status: 1 for s1 and 2 for s2.
		for (int s : new int[] { s1, s2 }) {
			JsonObject req = new JsonObject();
			req.addProperty("user_id", s + "");
			req.addProperty("page_no", "1");
			req.addProperty("page_size", "100");
			assertEquals(s == s1 ? 1 : 2, call("MyJoinList", req).getAsJsonArray("data").get(0).getAsJsonObject()
					.get("student_status").getAsInt());
		}

		// The delete button in a row built by the adapter still acts on the list. After the
		// confirm dialog, the list drops to one class and the server no longer holds B.
		row(lv, tag + "B").findViewById(R.id.btnOpenCourseItemDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnWdDelOK).performClick();
		waitFor("row removed", () -> lv.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList(tag + "A"), subjects(lv, ""));
		assertEquals(null, record(server.classes, "id", gone));
	}
}
