// Stand-in for the UnionPay plug-in's first page (not served by any registry): shows the order number
// and a button that leaves the plug-in unpaid.
package com.unionpay.mobile.android.nocard.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unionpay.mobile.android.plugin.BaseActivity;

public class i extends b {

    public i(BaseActivity activity) {
        super(activity);
        TextView order = new TextView(activity);
        order.setText("订单号：" + activity.getEngine().getTn());
        addView(order);
        Button cancel = new Button(activity);
        cancel.setText("取消支付");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i.this.activity.finish();
            }
        });
        addView(cancel);
    }
}
