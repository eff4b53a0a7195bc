/*
 * Exercises the UnionPay plug-in and two of its form widgets outside any payment. The three
 * subjects are the plug-in activity started for a transaction number, the clearable InputField,
 * and the OptionPicker, whose choice sits in a dialog behind a checkbox. Widgets are reached
 * through find, a depth-first search by class, or by child position, so these tests depend on the
 * order of the views in the layout.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.mobile.android.widgets.InputEventListener;
import com.unionpay.mobile.android.widgets.InputField;
import com.unionpay.mobile.android.widgets.OptionPicker;
import com.unionpay.uppay.PayActivity;
import com.velnodor.paidou.activity.PayToBizActivity;
import com.velnodor.paidou.entity.BizDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The UnionPay plug-in and its form widgets. */
public class UnionPayTest extends AppTest {

	/**
	 * Searches depth-first in pre-order: the root itself is tested first, then each child subtree
	 * in order, giving null when nothing matches. Button extends TextView, so a search for
	 * TextView returns whichever of the two comes first in the tree.
	 */
	static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void pluginStartedWithTheTnAnswersCancel() {
		BizDetail biz = new BizDetail();
		biz.bid = "b1";
		PayToBizActivity caller = start(PayToBizActivity.class, new Intent().putExtra("biz_detail", biz));
		UPPayAssistEx.startPayByJAR(caller, PayActivity.class, null, null, "tn20150101", "00");
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());

		PayActivity plugin = start(PayActivity.class, started);
		View page = plugin.findViewById(android.R.id.content);
		assertEquals("订单号：tn20150101", find(page, TextView.class).getText().toString());
		// The cancel result is already set when the page opens, before its button is clicked.
		assertEquals(Activity.RESULT_OK, shadowOf(plugin).getResultCode());
		Intent answer = shadowOf(plugin).getResultIntent();
		assertEquals("cancel", answer.getStringExtra("pay_result"));
		find(page, android.widget.Button.class).performClick();
		assertTrue(plugin.isFinishing());

		// Delivers the plug-in's answer to the caller, which turns it into the cancel toast.
		shadowOf(caller).receiveResult(started, Activity.RESULT_OK, answer);
		assertEquals("用户取消了支付", toast());
		settle();
	}

	@Test
	public void inputFieldShowsClearWhileFocusedWithTextAndClearNotifies() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InputField field = new InputField(host);
		host.setContentView(field);
		List<String> events = new ArrayList<>();
		field.setInputEventListener(new InputEventListener() {
			public void onFocusChanged(boolean focus) { events.add("focus " + focus); }
			public void onTextCleared() { events.add("cleared"); }
			public void onInputClicked() { events.add("clicked"); }
		});
		EditText edit = find(field, EditText.class);
		ImageView clear = find(field, ImageView.class);
		field.setText("6222");
		// With text but no focus the clear icon stays hidden.
		assertEquals(View.GONE, clear.getVisibility());
		edit.requestFocus();
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		// Clearing empties the field and hides the icon, since no text is left.
		assertEquals("", field.getText());
		assertEquals(View.GONE, clear.getVisibility());
		edit.setText("62");
		assertEquals(View.VISIBLE, clear.getVisibility());
		edit.clearFocus();
		assertEquals(View.GONE, clear.getVisibility());
		// setText and typing produce no events, and onInputClicked never fires here.
		assertEquals(List.of("focus true", "cleared", "focus false"), events);
	}

	@Test
	public void optionPickerChoosesInItsDialogBehindTheCheckbox() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// org.json accepts the unquoted keys and single quotes used here. checked '0' starts the
		// picker unchecked; the second option has detail text with a red style, the third has
		// detail with no style, and the first has no detail.
		OptionPicker picker = new OptionPicker(host, new JSONObject("{name:'bank', checkbox:'使用银行卡', checked:'0', header:'选择银行',"
				+ "options:[{label:'工商银行', value:'01'}, {label:'建设银行', value:'02', rel_label:'手续费：', rel_value:'2.00', rel_value_style:'red'},"
				+ "{label:'农业银行', value:'03', rel_label:'手续费：', rel_value:'1.00'}]}"));
		host.setContentView(picker);
		// Children by position: 0 is the checkbox, 1 holds the row whose child 1 is the label, and
		// 2 is the detail line.
		CheckBox box = (CheckBox) picker.getChildAt(0);
		ViewGroup row = (ViewGroup) ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
		TextView label = (TextView) row.getChildAt(1), detail = (TextView) picker.getChildAt(2);
		assertEquals("工商银行", label.getText().toString());
		assertFalse(row.isEnabled());
		// While unchecked, the picker's JSON fragment is empty.
		assertEquals("", picker.toJsonFragment());

		box.performClick();
		assertTrue(row.isEnabled());
		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView options = find(dialog.getWindow().getDecorView(), ListView.class);
		assertEquals(3, options.getAdapter().getCount());
		// Position and id are both 1, the second option.
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		assertFalse(dialog.isShowing());
		assertEquals("建设银行", label.getText().toString());
		// The detail is rel_label followed by rel_value.
		assertEquals("手续费：2.00", detail.getText().toString());
		ForegroundColorSpan[] spans = ((Spanned) detail.getText()).getSpans(0, 8, ForegroundColorSpan.class);
		assertEquals(0xffff0000, spans[0].getForegroundColor());
		// rel_label is 4 characters long, so the red span starts at 4 and colours only the value;
		// 8 is the length of the whole text.
		assertEquals(4, ((Spanned) detail.getText()).getSpanStart(spans[0]));
		// The fragment is the picker's name and the chosen option's value as one JSON member.
		assertEquals("\"bank\":\"02\"", picker.toJsonFragment());
		row.performClick();
		options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
		assertEquals("手续费：1.00", detail.getText().toString()); // no colour style: the line's own colour
		row.performClick();
		options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		assertEquals(View.GONE, detail.getVisibility()); // an option with no detail hides the last one's

		box.performClick();
		assertFalse(row.isEnabled());
		assertEquals(View.GONE, detail.getVisibility());
		assertEquals("", picker.toJsonFragment());
	}
}
