/*
 * Drives two flows through the real activities under Robolectric. In the first, a QR frame fed
 * into CaptureActivity's camera opens the payment page of the merchant it encodes, and that page's
 * payment attempts leave one unpaid order on the server. In the second, a MiPush message delivered
 * twice is stored and notified once, then listed, marked read and opened. Both tests log in first
 * and wait on asynchronous loading with waitFor rather than assuming an order.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velnodor.paidou.activity.CaptureActivity;
import com.velnodor.paidou.activity.PayToBizActivity;
import com.velnodor.paidou.activity.PushMsgDetailActivity;
import com.velnodor.paidou.activity.PushMsgListActivity;
import com.velnodor.paidou.entity.BizDetail;
import com.velnodor.paidou.entity.PushMsg;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Scan a merchant's code and pay it, push messages. */
public class ScanPushTest extends AppTest {

	/** A camera preview frame (NV21) showing the QR code of text: black modules on white. */
	static byte[] qrFrame(String text, int size) throws Exception {
		// Asking for a matrix of exactly size by size lets each luma byte below read one matrix
		// cell, so the frame and the camera's preview size must use the same size.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// NV21 holds a full luma plane of size*size bytes followed by interleaved chroma at
		// quarter resolution, size*size/2 bytes; for size 240 that is 57600 luma bytes in an
		// 86400-byte array.
		byte[] nv21 = new byte[size * size * 3 / 2];
		for (int i = 0; i < nv21.length; i++) {
			// Luma is row-major, so index i is column i % size and row i / size; dark modules get
			// 0 and light ones 255, and every chroma byte is 128, the neutral value, giving a
			// grey-scale image.
			nv21[i] = (byte) (i < size * size ? (m.get(i % size, i / size) ? 0 : 255) : 128);
		}
		return nv21;
	}

	@Test
	public void scannedMerchantCodeLeadsToPayingThatMerchant() throws Exception {
		login();
		JsonObject b1 = server.data().getAsJsonArray("bizs").get(0).getAsJsonObject();
		CaptureActivity capture = start(CaptureActivity.class);
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Parameters params = camera.getParameters();
		// The reported preview size must match the 240-pixel frame passed below, since the frame
		// carries no size of its own.
		params.setPreviewSize(240, 240);
		camera.setParameters(params);
		shadowOf(camera).invokePreviewCallback(qrFrame(b1.get("qrcode_url").getAsString(), 240));
		Intent pay = nextStarted(capture);
		assertEquals(PayToBizActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("b1", ((BizDetail) pay.getSerializableExtra("biz_detail")).bid);
		assertTrue(capture.isFinishing());

		PayToBizActivity biz = start(PayToBizActivity.class, pay);
		assertEquals("老北京炸酱面", ((TextView) biz.findViewById(R.id.biz_name)).getText().toString());
		ListView products = biz.findViewById(R.id.biz_product_list);
		// The product list is filled after a server reply, so the adapter is awaited before its
		// rows are counted.
		waitFor(() -> products.getAdapter() != null);
		assertEquals(2, products.getAdapter().getCount());

		((RadioButton) biz.findViewById(R.id.radio_weixinPay)).setChecked(true);
		AccountTest.type(biz, R.id.total_price_edit, "12.5");
		assertEquals("请安装微信服务", AccountTest.clickForToast(biz, R.id.btn_submit_pay));
		((RadioButton) biz.findViewById(R.id.radio_alipay)).setChecked(true);
		assertEquals("用户中途取消", AccountTest.clickForToast(biz, R.id.btn_submit_pay));
		// After both attempts the server holds exactly one order, still wait_for_pay because
		// neither payment completed.
		JsonArray orders = server.data().getAsJsonArray("orders");
		assertEquals(1, orders.size());
		JsonObject order = orders.get(0).getAsJsonObject();
		assertEquals("scene", order.get("type").getAsString());
		assertEquals("b1", order.get("bid").getAsString());
		// The 12.5 typed in is stored in hundredths: 12.5 × 100 = 1250.
		assertEquals(1250, order.get("total_price").getAsInt());
		assertEquals("wait_for_pay", order.get("status").getAsString());
		settle();
	}

	@Test
	public void pushMessageIsStoredOnceNotifiedListedAndMarkedRead() {
		login();
		MiPushMessage message = new MiPushMessage();
		message.setMessageId("m1");
		message.setContent("{\"msg_type\":\"system\",\"msg_content\":\"西单新店开业\"}");
		MiPushClient.sendMessage(MyApp.context, message);
		// The same message id is delivered twice; the single unread message and the single
		// notification checked below show that the duplicate is dropped.
		MiPushClient.sendMessage(MyApp.context, message);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, PushMsg.getUnreadCount("u1"));
		NotificationManager nm = (NotificationManager) MyApp.context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("西单新店开业", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		PushMsgListActivity list = start(PushMsgListActivity.class);
		ListView view = list.findViewById(R.id.push_msg_list);
		ListAdapter adapter = view.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, view);
		assertEquals("西单新店开业", ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.msg_unread).getVisibility());
		// The row still shows the unread mark it was built with, yet the count is already 0, so
		// opening the list marks its messages read.
		assertEquals(0, PushMsg.getUnreadCount("u1"));

		view.performItemClick(row, 0, adapter.getItemId(0));
		Intent detail = nextStarted(list);
		assertEquals(PushMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
		TextView shownText = start(PushMsgDetailActivity.class, detail).findViewById(R.id.msg_content);
		assertEquals("西单新店开业", shownText.getText().toString());
	}
}
