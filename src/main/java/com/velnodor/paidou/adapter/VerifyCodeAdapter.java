/*
 * Adapter for the user's verification codes. Each row shows the product image, product and
 * biz_name text, a status label with a status colour, the code split by DateUtil.insertSpaces, and
 * an end date. Status labels come from a shared StatusLabelMap keyed by the code's status. The
 * list reference is kept as given, so addCodes appends to the caller's list.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.MyVerifyCode;
import com.velnodor.paidou.entity.VerifyCodeStatus;
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VerifyCodeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared by all instances and built once when the class loads.
	 */
	static Map<String, String> statusLabels = new StatusLabelMap();

	private LayoutInflater inflater;
	/**
	 * This empty list is replaced by whatever the constructor receives, including null.
	 */
	private List<MyVerifyCode> codes = new ArrayList<MyVerifyCode>();

	public VerifyCodeAdapter(Context context, List<MyVerifyCode> codes) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.codes = codes;
	}

	/**
	 * Appends when a list is held, ignoring a null argument; otherwise adopts the given list. The
	 * view is not notified here.
	 */
	public void addCodes(List<MyVerifyCode> codes) {
		if (null != this.codes) {
			if (null != codes) {
				this.codes.addAll(codes);
			}
		} else {
			this.setCodes(codes);
		}
	}

	public void setCodes(List<MyVerifyCode> codes) {
		this.codes = codes;
	}

	@Override
	public int getCount() {
		// The held list has to be non-null; this count has no null check.
		return this.codes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VerifyCodeHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_cdkey, null);
			holder = new VerifyCodeHolder(this);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.my_code_list_item_img);

			holder.productNameView = (TextView) convertView
					.findViewById(R.id.my_code_list_item_product_name);

			holder.bizNameView = (TextView) convertView
					.findViewById(R.id.my_code_list_item_biz_name);

			holder.statusView = (TextView) convertView
					.findViewById(R.id.code_state);

			holder.codeView = (TextView) convertView
					.findViewById(R.id.list_item_my_code);

			holder.endDateView = (TextView) convertView
					.findViewById(R.id.my_code_list_item_end_date);
			convertView.setTag(holder);
		} else {
			holder = (VerifyCodeHolder) convertView.getTag();
		}

		MyVerifyCode code = this.codes.get(position);
		if (code != null) {
			ImageLoaderHelper.getInstance().displayProductImage(code.avatar,
					holder.avatarView);
			holder.productNameView.setText(code.product_name);
			holder.bizNameView.setText(code.biz_name);
			// Each colour test is a separate if that calls equals on the constant, so a null
			// status sets no colour instead of throwing.
			if (VerifyCodeStatus.UNCONSUME.equals(code.status)) {
				holder.statusView.setTextColor(Color.parseColor("#00c7c0"));
			}
			if (VerifyCodeStatus.CONSUMED.equals(code.status)) {
				holder.statusView.setTextColor(Color.parseColor("#a3a3a3"));
			}
			if (VerifyCodeStatus.REFUNDING.equals(code.status)) {
				holder.statusView.setTextColor(Color.parseColor("#f73122"));
			}
			if (VerifyCodeStatus.REFUNDED.equals(code.status)) {
				holder.statusView.setTextColor(Color.parseColor("#a3a3a3"));
			}
			// The label lookup uses the raw status string; a status that is not a key in
			// StatusLabelMap gives null.
			holder.statusView.setText(statusLabels.get(code.status));
			holder.codeView.setText(DateUtil.insertSpaces(code.code));
			// An end time of zero means no deadline, and the row reads 截止日期： 长期有效 (long-term
			// valid); any other value is formatted by DateUtil.formatDate.
			if (code.redeem_end_time == 0) {
				holder.endDateView.setText("截止日期： " + "长期有效");
			} else {
				holder.endDateView.setText("截止日期： "
						+ DateUtil.formatDate(code.redeem_end_time));
			}
		}
		return convertView;
	}
}
