/*
 * Exercises the code list, code detail, favourites and score record screens for a signed-in user,
 * seeding the backend through the same request commands the app sends. Each screen loads
 * asynchronously, so tests poll with waitFor until the adapter holds the expected row. The helpers
 * read rows from the adapter, not from laid-out children, so no layout pass is needed.
 */
package com.velnodor.paidou;

import static com.velnodor.paidou.OrderTest.scoreOrder;
import static com.velnodor.paidou.OrderTest.stored;
import static com.velnodor.paidou.ProductTest.click;
import static com.velnodor.paidou.ProductTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnodor.paidou.activity.CDKeyDetailActivity;
import com.velnodor.paidou.activity.MyCDKeyActivity;
import com.velnodor.paidou.activity.MyFavoriteActivity;
import com.velnodor.paidou.activity.MyScoreRecordActivity;
import com.velnodor.paidou.activity.ProductDetailActivity;
import com.velnodor.paidou.entity.MyVerifyCode;
import com.velnodor.paidou.entity.Score;
import com.velnodor.paidou.webservice.cmd.ApplyRefund;
import com.velnodor.paidou.webservice.cmd.CheckCdkey;
import com.velnodor.paidou.webservice.cmd.SetFavorite;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My codes with the code detail, favourites, score records. */
public class MyListsTest extends AppTest {

	/**
	 * Returns null while the list, its adapter or row i is still missing, so it can be polled
	 * inside waitFor without throwing; otherwise it returns the adapter's item at i.
	 */
	static Object item(Activity a, int listId, int i) {
		ListView l = a.findViewById(listId);
		return l == null || l.getAdapter() == null || l.getCount() <= i ? null : l.getAdapter().getItem(i);
	}

	static String code(Activity a, int i) {
		MyVerifyCode c = (MyVerifyCode) item(a, R.id.my_code_list, i);
		return c == null ? null : c.code;
	}

	static String rowText(Activity a, int listId, int i, int id) {
		ListView l = a.findViewById(listId);
		// Builds a fresh row view with no convertView, so unlike item it needs the adapter to be
		// set already.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	@Test
	public void myCodesByStatusAndTheCodeDetailWithQrAndCopy() {
		login();
		// Two p2 codes land in stored(0): the first is consumed below and the second stays unused,
		// while the p5 order is refunded, so each tab should hold exactly one entry.
		scoreOrder("p2", 2);
		String refunded = scoreOrder("p5", 1).oid;
		String used = stored(0).getAsJsonArray("verify_codes").get(0).getAsJsonObject().get("code").getAsString();
		String unused = stored(0).getAsJsonArray("verify_codes").get(1).getAsJsonObject().get("code").getAsString();
		server.consume(used);
		new ApplyRefund("u1", refunded, null, 0, null).executeSync();

		MyCDKeyActivity a = start(MyCDKeyActivity.class);
		waitFor(() -> unused.equals(code(a, 0)));
		ListView list = a.findViewById(R.id.my_code_list);
		assertEquals(1, list.getCount());
		// Clicking an adapter-built view still fires the item listener; nextStarted passes the
		// intent it started on to the detail screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		CDKeyDetailActivity d = start(CDKeyDetailActivity.class, nextStarted(a));
		// The detail groups the code as four, four and the rest, so a twelve-character code like
		// 123456789012 shows as 1234 5678 9012.
		String spaced = unused.substring(0, 4) + " " + unused.substring(4, 8) + " " + unused.substring(8);
		assertEquals("北冰洋汽水", text(d, R.id.product_name));
		assertEquals(spaced, text(d, R.id.cd_key));
		assertEquals(300, ((BitmapDrawable) ((ImageView) d.findViewById(R.id.cd_key_bitmap)).getDrawable()).getBitmap().getWidth());
		d.findViewById(R.id.cd_key).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(unused, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("文本已复制到粘贴板", toast());

		click(a, R.id.radio_used);
		waitFor(() -> used.equals(code(a, 0)));
		click(a, R.id.radio_refund_order);
		waitFor(() -> item(a, R.id.my_code_list, 0) != null && "运动毛巾".equals(((MyVerifyCode) item(a, R.id.my_code_list, 0)).product_name));
		assertEquals(1, ((ListView) a.findViewById(R.id.my_code_list)).getCount());
	}

	@Test
	public void codesPageByTwentyAndStartAgainWhenTheirTabComesBack() {
		login();
		// Twenty-one p2 orders at 50 points each cost 1050, more than the 1000 points the tests'
		// user starts with, so the backend user gets 5000 first.
		AccountTest.backendUser(MOBILE).addProperty("score", 5000);
		scoreOrder("p2", 21);
		MyCDKeyActivity a = start(MyCDKeyActivity.class);
		waitFor(() -> code(a, 19) != null);
		ListView list = a.findViewById(R.id.my_code_list);
		ProductTest.showLast(list);
		waitFor(() -> list.getCount() == 21);
		click(a, R.id.radio_used);
		settle();
		click(a, R.id.radio_un_used);
		// Returning to the tab replaces the ListView, hence the identity check against the old
		// one, and the new list starts again from the first page of 20 rather than keeping 21
		// rows.
		waitFor(() -> a.findViewById(R.id.my_code_list) != list && code(a, 0) != null);
		assertEquals(20, ((ListView) a.findViewById(R.id.my_code_list)).getCount());
	}

	@Test
	public void favouritesListTheProductsAndATapOpensOne() {
		login();
		// p3 is added before p1, yet row 0 shows p1's name, so the latest favourite comes first
		// and row 1 is p3.
		new SetFavorite("u1", "p3", "add", null, 0, null).executeSync();
		new SetFavorite("u1", "p1", "add", null, 0, null).executeSync();
		MyFavoriteActivity a = start(MyFavoriteActivity.class);
		waitFor(() -> item(a, R.id.favorite_list, 1) != null);
		assertEquals("炸酱面双人套餐", rowText(a, R.id.favorite_list, 0, R.id.product_name));
		ListView list = a.findViewById(R.id.favorite_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = nextStarted(a);
		assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("p3", open.getStringExtra("pid"));
	}

	@Test
	public void scoreRecordsShowTheTotalsAndWhatWasEarnedAndExchanged() {
		login();
		// Starting from 1000, the code earns 200 and one p2 spends 50, giving 1200 earned and 1150
		// left; the money totals are a tenth of the points.
		new CheckCdkey("u1", "PD2015A0002", null, 0, null).executeSync();
		scoreOrder("p2", 1);
		login();
		MyScoreRecordActivity a = start(MyScoreRecordActivity.class);
		assertEquals("1200", text(a, R.id.earn_total_socre));
		assertEquals("120.0", text(a, R.id.earn_total_money));
		assertEquals("1150", text(a, R.id.residue_socre));
		assertEquals("115.0", text(a, R.id.residue_money));
		waitFor(() -> item(a, R.id.socre_record_list, 0) != null);
		assertEquals(1, ((ListView) a.findViewById(R.id.socre_record_list)).getCount());
		assertEquals("兑换码兑换", rowText(a, R.id.socre_record_list, 0, R.id.score_title));
		assertEquals("赚取", rowText(a, R.id.socre_record_list, 0, R.id.earn_score_text_key));
		assertEquals("200派豆", rowText(a, R.id.socre_record_list, 0, R.id.earn_score_text));

		click(a, R.id.exchange_socre_record_btn);
		// A negative score marks a spent record, which tells the exchange tab's rows from the
		// earned one; its 50 points show as 5.0 in money.
		waitFor(() -> item(a, R.id.socre_record_list, 0) != null && ((Score) item(a, R.id.socre_record_list, 0)).score < 0);
		assertEquals("北冰洋汽水", rowText(a, R.id.socre_record_list, 0, R.id.score_title));
		assertEquals("消费", rowText(a, R.id.socre_record_list, 0, R.id.earn_score_text_key));
		assertEquals("5.0元", rowText(a, R.id.socre_record_list, 0, R.id.earn_money_text));
	}
}
