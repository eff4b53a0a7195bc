/*
 * Adapter for the verification codes of one order. Each row shows the code, spaced by
 * DateUtil.insertSpaces and placed after a redeem-code label, plus a check box whose text names
 * the status. The box is checked only for consumed codes. Rows are recycled through an
 * OrderCodeHolder kept in the view tag.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.OrderVerifyCode;
import com.velnodor.paidou.entity.VerifyCodeStatus;
import com.velnodor.paidou.util.DateUtil;

import java.util.List;

public class OrderCodeAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	private List<OrderVerifyCode> codes;

	public OrderCodeAdapter(Context context, List<OrderVerifyCode> orderCodes) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Goes through setCodes, so a null list is accepted and shows as empty.
		this.setCodes(orderCodes);
	}

	public void setCodes(List<OrderVerifyCode> orderCodes) {
		this.codes = orderCodes;
	}

	@Override
	public int getCount() {
		return null != this.codes ? this.codes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list gives null instead of throwing.
		return null != this.codes && this.codes.size() > 0 ? this.codes
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderCodeHolder holder;

		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.list_item_order_detail, null);
			holder = new OrderCodeHolder(this);
			holder.codeView = (TextView) convertView
					.findViewById(R.id.textCode);
			holder.statusBox = (CheckBox) convertView
                    .findViewById(R.id.checkStatus);
            convertView.setTag(holder);

		} else {
			holder = (OrderCodeHolder) convertView.getTag();
		}

		OrderVerifyCode orderCode = this.codes.get(position);
        // Null entries are skipped and the row is returned without new data.
        if (null != orderCode) {
            // Each status test below calls equals on the constant, so a null status matches
            // nothing rather than throwing.
            holder.codeView.setText("兑换码：" + DateUtil.insertSpaces(orderCode.code));
            // 根据状态设置勾选框的文字和选中状态
            if (VerifyCodeStatus.CONSUMED.equals(orderCode.status)) {
                holder.statusBox.setText("已消费");
                holder.statusBox.setChecked(true);
            } else if (VerifyCodeStatus.REFUNDED.equals(orderCode.status)) {
                holder.statusBox.setText("已退款");
                holder.statusBox.setChecked(false);
            } else if (VerifyCodeStatus.REFUNDING.equals(orderCode.status)) {
                holder.statusBox.setText("退款中");
                holder.statusBox.setChecked(false);
            }
            // A separate if after the chain; it sets the not-consumed label and leaves the box
            // unchecked.
            if (VerifyCodeStatus.UNCONSUME.equals(orderCode.status)) {
                holder.statusBox.setText("未消费");
                holder.statusBox.setChecked(false);
            }
        }

		return convertView;
	}
}
