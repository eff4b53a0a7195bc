/*
 * Shows the signed-in user's favourite products as a paged list fetched from the server, twenty
 * per page. Each onResume restarts at page one. getDataFromServer sends a FavoriteList request,
 * and its reply comes back to mHandler, which updates the paging state and hands the page to
 * updateData; updateData either builds the adapter or appends to it. Scrolling to the last row
 * while idle asks for the next page when mHasMore is set, and tapping a row opens that product's
 * detail screen.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.adapter.ProductAdapter;
import com.velnodor.paidou.entity.ProductSimple;
import com.velnodor.paidou.webservice.cmd.FavoriteList;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.List;

public class MyFavoriteActivity extends Activity
{


    @ViewInject(R.id.favorite_list)
    ListView favoriteList;

    @ViewInject(R.id.favorite_list_parent_layout)
    RelativeLayout favoriteListParentLayout;

    /**
     * Null means the next page received starts a fresh list; otherwise each page is appended to
     * the existing adapter.
     */
    private ProductAdapter mAdapter;
    /**
     * Page number sent with the next request; it advances only when a full page of 20 items
     * arrives.
     */
    int mCurPage = 1;
    boolean mHasMore = false;


    /**
     * Non-null while a request is outstanding, so overlapping requests reuse one loading dialog
     * instead of stacking several.
     */
    Dialog dialog = null;
    List<ProductSimple> mProductSimples;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Dropping the adapter and rewinding to page 1 makes each return to this screen reload the
        // whole list rather than append it again after the rows already shown.
        mAdapter = null;
        mCurPage = 1;
        getDataFromServer();
    }


    @OnScrollStateChanged(R.id.favorite_list)
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            // The next page is requested only once scrolling stops with the last row visible.
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (view.getLastVisiblePosition() == view.getCount() - 1)
                {
                    if (mHasMore)
                        getDataFromServer();
                }
                break;
        }

    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 获取收藏的商品列表
                case 30024:
                    FavoriteList request = (FavoriteList) msg.obj;
                    // 状态 2 到 6 表示网络请求失败
                    if (request.status >= 2 && request.status <= 6)
                    {
                        Toast.makeText(MyFavoriteActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT)
                                .show();
                    }
                    else
                    {
                        if (request.result != null &&
                                request.result.err_code == 0)
                        {

                            if (request.result.total == 0)
                            {//无收藏
                                favoriteListParentLayout.setBackgroundResource(R.drawable.favorite_list_bg);
                                favoriteList.setVisibility(View.INVISIBLE);
                            }
                            // A full page means more may follow. For example, with 45 favourites
                            // pages 1 and 2 return 20 each, moving mCurPage to 3; page 3 returns
                            // 5, so mHasMore becomes false and further scrolling fetches nothing.
                            if (request.result.products_list.size() == 20)
                            {
                                mHasMore = true;
                                mCurPage++;
                            }
                            else
                            {
                                mHasMore = false;
                            }
                            mProductSimples = request.result.products_list;

                            updateData(mProductSimples);
                        }
                    }
                    break;
                default:
                    break;
            }

            // This runs for every message, including failed requests, so the loading dialog is
            // always closed once a reply arrives.
            if (dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
        }

    };

    private void getDataFromServer()
    {
        if (dialog == null)
        {
            dialog = LoadingDialog.create(this, "正在获取数据...");
            dialog.show();
        }
        // The page size 20 here must match the size checked in mHandler, and 30024 is the message
        // code the reply is delivered with.
        new FavoriteList(MyApp.session.user.uid, 20, mCurPage,
                this.mHandler, 30024, null).execute();
    }

    final void updateData(List<ProductSimple> products)
    {
        if (mAdapter == null)
        {
            mAdapter = new ProductAdapter(this, products);
            favoriteList.setAdapter(mAdapter);
        }
        else
        {
            mAdapter.appendProducts(products);
            mAdapter.notifyDataSetChanged();
        }

    }
    @OnItemClick(R.id.favorite_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item is read from the list's own adapter, so the clicked position maps to the
        // product shown in that row.
        ProductSimple ps = (ProductSimple) parent.getAdapter().getItem(position);

        if (ps != null)
        {
            Intent in = new Intent(this, ProductDetailActivity.class);
            // The detail screen receives the product id under the key pid.
            in.putExtra("pid", ps.pid);
            startActivity(in);
        }
    }

    @OnClick({R.id.btnBack})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        // Injection must follow setContentView so the annotated views and handlers bind to the
        // inflated layout; onResume, which runs after this, relies on favoriteList being set.
        ViewUtils.inject(this);
    }
}
