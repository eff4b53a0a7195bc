/*
 * Exercises MainActivity against the seeded server: the one-time guide overlay, the tabs,
 * scanning, the two-press exit, the banners, the sorting and paging of products, the station
 * popup, and task pages with their share bridge. When a test needs other data, it edits the
 * server's JSON before an activity starts, and it polls with waitFor because screens fill their
 * lists from requests answered on worker threads. The last test drives BannerPager and
 * PaidouListView directly on a bare activity.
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
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnodor.paidou.activity.BargainProductActivity;
import com.velnodor.paidou.activity.CaptureActivity;
import com.velnodor.paidou.activity.ExtendTaskActivity;
import com.velnodor.paidou.activity.MainActivity;
import com.velnodor.paidou.activity.ProductDetailActivity;
import com.velnodor.paidou.banner.BannerPager;
import com.velnodor.paidou.entity.ProductSimple;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.webservice.cmd.SubwayRequest;
import com.velnodor.paidou.widget.PaidouListView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and its home tab (banners, product list, station filter, tasks). */
public class HomeTest extends AppTest {

	/** The pids of the list's rows, in order. */
	private static String pids(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Casts each adapter item to ProductSimple and joins the pids with single spaces, for
			// example p1 p4 p3.
			out.append(i > 0 ? " " : "").append(((ProductSimple) list.getAdapter().getItem(i)).pid);
		}
		return out.toString();
	}

	@Test
	public void mainScreenGuideTabsScanAndBackTwiceToLeave() {
		MainActivity main = start(MainActivity.class);
		ViewGroup root = main.findViewById(R.id.main_activity);
		// The guide overlay is expected to be the root's last child, and clicking it removes it
		// from the layout.
		TextView guide = (TextView) root.getChildAt(root.getChildCount() - 1);
		assertTrue(guide.getText().toString().contains("扫一扫"));
		guide.performClick();
		assertEquals(-1, root.indexOfChild(guide));

		assertTrue(main.findViewById(R.id.radio_user_center).isShown());
		assertFalse(main.findViewById(R.id.radio_more).isShown()); // the tab bar: 首页 / 扫一扫 / 我的
		View homeTab = main.findViewById(R.id.sort_bar);
		// The user-centre tab hides the home tab's sort bar and shows the login button; going back
		// to the home tab reverses both.
		main.findViewById(R.id.radio_user_center).performClick();
		assertTrue(main.findViewById(R.id.login_btn).isShown());
		assertFalse(homeTab.isShown());
		main.findViewById(R.id.radio_main_page).performClick();
		assertTrue(homeTab.isShown());
		assertFalse(main.findViewById(R.id.login_btn).isShown());

		main.findViewById(R.id.scan).performClick();
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Scanning is started for a result, with request code 1.
		assertEquals(1, scan.requestCode);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// One back press only shows a toast; idling 3 s lets that press lapse, so the next press
		// asks again and only the press right after it finishes.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.dispatchKeyEvent(back); // the first press has run out: asks again
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		ViewGroup again = start(MainActivity.class).findViewById(R.id.main_activity);
		assertEquals(2, again.getChildCount()); // the guide shows once only
	}

	@Test
	public void bannerTapOpensTopicProductOrPageByItsType() {
		// The third seeded ad gets station_id 0 before the screen starts, and the banner is then
		// expected to hold three pages.
		server.data().getAsJsonArray("ads").get(2).getAsJsonObject().addProperty("station_id", 0);
		MainActivity main = start(MainActivity.class);
		ViewPager pager = main.findViewById(R.id.main_banner);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		Map<String, Intent> opened = new HashMap<>();
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			// Clicks every child the pager has laid out, which includes neighbouring pages; the
			// map keeps one intent per target class, the last one seen.
			for (int i = 0; i < pager.getChildCount(); i++) {
				pager.getChildAt(i).performClick();
				Intent next = shadowOf(main).getNextStartedActivity();
				opened.put(next.getComponent().getClassName(), next);
			}
		}
		// Each banner type opens its own activity: a topic gets relate_id, a product gets pid, and
		// a page gets taskUrl with the app name as title.
		assertEquals("tp1", opened.get(BargainProductActivity.class.getName()).getStringExtra("relate_id"));
		assertEquals("p4", opened.get(ProductDetailActivity.class.getName()).getStringExtra("pid"));
		Intent page = opened.get(ExtendTaskActivity.class.getName());
		assertEquals(server.baseUrl() + "pages/about", page.getStringExtra("taskUrl"));
		assertEquals(main.getString(R.string.app_name), page.getStringExtra("title"));
	}

	@Test
	public void productListSortsAndOpensAProduct() {
		// A fixed location makes the distance order deterministic; it is cleared after the sorts
		// so later steps and tests run without one.
		BDLocation guomao = new BDLocation();
		guomao.setLatitude(39.9089);
		guomao.setLongitude(116.4606);
		MyApp.setLocation(guomao);
		MainActivity main = start(MainActivity.class);
		ListView list = main.findViewById(R.id.main_product_list);
		// The first order is by hot weight; each sort button then reorders the same five seed
		// products, and the test polls until each new order shows.
		waitFor(() -> pids(list).equals("p1 p4 p3 p5 p2")); // hot first
		main.findViewById(R.id.sort_time).performClick();
		waitFor(() -> pids(list).equals("p5 p4 p3 p2 p1"));
		main.findViewById(R.id.sort_distance).performClick(); // nearest to the fix first
		waitFor(() -> pids(list).equals("p4 p5 p3 p1 p2"));
		MyApp.setLocation(null);

		// Position 2 is the third row, p3 in distance order, and its ProductSimple travels in the
		// intent as a Serializable extra.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("p3", ((ProductSimple) detail.getSerializableExtra("product_simple")).pid);
	}

	@Test
	public void aFullPageOfTwentyOffersTheNextAndAShortPageStops() {
		JsonArray products = server.data().getAsJsonArray("products");
		// Adds 20 copies of the second product with unique pids and a hotweight of 0, giving 25 in
		// all, so the first page of 20 is full and the second page holds 5.
		for (int i = 0; i < 20; i++) {
			JsonObject copy = products.get(1).getAsJsonObject().deepCopy();
			copy.addProperty("pid", "x" + i);
			copy.addProperty("hotweight", 0);
			products.add(copy);
		}
		MainActivity main = start(MainActivity.class);
		ListView list = main.findViewById(R.id.main_product_list);
		View more = main.findViewById(R.id.main_load_more);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// A full page shows the load-more view and the short page hides it; 25 distinct pids show
		// that no row came twice.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals(View.GONE, more.getVisibility());
		Set<String> distinct = new HashSet<>();
		for (String pid : pids(list).split(" ")) {
			distinct.add(pid);
		}
		assertEquals(25, distinct.size());
	}

	@Test
	public void stationChosenInThePopupFiltersTheList() {
		// A station known by its name (the server matches it against the products' station_name).
		server.data().getAsJsonArray("cities").get(0).getAsJsonObject().getAsJsonArray("line_list").get(0).getAsJsonObject()
				.getAsJsonArray("station_list").get(2).getAsJsonObject().addProperty("station_id", "国贸");
		// The subway data is refreshed synchronously before the screen starts, so the popup lists
		// the edited station.
		new SubwayRequest(InitDataService.CITY, null, 0, null).executeSync(); // the start-up refresh
		MainActivity main = start(MainActivity.class);
		ListView list = main.findViewById(R.id.main_product_list);
		waitFor(() -> list.getAdapter().getCount() == 5);
		TextView filter = main.findViewById(R.id.station_filter);
		filter.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView stations = popup.getContentView().findViewById(R.id.subway_station_list);
		assertEquals(4, stations.getAdapter().getCount());
		// Index 3, the last of the four rows, is the edited station.
		stations.getAdapter().getView(3, null, stations).performClick(); // stations sort by id
		// The choice reloads the list with only that station's products, shows the station name in
		// the filter and closes the popup.
		waitFor(() -> pids(list).equals("p4 p5"));
		assertEquals("国贸", filter.getText().toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void taskNeedsLoginThenOpensItsPageWhoseShareGoesToTheChooser() throws Exception {
		MainActivity main = start(MainActivity.class);
		ListView tasks = main.findViewById(R.id.main_task_list);
		// Signed out, a task click only opens a dialog; after login() the same click starts the
		// task page with the task's URL.
		waitFor(() -> tasks.getAdapter().getCount() == 1);
		tasks.performItemClick(null, 0, 0);
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());

		login();
		tasks.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		String url = server.baseUrl() + "pages/task/t1";
		assertEquals(url, open.getStringExtra("taskUrl"));
		ExtendTaskActivity page = start(ExtendTaskActivity.class, open);
		assertEquals("分享派豆给好友", ((TextView) page.findViewById(R.id.task_title)).getText().toString());
		WebView web = page.findViewById(R.id.task_url);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Links on the task's own site open in the page; others go to the browser.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "pages/about");
		assertEquals(server.baseUrl() + "pages/about", shadowOf(web).getLastLoadedUrl());
		// The client is called by hand as a WebView would call it on navigation; a server link
		// loads in place, while an outside address must start ACTION_VIEW.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
		Intent browse = nextStarted(page);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://www.example.com/", browse.getDataString());

		// The page's script calls window.wft.shareHandler(url, title, imgUrl, text).
		Object js = shadowOf(web).getJavascriptInterface("wft");
		// Looked up by its four String parameters, the same signature the page's script uses.
		Method share = js.getClass().getMethod("shareHandler", String.class, String.class, String.class, String.class);
		assertTrue("the page's script can reach it", share.isAnnotationPresent(JavascriptInterface.class));
		share.setAccessible(true);
		share.invoke(js, url, "分享派豆给好友", "", "好友打开分享页即得派豆");
		Intent chooser = nextStarted(page);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the given text, a space, and the url with the signed-in uid appended
		// as a query parameter, here u1.
		assertEquals("好友打开分享页即得派豆 " + url + "?uid=u1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannerDropsTheRemovedPageAndTheListScrollsHoweverItIsBuilt() {
		// A plain Activity hosts the widgets, so they can be laid out apart from the app's
		// screens.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(host);
		List<View> views = new ArrayList<>(List.of(new View(host), new View(host), new View(host)));
		new BannerPager(false, pager, views, new LinearLayout(host), R.drawable.banner_indicator_c, R.drawable.banner_indicator);
		host.setContentView(pager);
		ProductTest.layout(host.getWindow().getDecorView());
		// Removing a view from the list given to BannerPager and notifying the adapter must detach
		// that view and leave the next one as the pager's child.
		View dropped = views.remove(0);
		pager.getAdapter().notifyDataSetChanged();
		assertNull(dropped.getParent());
		assertEquals(pager, views.get(0).getParent());
		// An empty list of views must build without throwing.
		new BannerPager(false, new ViewPager(host), new ArrayList<>(), new LinearLayout(host), R.drawable.banner_indicator_c,
				R.drawable.banner_indicator);

		PaidouListView list = new PaidouListView(host);
		list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, Collections.nCopies(50, "行")));
		host.setContentView(list);
		ProductTest.layout(host.getWindow().getDecorView());
		// A down event at y 300 and then an upward move to y 100; the test only requires that both
		// calls return without throwing.
		list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		list.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
	}
}
