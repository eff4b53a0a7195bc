/*
 * Shows one order's details and lets the user pay for it or ask for a refund. onCreate clears
 * every view, reads the OrderSimple passed in as "order_simple", and requests the full
 * OrderDetail. mHandler receives the reply as message 30014. It then fills the page through
 * updateData, or on a network or server error falls back to initOrderDetail using the summary
 * already in hand. A refund request replies as message 30017; on success it records REFUNDING in
 * itemStatus, which onExitPage hands back to the caller as the activity result. Both data paths
 * pick which panels and buttons are visible from the order's status string.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.adapter.OrderCodeAdapter;
import com.velnodor.paidou.entity.OrderDetail;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.OrderStatus;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ImageLoaderHelper;
import com.velnodor.paidou.webservice.cmd.ApplyRefund;
import com.velnodor.paidou.webservice.cmd.OrderDetailRequest;
import com.velnodor.paidou.widget.LoadingDialog;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends Activity {

    /**
     * Refund button, shown only for a paid order; a successful refund reply makes it INVISIBLE
     * rather than GONE, so the layout keeps its space.
     */
    @ViewInject(R.id.btnApplyRefund)
    Button mBtnApplyRefund;
    /**
     * Pending-refund panel, shown for APPLY_FOR_REFUND, REFUNDING and EXPIRED_TO_REFUND, and right
     * after a successful refund reply.
     */
    @ViewInject(R.id.refunding)
    RelativeLayout refunding;
    /**
     * Shown only when the status is REFUNDED.
     */
    @ViewInject(R.id.refunded)
    private RelativeLayout refunded;
    @ViewInject(R.id.order_detail_product_image)
    private ImageView order_detail_product_image;
    @ViewInject(R.id.order_detail_product_name)
    private TextView order_detail_product_name;
    @ViewInject(R.id.order_detail_product_price)
    private TextView order_detail_product_price;
    @ViewInject(R.id.order_detail_product_score)
    private TextView order_detail_product_score;
    /**
     * Drawn struck through once data is rendered.
     */
    @ViewInject(R.id.order_detail_product_original_price)
    private TextView order_detail_product_original_price;
    @ViewInject(R.id.order_detail_name)
    private TextView order_detail_name;
    @ViewInject(R.id.order_detail_bug_count)
    private TextView order_detail_bug_count;
    @ViewInject(R.id.order_detail_total_price)
    private TextView order_detail_total_price;
    @ViewInject(R.id.order_detail_favorable_info)
    private TextView order_detail_favorable_info;
    /**
     * This divider and the panel below are shown together, and only for a WAIT_FOR_PAY order.
     */
    @ViewInject(R.id.line1)
    private View line1;
    @ViewInject(R.id.favorable_info_parent_layout)
    private RelativeLayout favorable_info_parent_layout;
    /**
     * List of verification codes; hidden before payment, and filled by updateData through
     * OrderCodeAdapter.
     */
    @ViewInject(R.id.order_detail_code_list)
    private ListView orderDetailCodeList;
    /**
     * Pay button, visible only for WAIT_FOR_PAY; on the fallback path it is also disabled, because
     * mOrderDetail, which it forwards, is still null there.
     */
    @ViewInject(R.id.btnConfirmPay)
    Button mBtnConfrimPay;

    /**
     * Summary passed in by the caller. No request is sent when it is absent, and both rendering
     * methods read it, so every data path relies on it being non-null.
     */
    OrderSimple mOrderSimple;
    /**
     * Loading dialog shared by getDataFromServer and mHandler; it is non-null only while a detail
     * request is in flight, so a second request does not open a second dialog.
     */
    Dialog dialog = null;
    /**
     * Full detail from the server; it stays null until a reply with err_code 0 arrives.
     */
    private OrderDetail mOrderDetail;
    /**
     * Status reported to the caller on exit; null unless a refund succeeded on this page.
     */
    String itemStatus;

    /**
     * One entry point for the four clickable views that the xUtils annotation binds.
     */
    @OnClick({R.id.btnBack, R.id.btnApplyRefund, R.id.order_detail_pruduct, R.id.btnConfirmPay})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onExitPage();
                break;
            case R.id.btnApplyRefund:
                // Refund needs confirmation; only the positive button sends ApplyRefund, with the
                // reply routed to mHandler as message 30017. No loading dialog is opened for this
                // request.
                new AlertDialog.Builder(this).setTitle("温馨提示")
                        .setMessage("您确定要退单吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new ApplyRefund(MyApp.session.user.uid, mOrderSimple.oid, mHandler,
                                        30017, null).execute();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;
            case R.id.order_detail_pruduct:
                Intent gotoproductdetail = new Intent(this, ProductDetailActivity.class);
                // The product page opens even without a summary; the extra is simply left out.
                if (mOrderSimple != null) {
                    gotoproductdetail.putExtra("mOrderSimple", mOrderSimple);
                }
                startActivity(gotoproductdetail);
                break;
            case R.id.btnConfirmPay:
                // Forwards the full detail; the button can only be pressed after updateData has
                // set mOrderDetail, since otherwise it is hidden or disabled.
                Intent intent = new Intent(this, SubmitOrderContinueActivity.class);
                intent.putExtra("mOrderDetail", mOrderDetail);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // 注册View注解
        ViewUtils.inject(this);

        // initView must run after ViewUtils.inject, since it uses the injected fields, and before
        // any data arrives, so layout defaults are cleared first.
        initView();

        Intent intent = this.getIntent();
        mOrderSimple = (OrderSimple)intent.getSerializableExtra("order_simple");
        // Without a summary no request is sent and the page keeps the blank state set by initView.
        if (mOrderSimple != null) {
            getDataFromServer(mOrderSimple.oid);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Back goes through onExitPage, so the caller receives itemStatus; other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExitPage();
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * 从服务器获取数据
     *
     **/
	private void getDataFromServer(String orderId) {
        // A null or empty id sends nothing. The dialog is created only when none exists; mHandler
        // dismisses it and clears the field when the reply arrives.
        if ((orderId != null) && (!"".equals(orderId))){
			if (dialog == null) {
				dialog = LoadingDialog.create(this, "正在加载中...");
                dialog.show();
			}
			new OrderDetailRequest(orderId, mHandler, 30014, null).execute();
		}
	}

    /**
     * Bound to the looper of the thread that builds the activity, so its UI updates run there.
     * msg.obj carries the finished request object with its transport status and parsed result.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30014:
                    OrderDetailRequest detailRequest = (OrderDetailRequest)msg.obj;

                    // Status values 2 through 6 count as transport failures: the page renders from
                    // the summary and blocks payment, since mOrderDetail stays null.
                    if ((detailRequest.status >= 2) &&
                            (detailRequest.status <= 6)) {
                        initOrderDetail();
                        mBtnConfrimPay.setEnabled(false);
                        Toast.makeText(OrderDetailActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // A missing result or a non-zero err_code gets the same fallback with a
                    // different message.
                    if (detailRequest.result != null && detailRequest.result.err_code == 0) {
                        updateData(detailRequest.result.order_info);
                    } else {
                        initOrderDetail();
                        mBtnConfrimPay.setEnabled(false);
                        Toast.makeText(OrderDetailActivity.this, "未请求到数据信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 30017:
                    ApplyRefund refundRequest = (ApplyRefund)msg.obj;

                    // A failed refund call in transit leaves the page unchanged.
                    if ((refundRequest.status >= 2) &&
                            (refundRequest.status <= 6)) {
                        Toast.makeText(OrderDetailActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (refundRequest.result != null && refundRequest.result.err_code == 0) {
                        Toast.makeText(OrderDetailActivity.this, "退单成功", Toast.LENGTH_SHORT).show();
                        // On success the page switches to the pending-refund look without fetching
                        // again, records REFUNDING for the caller, and asks InitDataService to
                        // refresh the user's data.
                        itemStatus = OrderStatus.REFUNDING.toString();
                        refunding.setVisibility(View.VISIBLE);
                        mBtnApplyRefund.setVisibility(View.INVISIBLE);
                        InitDataService.startRefreshUserInfo(OrderDetailActivity.this);
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "退单失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Runs after either message, because the break statements above only leave the switch.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    /**
     * 初始化订单简要信息
     */
    final void initOrderDetail() {

        // Fallback renderer that uses the summary when the detail request fails; it applies the
        // same status table as updateData. Status strings are compared with the OrderStatus
        // constants' toString; CONSUMING, or a status matching none of them, leaves every panel as
        // it was.
        if (mOrderSimple.status.equals(OrderStatus.WAIT_FOR_PAY.toString())) {
            refunding.setVisibility(View.GONE);
            refunded.setVisibility(View.GONE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            favorable_info_parent_layout.setVisibility(View.VISIBLE);

            // 待支付，隐藏listview
            orderDetailCodeList.setVisibility(View.GONE);

        } else if (mOrderSimple.status.equals(OrderStatus.PAYED.toString())) {
            // Paid: refund is offered and the codes are listed.
            refunding.setVisibility(View.GONE);
            refunded.setVisibility(View.GONE);
            mBtnApplyRefund.setVisibility(View.VISIBLE);
            mBtnConfrimPay.setVisibility(View.GONE);

            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

			orderDetailCodeList.setVisibility(View.VISIBLE);
        } else if (mOrderSimple.status.equals(OrderStatus.APPLY_FOR_REFUND.toString())) {
            refunded.setVisibility(View.GONE);
            refunding.setVisibility(View.VISIBLE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            // 申请退单还未退成功，需要显示cdkey。
            orderDetailCodeList.setVisibility(View.VISIBLE);
        } else if (mOrderSimple.status.equals(OrderStatus.REFUNDING.toString())) {
            refunded.setVisibility(View.GONE);
            refunding.setVisibility(View.VISIBLE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            // 申请退单还未退成功，需要显示cdkey。
            orderDetailCodeList.setVisibility(View.VISIBLE);
        } else if (mOrderSimple.status.equals(OrderStatus.REFUNDED.toString())) {
            refunded.setVisibility(View.VISIBLE);
            refunding.setVisibility(View.GONE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            // 已经退单成功，需要显示cdkey
            orderDetailCodeList.setVisibility(View.VISIBLE);

        } else if (mOrderSimple.status.equals(OrderStatus.CONSUMING.toString())) {
            // 消费中，保持当前的显示状态

        } else if (mOrderSimple.status.equals(OrderStatus.CONSUMED.toString())) {
            refunding.setVisibility(View.GONE);
            refunded.setVisibility(View.GONE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            // 已经消费，需要显示cdkey
            orderDetailCodeList.setVisibility(View.VISIBLE);
        } else if (mOrderSimple.status.equals(OrderStatus.EXPIRED_TO_REFUND.toString())) {
            // Expired orders show the pending-refund panel, just like a refund in progress.
            refunded.setVisibility(View.GONE);
            refunding.setVisibility(View.VISIBLE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);
            orderDetailCodeList.setVisibility(View.VISIBLE);

        }

        ImageLoaderHelper.getInstance().displayProductImage(mOrderSimple.avatar, order_detail_product_image);
        order_detail_product_name.setText(mOrderSimple.name);
        // Money values go through DateUtil.formatMoney; scores are printed unformatted.
        order_detail_product_price.setText("￥" + DateUtil.formatMoney(mOrderSimple.unit_price));
        order_detail_product_score.setText("(" + mOrderSimple.unit_score + ")");
        order_detail_product_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        order_detail_product_original_price.setText(DateUtil.formatMoney(mOrderSimple.original_price));
        order_detail_name.setText("商品名称:" + mOrderSimple.name);
        order_detail_bug_count.setText("购买数量: " + mOrderSimple.count);
        order_detail_total_price.setText("总价:￥" + DateUtil.formatMoney(mOrderSimple.total_price)
                + "+" + mOrderSimple.total_score + "派豆");
        // The reward value is award_score divided by 10.0 as a double: an award_score of 50 reads
        // "支付立即返回50派豆，价值￥5.0".
        order_detail_favorable_info.setText("支付立即返回" + mOrderSimple.award_score + "派豆，价值￥" + mOrderSimple.award_score / 10.0);
    }

    /**
     * 初始化界面上的控件
     */
    private void initView() {
        // 进页面，初始化。
        refunding.setVisibility(View.GONE);
        refunded.setVisibility(View.GONE);
        mBtnApplyRefund.setVisibility(View.GONE);
        mBtnConfrimPay.setVisibility(View.GONE);
        orderDetailCodeList.setVisibility(View.GONE);

        // 订单详情页面初始化赋值
        order_detail_product_name.setText("");
        order_detail_product_price.setText("");
        order_detail_product_score.setText("");
        order_detail_product_original_price.setText("");
        order_detail_name.setText("商品名称:");
        order_detail_bug_count.setText("购买数量: ");
        order_detail_total_price.setText("");


        // The divider and the reward panel also start hidden; only a WAIT_FOR_PAY status reveals
        // them.
        line1.setVisibility(View.GONE);
        favorable_info_parent_layout.setVisibility(View.GONE);

    }


    /**
     * Always returns RESULT_OK with itemStatus, which is null unless a refund succeeded, so the
     * caller receives the changed status.
     */
    private void onExitPage() {
        Intent data = new Intent();
        data.putExtra("itemStatus", itemStatus);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Main renderer after a successful reply. It stores the detail first, because the pay button
     * forwards it, then applies the same status-to-visibility table as initOrderDetail to the
     * server's status. The reward text still reads award_score from mOrderSimple, which is
     * non-null whenever a request was sent.
     */
    public void updateData(OrderDetail detail) {

        this.mOrderDetail = detail;

        if (mOrderDetail.status.equals(OrderStatus.WAIT_FOR_PAY.toString())) {
            refunding.setVisibility(View.GONE);
            refunded.setVisibility(View.GONE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            favorable_info_parent_layout.setVisibility(View.VISIBLE);

            // 待支付，隐藏listview
            orderDetailCodeList.setVisibility(View.GONE);

        } else if (mOrderDetail.status.equals(OrderStatus.PAYED.toString())) {
            refunding.setVisibility(View.GONE);
            refunded.setVisibility(View.GONE);
            mBtnApplyRefund.setVisibility(View.VISIBLE);
            mBtnConfrimPay.setVisibility(View.GONE);

            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            orderDetailCodeList.setVisibility(View.VISIBLE);

        } else if (mOrderDetail.status.equals(OrderStatus.APPLY_FOR_REFUND.toString())) {
            refunded.setVisibility(View.GONE);
            refunding.setVisibility(View.VISIBLE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            // 申请退单还未退成功，需要显示cdkey。
            orderDetailCodeList.setVisibility(View.VISIBLE);
        } else if (mOrderDetail.status.equals(OrderStatus.REFUNDING.toString())) {
            refunded.setVisibility(View.GONE);
            refunding.setVisibility(View.VISIBLE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            // 申请退单还未退成功，需要显示cdkey。
            orderDetailCodeList.setVisibility(View.VISIBLE);
        } else if (mOrderDetail.status.equals(OrderStatus.REFUNDED.toString())) {
            refunded.setVisibility(View.VISIBLE);
            refunding.setVisibility(View.GONE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            // 已经退单成功，需要显示cdkey
            orderDetailCodeList.setVisibility(View.VISIBLE);

        } else if (mOrderDetail.status.equals(OrderStatus.CONSUMING.toString())) {
            // 消费中，保持当前的显示状态

        } else if (mOrderDetail.status.equals(OrderStatus.CONSUMED.toString())) {
            refunding.setVisibility(View.GONE);
            refunded.setVisibility(View.GONE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);

            // 已经消费，需要显示cdkey
            orderDetailCodeList.setVisibility(View.VISIBLE);
        } else if (mOrderDetail.status.equals(OrderStatus.EXPIRED_TO_REFUND.toString())) {
            refunded.setVisibility(View.GONE);
            refunding.setVisibility(View.VISIBLE);
            mBtnApplyRefund.setVisibility(View.GONE);
            mBtnConfrimPay.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            favorable_info_parent_layout.setVisibility(View.GONE);
            orderDetailCodeList.setVisibility(View.VISIBLE);

        }

        ImageLoaderHelper.getInstance().displayProductImage(mOrderDetail.avatar, order_detail_product_image);
        order_detail_product_name.setText(mOrderDetail.name);
        order_detail_product_price.setText("￥" + DateUtil.formatMoney(mOrderDetail.unit_price));
        order_detail_product_score.setText("(" + mOrderDetail.unit_score + ")");
        order_detail_product_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        order_detail_product_original_price.setText(DateUtil.formatMoney(mOrderDetail.original_price));
        order_detail_name.setText("商品名称:" + mOrderDetail.name);
        order_detail_bug_count.setText("购买数量: " + mOrderDetail.count);
        order_detail_total_price.setText("总价:￥" + DateUtil.formatMoney(mOrderDetail.total_price)
                + "+" + mOrderDetail.total_score + "派豆");
        order_detail_favorable_info.setText("支付立即返回" + mOrderSimple.award_score + "派豆，价值￥" + mOrderSimple.award_score / 10.0);

			// The codes are bound on every render, even for statuses that hide the list.
			OrderCodeAdapter adapter = new OrderCodeAdapter(this, mOrderDetail.verify_codes);
			orderDetailCodeList.setAdapter(adapter);


    }

}
