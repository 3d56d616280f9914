/*
 * Sets up an organisation, a class, a teacher and a student's assessment directly through call,
 * then checks that each shows on the organisation's detail tabs when reached from the home
 * screen's garden list. A second test adds a teacher with an avatar and four certificate photos,
 * checks the stored record and the uploaded files, and deletes the teacher from the list. Direct
 * reads of server lists are made inside synchronized (server).
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.CommentInfo;
import com.valsazo.iart.network.bean.OrganizeInfo;
import com.valsazo.iart.network.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Browse an organisation (description, classes, teachers, assessments); manage its teachers. */
public class OrganizeTest extends AppTestBase {

	/**
	 * Fails with the whole response as the message unless result_code is the string "0". The
	 * response is returned so a caller could go on reading it.
	 */
	private static JsonObject ok(JsonObject resp) {
		assertEquals(resp.toString(), "0", resp.get("result_code").getAsString());
		return resp;
	}

	/**
	 * Builds the row afresh through the adapter with no recycled view, so the text can be read
	 * without the list being laid out.
	 */
	private static String rowText(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void browsesAnOrganisationsDescriptionClassesTeachersAndAssessments() {
		// nanoTime modulo 100000000 leaves at most eight digits. They are appended to the names,
		// descriptions and comment so this run's rows can be told apart from earlier ones.
		String tok = String.valueOf(System.nanoTime() % 100000000);
		// Account type 2 is the organisation here, and type 1 below is the student who writes the
		// assessment.
		int org = userId(register(2, "abc123"));
		ok(call("updateUserInfo", json("id", org, "nick_name", "机构" + tok, "organize_describe", "描述" + tok)));
		ok(call("AddTrainingClass", json("user_id", org, "subject", "素描" + tok, "start_time", "2030-09-01", "new_price",
				"300", "all_count", "20", "city_name", "厦门市", "latitude", "24.48", "longitude", "118.09", "unit", "节")));
		ok(call("addTeacherInfo", json("user_id", org, "teacher_name", "王老师" + tok, "work_year", "6", "school", "美院",
				"introduction", "擅长素描")));
		int classId;
		// The last class in the list is taken to be the one AddTrainingClass just stored; its id
		// is what the comment is attached to.
		synchronized (server) {
			classId = server.classes.get(server.classes.size() - 1).get("id").getAsInt();
		}
		int student = userId(register(1, "abc123"));
		// Teaching, service and description scores are 5.0, 4.0 and 3.0. The teaching score is
		// checked later in tvScoreTeach.
		ok(call("userComment", json("user_id", student, "training_class_id", classId, "content", "好评" + tok,
				"teaching_score", "5.0", "service_score", "4.0", "description_score", "3.0")));

		MainActivity main = launch(MainActivity.class);
		click(main, R.id.rlHomeGarden);
		ArtGardenActivity garden = next(main, ArtGardenActivity.class);
		ListView lvGarden = (ListView) garden.findViewById(R.id.lvArtGarden);
		waitFor("organisations", () -> count(lvGarden) > 0);
		// Scans the whole list because organisations from other tests may also be listed. The last
		// match wins, though the new id appears once.
		int pos = -1;
		for (int i = 0; i < count(lvGarden); i++) {
			if (((OrganizeInfo) lvGarden.getAdapter().getItem(i)).id == org) {
				pos = i;
			}
		}
		assertEquals("机构" + tok, rowText(lvGarden, pos, R.id.tvOrganizeItemName));
		// The teacher column reads "1" because exactly one teacher was added for this
		// organisation.
		assertEquals("1", rowText(lvGarden, pos, R.id.tvOrganizeItemTeacher));
		lvGarden.performItemClick(null, pos, pos);
		OrganizeDetailActivity detail = next(garden, OrganizeDetailActivity.class);

		waitFor("description", () -> text(detail, R.id.tvOrganizeDesc).equals("描述" + tok));
		assertEquals("机构" + tok, text(detail, R.id.tvOrganizeDescName));

		click(detail, R.id.rbOrganizeCourse);
		waitFor("classes", () -> detail.findViewById(R.id.lvOrganizeCourse) != null
				&& count((ListView) detail.findViewById(R.id.lvOrganizeCourse)) == 1);
		ListView lvCourse = (ListView) detail.findViewById(R.id.lvOrganizeCourse);
		assertEquals("素描" + tok, rowText(lvCourse, 0, R.id.tvCourseItemSubject));
		lvCourse.performItemClick(null, 0, 0);
		// peekNextStartedActivity reads the "from" extra without taking the intent, so next can
		// still open the course screen from it.
		assertEquals(CourseDetailStudentActivity.FROM_ORGANIZE_DETAIL,
				shadowOf(detail).peekNextStartedActivity().getIntExtra("from", 0));
		CourseDetailStudentActivity course = next(detail, CourseDetailStudentActivity.class);
		assertEquals("素描" + tok, text(course, R.id.tvCourseDetailSubject));
		// Opened from an organisation's detail, the course screen hides its order button.
		assertEquals(View.GONE, course.findViewById(R.id.btnCourseDetailOrder).getVisibility());

		// The detail screen is still open under the course screen, so its tabs can be clicked
		// without going back.
		click(detail, R.id.rbOrganizeFaculty);
		waitFor("teachers", () -> detail.findViewById(R.id.slvTeacher) != null
				&& count((ListView) detail.findViewById(R.id.slvTeacher)) == 1);
		ListView slv = (ListView) detail.findViewById(R.id.slvTeacher);
		View row = slv.getAdapter().getView(0, null, slv);
		assertEquals("王老师" + tok, ((TextView) row.findViewById(R.id.tvTeacherItemName)).getText().toString());
		// When a visitor browses, the row's delete button is shown disabled rather than removed.
		assertFalse(row.findViewById(R.id.btnTeacherItemDel).isEnabled());

		click(detail, R.id.rbOrganizeAssess);
		waitFor("assessments", () -> detail.findViewById(R.id.tvScoreCommentCount) != null
				&& text(detail, R.id.tvScoreCommentCount).equals("1位学生进行点评"));
		assertEquals("4.0", text(detail, R.id.tvScoreTotal));
		assertEquals("5.0", text(detail, R.id.tvScoreTeach));
		// PullToRefreshListView wraps its ListView in a HeaderViewListAdapter. Unwrapping it gives
		// the count of comments alone, without header or footer rows.
		ListView lvComment = ((PullToRefreshListView) detail.findViewById(R.id.ptlvScoreComment)).getRefreshableView();
		Adapter comments = ((HeaderViewListAdapter) lvComment.getAdapter()).getWrappedAdapter();
		assertEquals(1, comments.getCount());
		assertEquals("好评" + tok, ((CommentInfo) comments.getItem(0)).content);
	}

	@Test
	public void addsATeacherWithAvatarAndCertificatesThenDeletesIt() {
		UserInfo u = login(2);
		MainActivity main = launch(MainActivity.class);
		tab(main, 2).performClick();
		waitFor("personal tab", () -> main.findViewById(R.id.llPersonalOrgTeacher) != null);
		// The teacher-management row is shown on the personal tab for a type 2 account.
		assertTrue(main.findViewById(R.id.llPersonalOrgTeacher).isShown());
		click(main, R.id.llPersonalOrgTeacher);
		// The list is built from the started intent with its own controller instead of next, so lc
		// can pause, stop and later restart it as the system would.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TeacherListActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<TeacherListActivity> lc = Robolectric.buildActivity(TeacherListActivity.class, open).setup();
		TeacherListActivity list = lc.get();
		// A new organisation has no teachers, so the list shows its no-data toast.
		waitForToast("无数据显示");

		click(list, R.id.btnTopRight);
		AddTeacherActivity add = next(list, AddTeacherActivity.class);
		// Pauses and stops the list while the add screen covers it, so that restart and resume at
		// the end run the same path as returning to it.
		lc.pause().stop();
		click(add, R.id.llAddTeacherCertPic);
		TeacherCertActivity cert = next(add, TeacherCertActivity.class);
		// Fills the first four photo slots. After the fourth pick the fifth slot's button must
		// stay invisible.
		for (int id : new int[] { R.id.btnEditPhoto1, R.id.btnEditPhoto2, R.id.btnEditPhoto3, R.id.btnEditPhoto4 }) {
			click(cert, id);
			pickPhoto(cert);
		}
		assertEquals(View.INVISIBLE, cert.findViewById(R.id.btnEditPhoto5).getVisibility());
		click(cert, R.id.btnTopRight);
		waitFor("certificates uploaded", () -> cert.isFinishing());
		// Hands the certificate screen's result to the add screen, which must carry the four
		// uploaded paths into the teacher record.
		reply(add, cert);

		click(add, R.id.rlAddTeacherAvatar);
		pickPhoto(add);
		// The avatar view's tag is set once the picked photo has been uploaded; the test waits for
		// it before submitting.
		waitFor("avatar uploaded", () -> add.findViewById(R.id.civAddTeacherAvatar).getTag() != null);
		type(add, R.id.edAddTeacherName, "李老师");
		type(add, R.id.edAddTeacherSchool, "音乐学院");
		type(add, R.id.edAddTeacherWorkYear, "8");
		type(add, R.id.edAddTeacherDesc, "钢琴十级");
		click(add, R.id.btnAddTeacher);
		waitForToast("添加教师成功");
		assertTrue(add.isFinishing());
		JsonObject t;
		synchronized (server) {
			t = server.teachers.get(server.teachers.size() - 1);
			assertEquals(u.id, t.get("user_id").getAsInt());
			assertEquals("李老师", t.get("teacher_name").getAsString());
			assertEquals(8, t.get("work_year").getAsInt());
			// verificationPhoto is one comma-separated string. Splitting it must give four paths,
			// each present in server.files.
			String[] certs = t.get("verificationPhoto").getAsString().split(",");
			assertEquals(4, certs.length);
			for (String p : certs) {
				assertTrue(p, server.files.containsKey(p));
			}
			// The avatar's tag is NetConstants.HOST followed by the stored teacher_photo path.
			assertEquals(NetConstants.HOST + t.get("teacher_photo").getAsString(),
					add.findViewById(R.id.civAddTeacherAvatar).getTag());
			assertTrue(server.files.containsKey(t.get("teacher_photo").getAsString()));
		}

		lc.restart().resume();
		// Idling the main looper runs the work posted by the resume, which reloads the teacher
		// list.
		shadowOf(Looper.getMainLooper()).idle();
		ListView slv = (ListView) list.findViewById(R.id.slvTeacher);
		waitFor("teacher listed", () -> count(slv) == 1);
		View row = slv.getAdapter().getView(0, null, slv);
		assertEquals("李老师", ((TextView) row.findViewById(R.id.tvTeacherItemName)).getText().toString());
		row.findViewById(R.id.btnTeacherItemDel).performClick();
		// The delete button opens a confirmation dialog; nothing is deleted until its OK button is
		// pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnWdDelOK).performClick();
		waitFor("teacher deleted", () -> count(slv) == 0);
		synchronized (server) {
			// The record read before deletion must be gone from server.teachers.
			assertFalse(server.teachers.contains(t));
		}
	}
}
