/*
 * Hosts the user's orders in one container, switched by three radio buttons for all, paid and
 * unpaid orders, plus a back button and a link to the CD key screen. Each radio button creates its
 * own OrderListFragment on first use, keeps it in a field and swaps it into the container, so
 * switching back reuses the same instance. The default_show extra picks which button is clicked
 * once the view is ready.
 */
package com.velnodor.paidou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.fragment.OrderListFragment;

public class MyOrderActivity extends FragmentActivity
{

    @OnClick({R.id.btnBack, R.id.dui_huan_quan_text, R.id.radioAllOrder, R.id.radioPaidOrder, R.id.radioUnpaidOrder})
    public void OnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBack:
                finish();
                break;
            case R.id.dui_huan_quan_text:
                Intent intent = new Intent();
                intent.setClass(this, MyCDKeyActivity.class);
                this.startActivity(intent);
                break;
            // Arguments 0, 1 and 2 pair with the all, paid and unpaid buttons respectively.
            case R.id.radioAllOrder:
                if (mAllOrder == null)
                {
                    mAllOrder = new OrderListFragment(0);
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // replace removes whichever fragment was showing, so only one list occupies
                // my_order_container at a time.
                ft.replace(R.id.my_order_container, mAllOrder);
                ft.commit();
                break;
            case R.id.radioPaidOrder:
                if (mPaidOrder == null)
                {
                    mPaidOrder = new OrderListFragment(1);
                }
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.my_order_container, mPaidOrder);
                ft2.commit();
                break;
            case R.id.radioUnpaidOrder:
                if (mUnpaidOrder == null)
                {
                    mUnpaidOrder = new OrderListFragment(2);
                }
                FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
                ft3.replace(R.id.my_order_container, mUnpaidOrder);
                ft3.commit();
                break;

        }
    }

    @ViewInject(R.id.radioAllOrder)
    RadioButton mRadioAllOrder;

    @ViewInject(R.id.radioPaidOrder)
    RadioButton mRadioPaid;

    @ViewInject(R.id.radioUnpaidOrder)
    RadioButton mRadioUnpaid;

    private OrderListFragment mAllOrder;
    private OrderListFragment mPaidOrder;
    private OrderListFragment mUnpaidOrder;
    int mDefaultShow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ViewUtils.inject(this);

        // Expected values are 0 to 2; any other value leaves every button unclicked and the
        // container empty.
        mDefaultShow = getIntent().getIntExtra("default_show", 0);
        // Posting defers the click until the view is attached and injection is done. performClick
        // both checks the radio button and runs OnClick, which loads the matching fragment.
        mRadioAllOrder.post(new Runnable()
        {
            @Override
            public void run()
            {
                switch (mDefaultShow)
                {
                    case 0:
                        mRadioAllOrder.performClick();
                        break;
                    case 1:
                        mRadioPaid.performClick();
                        break;
                    case 2:
                        mRadioUnpaid.performClick();
                        break;
                }
            }
        });

    }

}
