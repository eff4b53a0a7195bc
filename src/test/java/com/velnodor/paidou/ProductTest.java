/*
 * Opens the topic, product detail, product info and comment screens against the test backend, and
 * once with an unreachable base URL to see what the detail shows from its intent extras alone.
 * text, click and layout are shared with the order and list tests. showLast and layout scroll and
 * lay out views, which the test run does not do by itself.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnodor.paidou.activity.BargainProductActivity;
import com.velnodor.paidou.activity.CommentOfProductActivity;
import com.velnodor.paidou.activity.ProductDetailActivity;
import com.velnodor.paidou.activity.ProductInfoActivity;
import com.velnodor.paidou.activity.SubmitOrderActivity;
import com.velnodor.paidou.activity.SubmitOrderByScoreActivity;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.ProductDetail;
import com.velnodor.paidou.entity.ProductSimple;
import com.velnodor.paidou.webservice.ApiRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Topic products, product detail, product info, comments. */
public class ProductTest extends AppTest {

	/**
	 * Assumes the view is a TextView; a missing id throws instead of returning null.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The title is filled only after the server's detail arrives, so an empty title means the
	 * screen has not loaded yet.
	 */
	static ProductDetailActivity detail(String pid) {
		ProductDetailActivity a = start(ProductDetailActivity.class, new Intent().putExtra("pid", pid));
		waitFor(() -> !text(a, R.id.product_detail_title).isEmpty());
		return a;
	}

	@Test
	public void topicListsItsProductsAndATapOpensTheDetail() {
		BargainProductActivity a = start(BargainProductActivity.class, new Intent().putExtra("relate_id", "tp1"));
		waitFor(() -> text(a, R.id.bargain_title).equals("西单特惠专场"));
		ListView list = a.findViewById(R.id.bargain_product_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is p3, passed on as a whole ProductSimple extra rather than just a pid.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = nextStarted(a);
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("p3", ((ProductSimple) next.getSerializableExtra("product_simple")).pid);
	}

	@Test
	public void detailFromTheServerTogglesTheFavouriteAndBuysByPriceType() {
		login();
		// The in_stock check relies on display_stock being 1 here; isShown also requires every
		// parent to be visible.
		server.data().getAsJsonArray("products").get(0).getAsJsonObject().addProperty("display_stock", 1);
		ProductDetailActivity a = detail("p1");
		assertEquals("炸酱面双人套餐", text(a, R.id.product_detail_title));
		assertEquals("剩余100份", text(a, R.id.in_stock));
		assertTrue(a.findViewById(R.id.in_stock).isShown());
		assertEquals("30.00元", text(a, R.id.product_sale_price));
		assertEquals("商户地址 :北京市西城区西单北大街1号", text(a, R.id.biz_address));
		// The same layout adds the favourite on the first click and removes it on the second, each
		// time updating the count and the backend's favs.
		click(a, R.id.like_count_layout_parent);
		waitFor(() -> "收藏成功".equals(toast()));
		assertEquals("1", text(a, R.id.product_detail_like_count));
		assertEquals(1, server.data().getAsJsonArray("favs").size());
		click(a, R.id.like_count_layout_parent);
		waitFor(() -> "取消收藏成功".equals(toast()));
		assertEquals("0", text(a, R.id.product_detail_like_count));
		assertEquals(0, server.data().getAsJsonArray("favs").size());

		click(a, R.id.buy_at_once);
		Intent cash = nextStarted(a);
		assertEquals(SubmitOrderActivity.class.getName(), cash.getComponent().getClassName());
		assertEquals("p1", ((ProductDetail) cash.getSerializableExtra("product_detail")).pid);
		// Opening the cash order leaves the detail in MyApp.activities, where continue shopping
		// can later finish it.
		assertTrue(MyApp.activities.contains(a));
		ProductDetailActivity score = detail("p2");
		// p2 is priced in points, so the same button opens the points order screen instead.
		click(score, R.id.buy_at_once);
		assertEquals(SubmitOrderByScoreActivity.class.getName(), nextStarted(score).getComponent().getClassName());
	}

	@Test
	public void offlineTheExtrasShowAndSignedOutTheFavouriteAsksForLogin() {
		// Nothing is expected to listen on loopback port 1, so every request fails and the screen
		// falls back to the ProductSimple extra.
		ApiRequest.BASE_URL = "http://127.0.0.1:1/api/";
		ProductSimple ps = new ProductSimple();
		ps.pid = "p2";
		ps.title = "北冰洋汽水";
		ps.score_max = 50;
		ps.biz_name = "老北京炸酱面";
		ProductDetailActivity a = start(ProductDetailActivity.class, new Intent().putExtra("product_simple", ps));
		waitFor(() -> "网络请求失败，请检查你的网络".equals(toast()));
		assertEquals("北冰洋汽水", text(a, R.id.product_detail_title));
		assertEquals("50", text(a, R.id.score_max_with_score));
		assertEquals(View.VISIBLE, a.findViewById(R.id.product_price_with_score_parent_layout).getVisibility());
		// Buying stays disabled without the server's detail.
		assertFalse(a.findViewById(R.id.buy_at_once).isEnabled());
		OrderSimple order = new OrderSimple();
		order.pid = "p1";
		order.name = "炸酱面双人套餐";
		// An OrderSimple extra under mOrderSimple is a third way in, taking the title from the
		// order's name.
		ProductDetailActivity fromOrder = start(ProductDetailActivity.class, new Intent().putExtra("mOrderSimple", order));
		waitFor(() -> text(fromOrder, R.id.product_detail_title).equals("炸酱面双人套餐"));

		click(a, R.id.like_count_layout_parent);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// Signed out, the favourite asks for login, and its positive button opens LoginActivity.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("com.velnodor.paidou.activity.LoginActivity", nextStarted(a).getComponent().getClassName());

		// Signed in, with no detail from the server, the favourite and comments do nothing.
		ApiRequest.BASE_URL = server.baseUrl();
		login();
		click(fromOrder, R.id.like_count_layout_parent);
		click(fromOrder, R.id.commont_layout_parent);
		assertNull(shadowOf(fromOrder).getNextStartedActivity());
	}

	@Test
	public void infoPageShowsTheTextAndPicturesAndBuys() {
		login();
		ProductDetailActivity d = detail("p1");
		click(d, R.id.product_info_layout_parent);
		ProductInfoActivity a = start(ProductInfoActivity.class, nextStarted(d));
		waitFor(() -> text(a, R.id.product_info).equals("手工面条，老北京炸酱。"));
		assertEquals(1, ((ListView) a.findViewById(R.id.product_info_list)).getAdapter().getCount());
		assertEquals("30.00元", text(a, R.id.product_sale_price));
		assertEquals(View.GONE, a.findViewById(R.id.product_price_with_score_parent_layout).getVisibility());
		click(a, R.id.buy_at_once);
		Intent next = nextStarted(a);
		assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("p1", ((ProductDetail) next.getSerializableExtra("product_detail")).pid);
	}

	@Test
	public void commentsPageByTwentyTakeANewOneAndTellTheDetailTheCount() {
		JsonArray comments = new JsonArray();
		for (int i = 1; i <= 21; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("product_id", "p1");
			c.addProperty("user_title", "用户" + i);
			c.addProperty("message", "评论" + i);
			comments.add(c);
		}
		server.data().add("comments", comments);
		login();
		ProductDetailActivity d = detail("p1");
		click(d, R.id.commont_layout_parent);
		// Comments open for a result, whose returned count later updates the detail.
		Intent open = shadowOf(d).getNextStartedActivityForResult().intent;
		CommentOfProductActivity a = start(CommentOfProductActivity.class, open);
		ListView list = a.findViewById(R.id.comment_list);
		// Twenty arrive on the first page while the count label already shows all 21; showLast
		// then fetches the 21st.
		waitFor(() -> list.getCount() == 20);
		assertEquals("共21条评论", text(a, R.id.comment_count));
		showLast(list);
		waitFor(() -> list.getCount() == 21);

		((TextView) a.findViewById(R.id.edit_comment)).setText("面很筋道");
		click(a, R.id.btn_send_comment);
		waitFor(() -> text(a, R.id.comment_count).equals("共22条评论"));
		assertEquals("评论成功", toast());
		assertEquals("", text(a, R.id.edit_comment));
		click(a, R.id.btnBack);
		// The comment screen's result is delivered back by hand, and the detail takes the count 22
		// from it.
		shadowOf(d).receiveResult(open, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertEquals("22", text(d, R.id.product_detail_comment_count));
	}

	/** Scrolls the list to its last row, as the user's fling does, and lets it come to rest. */
	static void showLast(ListView list) {
		// setSelection alone only moves the position: the layout pass creates the rows, and the
		// idle state is sent straight to the scroll listener because no real fling happens.
		list.setSelection(list.getCount() - 1);
		layout(list.getRootView());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Measures and lays the screen out on a 480x800 display. */
	static void layout(View root) {
		// EXACTLY specs force the root to 480 by 800 whatever its layout asks for.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}
}
