/*
 * Covers student requests and the quotes organisations give on them, from both sides. Requests and
 * quotes are mostly seeded directly with publish and quote, then the screens are driven. These
 * screens are the organisation's find list with filter and sort, the quote form, the student's
 * apply list with quote confirmation and deletion, and the organisation's own quotes list. Lists
 * reload by getting a new adapter, so each step that should refresh a list saves the old adapter
 * and waits through reloaded for a different one. Titles carry a nanoTime suffix, so rows and
 * records are found by title.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsazo.iart.network.bean.StuPublishInfo;
import com.valsazo.iart.network.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Student requests and the quotes organisations give on them. */
public class RequestTest extends AppTestBase {

	/** A request in 厦门市 published straight to the server; its id. */
	private static int publish(int student, String title, String type, String level, String price) {
		JsonObject req = new JsonObject();
		// Ids and numbers are sent as strings. The start date is far in the future, so the request
		// stays open.
		req.addProperty("user_id", student + "");
		req.addProperty("title", title);
		req.addProperty("type", type);
		req.addProperty("current_level", level);
		req.addProperty("hope_price", price);
		req.addProperty("hope_start_time", "2099-01-02");
		req.addProperty("unit", "节");
		req.addProperty("mobile", "13800000000");
		req.addProperty("city_name", "厦门市");
		req.addProperty("latitude", "24.48");
		req.addProperty("longitude", "118.09");
		assertEquals("0", call("addStudentPublish", req).get("result_code").getAsString());
		// The id is read back from the stored record by title, which the callers keep unique.
		return record(server.publishes, "title", title).get("id").getAsInt();
	}

	private static void quote(int publish, int org, String price) {
		JsonObject req = new JsonObject();
		req.addProperty("student_publish_id", publish + "");
		req.addProperty("organize_id", org + "");
		// The organisation's name is the string "机构" followed by its id;
		// aStudentConfirmsAQuoteAndDeletesARequest finds a quote row by this name.
		req.addProperty("organize_name", "机构" + org);
		req.addProperty("auction_price", price);
		req.addProperty("describe", "小班");
		assertEquals("0", call("organizeAuction", req).get("result_code").getAsString());
	}

	/** Position of the request with that title in the list, or -1. */
	private static int row(ListView lv, String title) {
		ListAdapter a = lv.getAdapter();
		// A list with no adapter yet is treated as having no rows, giving -1.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (title.equals(((StuPublishInfo) a.getItem(i)).title)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the list to get a new adapter (each reply sets one). */
	private static void reloaded(final ListView lv, final ListAdapter old) {
		// Compares adapter identity, so passing null waits for the first adapter and passing the
		// current one waits for a reply to replace it.
		waitFor("list", () -> lv.getAdapter() != null && lv.getAdapter() != old);
	}

	private static void openRow(ListView lv, int pos) {
		// Unlike a click with a null view, this builds the row view first and passes it with the
		// click.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static MainActivity personalTab() {
		MainActivity main = launch(MainActivity.class);
		tab(main, 2).performClick();
		// The logout button is used as the sign that the personal tab has been built.
		waitFor("personal tab", () -> main.findViewById(R.id.btnPersonalLogout) != null);
		return main;
	}

	@Test
	public void anOrganisationFiltersSortsAndQuotes() {
		int student = userId(register(1, "abc123"));
		String t = "求舞蹈" + System.nanoTime();
		// Four requests that differ in one field each. Low and high are dance at the chosen level
		// with prices 100 and 300. Another is art, and the fourth is dance at a different level.
		// Only low and high should pass the dance and level filter.
		publish(student, t + "低", "舞蹈", "专业", "100");
		publish(student, t + "高", "舞蹈", "专业", "300");
		publish(student, t + "美", "美术", "专业", "200");
		publish(student, t + "外", "舞蹈", "外行", "200");
		UserInfo org = login(2);

		MainActivity main = launch(MainActivity.class);
		assertEquals("找学生", text(main, R.id.tvHomeFind));
		click(main, R.id.rlHomeFind);
		FindStudentActivity find = next(main, FindStudentActivity.class);
		ListView lv = (ListView) find.findViewById(R.id.lvFindStu);
		reloaded(lv, null);
		// Before filtering, the art and other-level requests are both listed.
		assertTrue(row(lv, t + "美") >= 0 && row(lv, t + "外") >= 0);

		click(find, R.id.llFindStuFilter);
		FilterOrgActivity filter = next(find, FilterOrgActivity.class);
		// choose opens a picker screen from the given row and picks one of its options. Type
		// option 2 and level option 3 must show as dance and the chosen level.
		choose(filter, R.id.llFilterOrgType, FilterTypeActivity.class, R.id.llFilterType2);
		choose(filter, R.id.llFilterOrgLevel, FilterLevelActivity.class, R.id.llFilterLevel3);
		assertEquals("舞蹈", text(filter, R.id.tvFilterOrgType));
		assertEquals("专业", text(filter, R.id.tvFilterOrgLevel));
		ListAdapter old = lv.getAdapter();
		reply(find, filter);
		reloaded(lv, old);
		assertEquals(-1, row(lv, t + "美"));
		assertEquals(-1, row(lv, t + "外"));
		// With the filter applied but no sort chosen, the 300 request comes before the 100 one.
		assertTrue(row(lv, t + "高") < row(lv, t + "低"));

		click(find, R.id.llFindStuSort);
		SortOrgActivity sort = next(find, SortOrgActivity.class);
		click(sort, R.id.llSortOrg4);
		old = lv.getAdapter();
		reply(find, sort);
		reloaded(lv, old);
		// The filter still applies after sorting.
		assertEquals(-1, row(lv, t + "美"));
		// Sort option 4 puts the 100 request ahead of the 300 one.
		assertTrue(row(lv, t + "低") < row(lv, t + "高"));

		openRow(lv, row(lv, t + "高"));
		PublishDetailActivity detail = next(find, PublishDetailActivity.class);
		waitFor("detail", () -> (t + "高").equals(text(detail, R.id.tvPublishDetailTitle)));
		click(detail, R.id.btnPublishDetailQuote);
		QuoteActivity quoting = next(detail, QuoteActivity.class);
		type(quoting, R.id.edQuotePrice, "260");
		type(quoting, R.id.edQuoteDesc, "一对一" + t);
		click(quoting, R.id.btnQuote);
		waitFor("quote sent", () -> quoting.isFinishing());
		reply(detail, quoting);
		// Right after quoting, the detail screen shows the price as typed and hides the quote
		// button.
		assertEquals("260", text(detail, R.id.tvPublishDetailQuotePrice));
		assertEquals(View.GONE, detail.findViewById(R.id.btnPublishDetailQuote).getVisibility());
		JsonObject q = record(server.quotes, "describe", "一对一" + t);
		assertEquals(org.id, q.get("organize_id").getAsInt());
		// The server stores the typed price as the number 260, together with the organisation's
		// id.
		assertEquals(260, q.get("auction_price").getAsInt());

		// Coming back to it, the organisation sees its price instead of a second quote button.
		openRow(lv, row(lv, t + "高"));
		PublishDetailActivity again = next(find, PublishDetailActivity.class);
		// Reopened, the screen reads the price back from the server and shows it as "260.0", not
		// as the "260" typed.
		waitFor("my price", () -> "260.0".equals(text(again, R.id.tvPublishDetailQuotePrice)));
		assertEquals(View.GONE, again.findViewById(R.id.btnPublishDetailQuote).getVisibility());
	}

	@Test
	public void aStudentPublishesARequest() throws Exception {
		UserInfo me = login(1);
		MainActivity main = launch(MainActivity.class);
		tab(main, 1).performClick();
		// Tab index 1 starts the decision screen instead of showing a tab page, so the test waits
		// for that start.
		waitFor("decision screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		DecisionStudentActivity dec = next(main, DecisionStudentActivity.class);
		String title = "学钢琴" + System.nanoTime();
		type(dec, R.id.edDecisionStuTitle, title);
		type(dec, R.id.edDecisionStuPrice, "150");
		click(dec, R.id.llDecisionStuUnit);
		click(dec, R.id.llDecisionStuProperty);
		// Tapping the property row shows this notice toast.
		waitForToast("必须完成任务才能全额付款");
		click(dec, R.id.llDecisionStuDirection);
		click(dec, R.id.llDecisionStuType);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPickTypeInstrument).performClick();
		click(dec, R.id.llDecisionStuLevel);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPickLevel2).performClick();
		// pickDate returns the calendar it picked, and the field must show that date as
		// yyyy-MM-dd.
		Calendar c = pickDate(dec, R.id.llDecisionStuDate);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		assertEquals(date, text(dec, R.id.tvDecisionStuDate));
		type(dec, R.id.edDecisionStuMobile, "13812345678");
		click(dec, R.id.btnDecisionStuPublish);
		waitForToast("发布成功");
		assertTrue(dec.isFinishing());
		reply(main, dec);
		// After the request is published and the result handed back, main returns to tab 0.
		assertEquals(0, main.fTabHost.getCurrentTab());

		JsonObject p = record(server.publishes, "title", title);
		assertEquals(me.id, p.get("student_id").getAsInt());
		// hope_start_time is stored as epoch milliseconds. It must equal the chosen date parsed at
		// midnight in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime(), p.get("hope_start_time").getAsLong());
		// One string checks eight fields at once, in order: type, current_level, unit, property,
		// direction, hope_price, remarks and city_name. The 150 typed comes back as 150.0 because
		// it is read as a double.
		assertEquals("音乐 初学 课程 军令状 兴趣 150.0 无 厦门市", p.get("type").getAsString() + " "
				+ p.get("current_level").getAsString() + " " + p.get("unit").getAsString() + " "
				+ p.get("property").getAsString() + " " + p.get("direction").getAsString() + " "
				+ p.get("hope_price").getAsDouble() + " " + p.get("remarks").getAsString() + " "
				+ p.get("city_name").getAsString());
	}

	@Test
	public void aStudentConfirmsAQuoteAndDeletesARequest() {
		UserInfo me = login(1);
		String t = "学画" + System.nanoTime();
		int keep = publish(me.id, t + "A", "美术", "外行", "120");
		int drop = publish(me.id, t + "B", "美术", "外行", "90");
		// Two separate organisations quote on the kept request at 110 and 100. The dropped request
		// gets no quotes.
		int orgA = userId(register(2, "abc123")), orgB = userId(register(2, "abc123"));
		quote(keep, orgA, "110");
		quote(keep, orgB, "100");
		// The stored record's unit is changed in place, so the quote row's price reads "/课程".
		record(server.publishes, "id", keep).addProperty("unit", "课程");

		MainActivity main = personalTab();
		click(main, R.id.llPersonalCenterApply);
		CourseApplyActivity apply = next(main, CourseApplyActivity.class);
		ListView lv = (ListView) apply.findViewById(R.id.lvCourseApply);
		reloaded(lv, null);
		// This student has just the two requests published here.
		assertEquals(2, lv.getAdapter().getCount());
		View r = lv.getAdapter().getView(row(lv, t + "A"), null, lv);
		assertEquals("未处理", ((TextView) r.findViewById(R.id.tvCourseApplyItemStatus)).getText().toString());
		r.findViewById(R.id.llCourseApplyItemDetail).performClick();
		PublishDetailActivity detail = next(apply, PublishDetailActivity.class);
		LinearLayout quotes = (LinearLayout) detail.findViewById(R.id.llPublishDetailQuote);
		waitFor("quotes", () -> quotes.getVisibility() == View.VISIBLE);
		// Three children: the quote rows sit at 1 and 2, which is why the search starts at 1.
		assertEquals(3, quotes.getChildCount());
		View b = quotes.getChildAt(1);
		for (int i = 1; i < 3; i++) {
			if (("机构" + orgB).equals(((TextView) quotes.getChildAt(i).findViewById(R.id.tvQuoteItemName)).getText())) {
				b = quotes.getChildAt(i);
			}
		}
		// The price is built from the quote of 100, shown as 100.0, and the record's unit.
		assertEquals("¥100.0/课程", ((TextView) b.findViewById(R.id.tvQuoteItemPrice)).getText().toString());
		b.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnQuoteOK).performClick();
		waitForToast("确认成功");
		assertTrue(((CheckBox) b.findViewById(R.id.cbQuoteItem)).isChecked());
		// Confirming adds one more child, the call button, giving four.
		assertEquals(4, quotes.getChildCount()); // the call button below the quotes
		// The chosen quote is found by organize_id as a string, and its status becomes 1.
		assertEquals(1, record(server.quotes, "organize_id", orgB + "").get("status").getAsInt());
		// Once one is chosen the others take no tap.
		quotes.getChildAt(b == quotes.getChildAt(1) ? 2 : 1).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ListAdapter old = lv.getAdapter();
		reply(apply, detail);
		reloaded(lv, old);
		r = lv.getAdapter().getView(row(lv, t + "A"), null, lv);
		// After reloading, the kept request's status text changes from unprocessed to selected.
		assertEquals("已选择", ((TextView) r.findViewById(R.id.tvCourseApplyItemStatus)).getText().toString());
		assertEquals("2", ((TextView) r.findViewById(R.id.tvCourseApplyItemAction)).getText().toString());

		// Deleting the second request also goes through the confirmation dialog.
		lv.getAdapter().getView(row(lv, t + "B"), null, lv).findViewById(R.id.btnCourseApplyItemDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnWdDelOK).performClick();
		waitFor("deleted", () -> lv.getAdapter().getCount() == 1);
		// Once the list has one row, the kept request must be at position 0.
		assertEquals(0, row(lv, t + "A"));
		// The deleted request's record is looked up by its id as a string and must be gone.
		assertEquals(null, record(server.publishes, "id", drop + ""));
	}

	@Test
	public void anOrganisationSeesTheRequestsItQuotedOn() {
		int student = userId(register(1, "abc123"));
		String t = "学舞" + System.nanoTime();
		int mine = publish(student, t + "报", "舞蹈", "专业", "500");
		int other = publish(student, t + "别", "舞蹈", "专业", "400");
		UserInfo org = login(2);
		quote(mine, org.id, "480");
		// The other request is quoted by a different organisation, so it must not appear in this
		// organisation's list.
		quote(other, userId(register(2, "abc123")), "390");

		MainActivity main = personalTab();
		click(main, R.id.llPersonalOrgQuote);
		MyQuoteActivity my = next(main, MyQuoteActivity.class);
		ListView lv = (ListView) my.findViewById(R.id.lvMyQuote);
		reloaded(lv, null);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(-1, row(lv, t + "别"));
		openRow(lv, row(lv, t + "报"));
		PublishDetailActivity detail = next(my, PublishDetailActivity.class);
		waitFor("detail", () -> "480.0".equals(text(detail, R.id.tvPublishDetailQuotePrice)));
		// On its own quoted request, the organisation sees the quote tip and no visible quote
		// button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llPublishDetailQuoteTip).getVisibility());
		assertFalse(detail.findViewById(R.id.btnPublishDetailQuote).getVisibility() == View.VISIBLE);
		assertEquals(t + "报", text(detail, R.id.tvPublishDetailTitle));
	}

	@Test
	public void refusalsLeaveTheFormsAndTheListAsTheyWere() {
		UserInfo me = login(1);
		DecisionStudentActivity dec = launch(DecisionStudentActivity.class);
		click(dec, R.id.llDecisionStuDate);
		DatePickActivity pick = next(dec, DatePickActivity.class);
		// Confirming the picker without choosing a later date is refused with a toast, and the
		// picker stays open.
		click(pick, R.id.btnPickDate);
		waitForToast("请选择未来日期");
		assertFalse(pick.isFinishing());
		String title = "缺水平" + System.nanoTime();
		type(dec, R.id.edDecisionStuTitle, title);
		type(dec, R.id.edDecisionStuPrice, "80");
		click(dec, R.id.llDecisionStuType);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPickTypeArt).performClick();
		// Title, price and type are set but no level, so publishing is refused before any request
		// is sent.
		click(dec, R.id.btnDecisionStuPublish);
		waitForToast("水平为空");
		assertFalse(dec.isFinishing());
		assertEquals(null, record(server.publishes, "title", title));

		// A request already gone from the server (deleted elsewhere) stays listed, with the server's word.
		int gone = publish(me.id, title, "美术", "外行", "80");
		MainActivity main = personalTab();
		click(main, R.id.llPersonalCenterApply);
		CourseApplyActivity apply = next(main, CourseApplyActivity.class);
		ListView lv = (ListView) apply.findViewById(R.id.lvCourseApply);
		reloaded(lv, null);
		JsonObject req = new JsonObject();
		req.addProperty("student_publish_id", gone + "");
		// Removes the request on the server after the list has loaded it, so the list still shows
		// a row the server no longer has.
		call("delStudentPublish", req);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnCourseApplyItemDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnWdDelOK).performClick();
		waitForToast("申请信息不存在");
		// The refused delete leaves the row in the list.
		assertEquals(1, lv.getAdapter().getCount());
	}
}
