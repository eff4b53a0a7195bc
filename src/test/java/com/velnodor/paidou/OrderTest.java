/*
 * Places cash and points orders through the submit screens and checks both the screens and the
 * order records in the test backend's data. The static helpers are shared with other test classes:
 * orders and stored read the backend's order array, order inserts a record directly, scoreOrder
 * and product call request commands synchronously, and list, rows, oid and row inspect the order
 * screen's swipe list. Tests that pay go through pay, so stored results are read only after the
 * screen has answered.
 */
package com.velnodor.paidou;

import static com.velnodor.paidou.ProductTest.click;
import static com.velnodor.paidou.ProductTest.layout;
import static com.velnodor.paidou.ProductTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unionpay.uppay.PayActivity;
import com.velnodor.paidou.activity.MyCDKeyActivity;
import com.velnodor.paidou.activity.MyOrderActivity;
import com.velnodor.paidou.activity.OrderDetailActivity;
import com.velnodor.paidou.activity.PayOrderSucceedActivity;
import com.velnodor.paidou.activity.ProductDetailActivity;
import com.velnodor.paidou.activity.SubmitOrderActivity;
import com.velnodor.paidou.activity.SubmitOrderByScoreActivity;
import com.velnodor.paidou.activity.SubmitOrderContinueActivity;
import com.velnodor.paidou.entity.CreateOrderParams;
import com.velnodor.paidou.entity.OrderDetail;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.ProductDetail;
import com.velnodor.paidou.webservice.cmd.CreateOrder;
import com.velnodor.paidou.webservice.cmd.ProductDetailRequest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cash and points orders, the pay-success page, my orders, order detail. */
public class OrderTest extends AppTest {

	/**
	 * Creates the orders array on first use, so callers can append or count before any order
	 * exists.
	 */
	static JsonArray orders() {
		if (!server.data().has("orders")) {
			server.data().add("orders", new JsonArray());
		}
		return server.data().getAsJsonArray("orders");
	}

	static JsonObject stored(int i) {
		return orders().get(i).getAsJsonObject();
	}

	/** A cash order of 3 x p1 (1129 cents with 200 points each) put straight into the backend. */
	static JsonObject order(String oid, String status) {
		// Gson's lenient parser accepts the unquoted keys and values, so oid and status must be
		// plain tokens without spaces or quotes; 3 x 1129 gives total_price 3387 and 3 x 200 gives
		// total_score 600.
		JsonObject o = JsonParser.parseString("{oid:" + oid + ",uid:u1,pid:p1,bid:b1,name:'炸酱面双人套餐',biz_name:'老北京炸酱面',"
				+ "type:mixed,status:" + status + ",count:3,original_price:5000,unit_price:1129,unit_score:200,"
				+ "total_price:3387,total_score:600,award_score:30,memo:'',redeem_time:'',verify_codes:[]}").getAsJsonObject();
		// The returned object is the stored one, so later edits to it, as in the status table
		// test, change the record the backend holds.
		orders().add(o);
		return o;
	}

	static OrderSimple scoreOrder(String pid, int count) {
		CreateOrderParams p = new CreateOrderParams();
		p.uid = "u1";
		p.pid = pid;
		p.type = "score";
		p.count = count;
		// The user must hold enough points, because the brief info is read from result without a
		// check.
		CreateOrder c = new CreateOrder(p, null, 0, null);
		c.executeSync();
		return c.result.order_brief_info;
	}

	static ProductDetail product(String pid) {
		ProductDetailRequest r = new ProductDetailRequest(pid, "u1", null, 0, null);
		r.executeSync();
		return r.result.product;
	}

	static OrderDetailActivity detail(String oid) {
		OrderSimple s = null;
		// Scans every record without breaking, so with a repeated oid the last match wins, and an
		// unknown oid puts a null extra in the intent.
		for (int i = 0; i < orders().size(); i++) {
			if (stored(i).get("oid").getAsString().equals(oid)) {
				s = new Gson().fromJson(stored(i), OrderSimple.class);
			}
		}
		OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("order_simple", s));
		waitFor(() -> !text(a, R.id.order_detail_total_price).isEmpty());
		return a;
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.swipe_lv_list);
	}

	static int rows(Activity a) {
		// Returning -1 tells a list or adapter not yet set apart from a loaded but empty list,
		// which waits such as rows(a) == 0 depend on.
		return list(a) == null || list(a).getAdapter() == null ? -1 : list(a).getCount();
	}

	static String oid(Activity a, int i) {
		return rows(a) > i ? ((OrderSimple) list(a).getAdapter().getItem(i)).oid : null;
	}

	/** Lays the screen out with the list scrolled to row i, as the user sees it. */
	static View row(Activity a, int i) {
		// Child views exist only after a layout pass, and getChildAt counts from the first visible
		// row, so row 19 with rows 12 to 19 visible is child 7.
		list(a).setSelection(i);
		layout(a.getWindow().getDecorView());
		return list(a).getChildAt(i - list(a).getFirstVisiblePosition());
	}

	/** Clicks the pay button and waits for the screen's last answers: its toast and the refreshed user. */
	static void pay(Activity a, int id) {
		// The user object and toast count are captured before the click; the wait ends only once a
		// new toast has appeared and the session holds a different user object, compared by
		// identity.
		Object user = MyApp.session.user;
		int shown = ShadowToast.shownToastCount();
		click(a, id);
		waitFor(() -> ShadowToast.shownToastCount() > shown && MyApp.session.user != user);
	}

	@Test
	public void cashOrderTakesCountDateAndChannelAndTheStandInsLeaveItUnpaid() {
		login();
		SubmitOrderActivity a = start(SubmitOrderActivity.class, new Intent().putExtra("product_detail", product("p1")));
		click(a, R.id.btnAdd);
		click(a, R.id.btnAdd);
		click(a, R.id.btnSub);
		// Two adds and one subtract from the starting count of 1 leave 2, and 2 x 30.00 gives
		// 60.00.
		assertEquals("2", text(a, R.id.product_count));
		assertEquals("60.00", text(a, R.id.total_price_text));
		click(a, R.id.redeem_time);
		// The date dialog appears through the main looper, so the looper is idled before reading
		// the dialog and again after its button so the callback runs.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 0 is the first month and the field shows it as
		// 01.
		date.updateDate(2030, 0, 5);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-01-05", text(a, R.id.redeem_time));

		((RadioButton) a.findViewById(R.id.radio_weixinPay)).setChecked(true);
		click(a, R.id.btn_submit_pay);
		// With the weixinPay radio checked the click ends in a toast without creating an order,
		// which is why only one order exists after the alipay attempt.
		assertEquals("请安装微信服务", toast());
		((RadioButton) a.findViewById(R.id.radio_alipay)).setChecked(true);
		pay(a, R.id.btn_submit_pay);
		assertEquals("用户中途取消", toast());
		assertEquals(1, orders().size());
		assertEquals("wait_for_pay", stored(0).get("status").getAsString());
		assertEquals("2030-01-05", stored(0).get("redeem_time").getAsString());

		((RadioButton) a.findViewById(R.id.radio_bankPay)).setChecked(true);
		click(a, R.id.btn_submit_pay);
		IntentForResult[] pay = new IntentForResult[1];
		// The bank channel starts its plugin for a result, so the wait polls for that started
		// intent; the one-element array lets the lambda store it.
		waitFor(() -> (pay[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		assertEquals(PayActivity.class.getName(), pay[0].intent.getComponent().getClassName());
		assertTrue(pay[0].intent.getStringExtra("tn").endsWith(stored(1).get("oid").getAsString()));
		PayActivity plugin = start(PayActivity.class, pay[0].intent);
		// Feeding the plugin's result intent back drives the submit screen's onActivityResult as
		// if the plugin had returned.
		shadowOf(a).receiveResult(pay[0].intent, Activity.RESULT_OK, shadowOf(plugin).getResultIntent());
		assertEquals("用户取消了支付", toast());
		assertEquals("wait_for_pay", stored(1).get("status").getAsString());
	}

	@Test
	public void pointsOrderIsPaidInPointsAndLeadsToTheSuccessPage() {
		login();
		SubmitOrderByScoreActivity a = start(SubmitOrderByScoreActivity.class, new Intent().putExtra("product_detail", product("p2")));
		click(a, R.id.btnAdd);
		// One add takes the count to 2 and the total to 100, so p2 costs 50 points each; paying
		// takes 100 from 1000, leaving 900 in both the session and the backend.
		assertEquals("100", text(a, R.id.total_score_text));
		pay(a, R.id.btn_submit_pay);
		Intent next = nextStarted(a);
		assertEquals("支付成功", toast());
		assertEquals(900, MyApp.session.user.score);
		assertEquals(PayOrderSucceedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(stored(0).get("oid").getAsString(), next.getStringExtra("order_id"));
		assertEquals("payed", stored(0).get("status").getAsString());
		assertEquals(2, stored(0).getAsJsonArray("verify_codes").size());
		assertEquals(900, server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("score").getAsInt());
	}

	@Test
	public void tooFewPointsAreRefusedOnTheScreenAndByTheServer() {
		login();
		SubmitOrderByScoreActivity a = start(SubmitOrderByScoreActivity.class, new Intent().putExtra("product_detail", product("p5")));
		((EditText) a.findViewById(R.id.product_count)).setText("7");
		// p5 costs 150 points, so 7 cost 1050, above the 1000 the screen shows, and the click is
		// refused at once without creating an order.
		assertEquals("1050", text(a, R.id.total_score_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_score_buzu_layout_parent).getVisibility());
		assertEquals("1000", text(a, R.id.user_score_text));
		click(a, R.id.btn_submit_pay);
		assertEquals("您的豆币数量不足", toast());

		// The server holds fewer points than the screen knew: it refuses and says why.
		server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("score", 800);
		((EditText) a.findViewById(R.id.product_count)).setText("6");
		// Six at 150 make 900, which fits the 1000 the screen knows, so the warning hides and only
		// the backend can refuse.
		assertEquals(View.GONE, a.findViewById(R.id.user_score_buzu_layout_parent).getVisibility());
		pay(a, R.id.btn_submit_pay);
		assertEquals("派豆不足", toast());
		assertEquals(800, MyApp.session.user.score);
		assertEquals(0, orders().size());
		assertTrue(a.findViewById(R.id.btn_submit_pay).isEnabled());
	}

	@Test
	public void paySuccessPageListsTheCodesAndContinueShoppingClosesTheTrackedScreens() {
		login();
		OrderSimple o = scoreOrder("p2", 2);
		ProductDetailActivity tracked = start(ProductDetailActivity.class);
		// Adding the detail screen to MyApp.activities lets the test check that continue shopping
		// finishes it.
		MyApp.activities.add(tracked);
		PayOrderSucceedActivity a = start(PayOrderSucceedActivity.class, new Intent().putExtra("order_id", o.oid));
		ListView codes = a.findViewById(R.id.code_list);
		waitFor(() -> codes.getAdapter() != null);
		assertEquals("老北京炸酱面", text(a, R.id.biz_name));
		assertEquals(2, codes.getCount());
		String first = stored(0).getAsJsonArray("verify_codes").get(0).getAsJsonObject().get("code").getAsString();
		assertEquals(first, ((Map<?, ?>) codes.getAdapter().getItem(0)).get("cdkey"));

		click(a, R.id.btn_check_cdkey);
		IntentForResult mine = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MyCDKeyActivity.class.getName(), mine.intent.getComponent().getClassName());
		assertEquals(1, mine.requestCode);
		click(a, R.id.btn_continue_buy);
		assertTrue(tracked.isFinishing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void myOrdersShowEachTabOpenTheDetailAndDeleteFromTheBackView() {
		login();
		order("o1", "payed");
		order("o2", "wait_for_pay");
		MyOrderActivity a = start(MyOrderActivity.class);
		waitFor(() -> rows(a) == 2);
		click(a, R.id.radioPaidOrder);
		waitFor(() -> rows(a) == 1 && "o1".equals(oid(a, 0)));
		// Each row has a front layer that opens the detail and a back layer that deletes; row lays
		// the screen out first so these child views exist.
		row(a, 0).findViewById(R.id.front).performClick();
		Intent open = nextStarted(a);
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("o1", ((OrderSimple) open.getSerializableExtra("order_simple")).oid);

		click(a, R.id.radioUnpaidOrder);
		waitFor(() -> rows(a) == 1 && "o2".equals(oid(a, 0)));
		View row = row(a, 0);
		assertEquals(a.getString(R.string.text_order_status_wait_for_pay), ((TextView) row.findViewById(R.id.checkStatus)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.pay_btn).getVisibility());
		row.findViewById(R.id.back).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(0, rows(a));
		// The deleted order stays in the data with status deled instead of being removed, so
		// stored(1) still finds it.
		assertEquals("deled", stored(1).get("status").getAsString());
	}

	@Test
	public void orderListLoadsTwentyAPageAndTheNextAtTheLastRow() {
		login();
		for (int i = 1; i <= 21; i++) {
			order("o" + i, "wait_for_pay");
		}
		// The screen opens with the default_show extra of 2; its first page holds 20 of the 21
		// unpaid orders, newest first, so o21 leads.
		MyOrderActivity a = start(MyOrderActivity.class, new Intent().putExtra("default_show", 2));
		waitFor(() -> rows(a) == 20);
		assertEquals("o21", oid(a, 0));
		// Laying out at the top and settling loads nothing more; only bringing row 19, the last,
		// into view fetches the page holding o1.
		row(a, 0);
		settle();
		assertEquals(20, rows(a));
		row(a, 19);
		waitFor(() -> rows(a) == 21);
		assertEquals("o1", oid(a, 20));
	}

	@Test
	public void orderDetailAppliesARefundAndContinuesPayingWithUpdateOrder() {
		login();
		order("o1", "payed");
		order("o2", "wait_for_pay");
		OrderDetailActivity a = detail("o1");
		click(a, R.id.btnApplyRefund);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The awaited 1600 is 1000 plus the 600 points of o1.
		waitFor(() -> "退单成功".equals(toast()) && MyApp.session.user.score == 1600);
		assertEquals(View.VISIBLE, a.findViewById(R.id.refunding).getVisibility());
		assertEquals("refunding", stored(0).get("status").getAsString());
		click(a, R.id.btnBack);
		assertEquals("refunding", shadowOf(a).getResultIntent().getStringExtra("itemStatus"));

		OrderDetailActivity b = detail("o2");
		// The 3387 cents and 600 points of o2 show as 33.87 in money plus 600 points.
		assertEquals("总价:￥33.87+600派豆", text(b, R.id.order_detail_total_price));
		click(b, R.id.btnConfirmPay);
		SubmitOrderContinueActivity c = start(SubmitOrderContinueActivity.class, nextStarted(b));
		assertEquals("3", text(c, R.id.product_count));
		((EditText) c.findViewById(R.id.memo)).setText("靠窗的位置");
		pay(c, R.id.order_continue_btn_submit_pay);
		assertEquals("用户中途取消", toast());
		assertEquals("靠窗的位置", stored(1).get("memo").getAsString());
		// The memo is saved with the order update before the payment is cancelled, so the order
		// keeps it while still unpaid.
		assertEquals("wait_for_pay", stored(1).get("status").getAsString());
	}

	@Test
	public void orderDetailShowsTheViewsOfEachStatus() {
		login();
		int[] ids = { R.id.refunding, R.id.refunded, R.id.btnApplyRefund, R.id.btnConfirmPay, R.id.order_detail_code_list,
				R.id.favorable_info_parent_layout };
		String[][] table = { { "wait_for_pay", "GGGVGV" }, { "payed", "GGVGVG" }, { "apply_for_refund", "VGGGVG" },
				{ "refunding", "VGGGVG" }, { "refunded", "GVGGVG" }, { "consumed", "GGGGVG" }, { "expired_to_refund", "VGGGVG" } };
		JsonObject o = order("o1", "payed");
		for (String[] row : table) {
			// The same stored object is edited in place, so each new detail screen loads the next
			// status.
			o.addProperty("status", row[0]);
			OrderDetailActivity a = detail("o1");
			StringBuilder seen = new StringBuilder();
			for (int id : ids) {
				seen.append("VIG".charAt(a.findViewById(id).getVisibility() / 4));
			}
			assertEquals(row[0], row[1], seen.toString());
		}
	}

	@Test
	public void orderSumsAreCountTimesPriceLessThePointsMoney() {
		// With sale_price 1129 and three items the cash total is 33.87 and the points 600, which
		// the stored order keeps as 3387 cents and 600.
		server.data().getAsJsonArray("products").get(0).getAsJsonObject().addProperty("sale_price", 1129);
		login();
		SubmitOrderActivity a = start(SubmitOrderActivity.class, new Intent().putExtra("product_detail", product("p1")));
		((EditText) a.findViewById(R.id.product_count)).setText("3");
		assertEquals("33.87", text(a, R.id.total_price_text));
		assertEquals("(600)", text(a, R.id.total_score_text));
		// The toggle turns point use off, so the points drop to 0 and the cash total rises; the
		// second click turns it back on before paying.
		click(a, R.id.toggle);
		assertEquals("150.00", text(a, R.id.total_price_text));
		assertEquals("(0)", text(a, R.id.total_score_text));
		click(a, R.id.toggle);
		pay(a, R.id.btn_submit_pay);
		assertEquals(3387, stored(0).get("total_price").getAsInt());
		assertEquals(600, stored(0).get("total_score").getAsInt());

		// With 500 points only, those points cover what they can and the rest is paid in cash.
		server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("score", 500);
		// Both the backend and the session are lowered to 500, because the screen checks the
		// session's points before sending anything.
		MyApp.session.user.score = 500;
		click(a, R.id.btn_submit_pay);
		// The first click only warns and refits the sums to the 500 points held; the second click
		// pays with them.
		assertEquals("您的豆币不足，请使用钱抵付", toast());
		assertEquals("53.23", text(a, R.id.total_price_text));
		assertEquals("(500)", text(a, R.id.total_score_text));
		pay(a, R.id.btn_submit_pay);
		assertEquals(5323, stored(1).get("total_price").getAsInt());

		// Continuing the first order sums the same way.
		SubmitOrderContinueActivity c = start(SubmitOrderContinueActivity.class,
				new Intent().putExtra("mOrderDetail", new Gson().fromJson(stored(0), OrderDetail.class)));
		// The first order, stored as 3387 cents and 600 points, is continued with 500 points held;
		// its first click warns like a new order's, and paying stores the same 5323 and 500.
		click(c, R.id.order_continue_btn_submit_pay);
		assertEquals("53.23", text(c, R.id.total_price_text));
		assertEquals("(500)", text(c, R.id.total_score_text));
		pay(c, R.id.order_continue_btn_submit_pay);
		assertEquals(500, stored(0).get("total_score").getAsInt());
		assertEquals(5323, stored(0).get("total_price").getAsInt());
	}

	@Test
	public void anUnknownOrderIsAnsweredWithTheServersMessage() {
		login();
		order("o1", "wait_for_pay");
		MyOrderActivity a = start(MyOrderActivity.class);
		waitFor(() -> rows(a) == 1);
		SubmitOrderContinueActivity c = start(SubmitOrderContinueActivity.class,
				new Intent().putExtra("mOrderDetail", new Gson().fromJson(stored(0), OrderDetail.class)));
		// The order is removed from the backend after the list and the continue screen have loaded
		// it, so both of their requests are refused.
		orders().remove(0);
		row(a, 0).findViewById(R.id.back).performClick();
		waitFor(() -> "订单不存在".equals(toast()));
		assertEquals(1, rows(a));
		ShadowToast.reset();
		click(c, R.id.order_continue_btn_submit_pay);
		waitFor(() -> "订单不存在".equals(toast()));
		assertTrue(c.findViewById(R.id.order_continue_btn_submit_pay).isEnabled());
		ShadowToast.reset();
		click(c, R.id.order_continue_btn_submit_pay); // a second try still has the order to send
		waitFor(() -> "订单不存在".equals(toast()));
	}
}
