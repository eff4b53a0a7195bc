/*
 * Launch screen that shows a four-page image guide on first run, or otherwise checks for an app
 * upgrade before opening MainActivity. onCreate picks the path from the first-open flag in
 * AppSetting. The guide ends when its last image is tapped, which clears the flag. The upgrade
 * path sends an UpgradeRequest whose reply reaches mHandler as message code 30028, and the handler
 * compares the installed version code with the server's minimum and latest codes to force, offer
 * or skip an upgrade.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnodor.paidou.R;
import com.velnodor.paidou.banner.BannerPager;
import com.velnodor.paidou.entity.Upgrade;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.service.LocationService;
import com.velnodor.paidou.setting.AppSetting;
import com.velnodor.paidou.util.AppVersionUtil;
import com.velnodor.paidou.webservice.cmd.UpgradeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页面
 *
 */
public class SplashActivity extends Activity {
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.viewPoints)
    private LinearLayout viewPoints;
    
	/**
	 * Receives the UpgradeRequest reply on the main thread; the case code must match the 30028
	 * passed in onCreate, and other codes are ignored.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30028:
			    final UpgradeRequest request = (UpgradeRequest)msg.obj;
			    // Status values 2 through 6 open MainActivity without reading result; any other
			    // status falls through to the err_code check.
			    if (request.status >= 2
				    && request.status <= 6)
			    {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			    }
			    else if (request != null && request.result != null && request.result.err_code == 0)
			    {
				final Upgrade info = request.result.info;
				// Example: installed 5, least 7 gives the forced dialog; installed 7, least 7,
				// latest 9 gives the optional dialog; installed 9, latest 9 opens MainActivity.
				if (AppVersionUtil.getVersionCode(SplashActivity.this) < info.least_app_vercode )
				{
					// Forced upgrade: no option to skip
					new AlertDialog.Builder(SplashActivity.this)
					.setTitle("温馨提示")   
					.setMessage("检测到新版本:"+info.last_app_version)                   
					.setPositiveButton("确定", new DialogInterface.OnClickListener () {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A non-null URL is opened with ACTION_VIEW and System.exit(0) then
							// ends the whole process; a null URL only shows a toast.
							if (request.result.info.app_url != null)
							{
							    Uri uri = Uri.parse(request.result.info.app_url);
							    Intent it = new Intent(Intent.ACTION_VIEW, uri);
							    startActivity(it);
							    System.exit(0);
							}
							else
							{
							    Toast.makeText(SplashActivity.this, "新版本下载地址有错误", Toast.LENGTH_SHORT).show();
							}
						
						}
					})
					.create().show();
				}
				else if (info.last_app_vercode > AppVersionUtil.getVersionCode(SplashActivity.this))
				{
				    // Optional upgrade: cancel continues to MainActivity just as when no upgrade
				    // exists.
				    new AlertDialog.Builder(SplashActivity.this)
					.setTitle("温馨提示")   
					.setMessage("检测到新版本:"+info.last_app_version)                   
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						    startActivity(intent);
						    finish();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener () {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (request.result.info.app_url != null)
							{
							    Uri uri = Uri.parse(request.result.info.app_url);
							    Intent it = new Intent(Intent.ACTION_VIEW, uri);  
							    startActivity(it);
							    System.exit(0);
							}
							else
							{
							    Toast.makeText(SplashActivity.this, "新版本下载地址有错误", Toast.LENGTH_SHORT).show();
							}
						}
					})
					.create().show();
				}
				else
				{
				    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				    startActivity(intent);
				    finish();
				}
			    }
			    else
			    {
				// A null result or nonzero err_code still opens MainActivity, so a failed check
				// does not block launch.
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			    }
			    break;
			}
		}
		
	};
    /**
     * Builds four full-bleed guide pages from splash1 to splash4 and hands them to BannerPager
     * with the indicator container and its two indicator drawables.
     */
    private void initViewPager() {
        List<View> views = new ArrayList<View>();
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.splash1);
        views.add(image);

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.splash2);
        views.add(image);

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.splash3);
        views.add(image);

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.splash4);
        views.add(image);

        // image now holds the fourth page, so only the final page responds to taps and is the
        // guide's exit.
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guide has been passed, so later launches skip it.
                AppSetting.getInstance().setFirstOpenFlag(false);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        });

        // The BannerPager reference is not kept after construction.
        @SuppressWarnings("unused")
        BannerPager bannerPager = new BannerPager(false, mViewPager, views, viewPoints, R.drawable.banner_indicator_c, R.drawable.banner_indicator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must come after setContentView so the @ViewInject fields mViewPager and viewPoints are
        // filled before either branch below uses them.
        ViewUtils.inject(SplashActivity.this);

        if (AppSetting.getInstance().isFirstOpen()) {
            initViewPager();
        } else {
            // Returning users skip the guide; the screen then waits for the upgrade reply, and
            // mHandler decides when to leave.
            mViewPager.setVisibility(View.GONE);
            new UpgradeRequest(mHandler, 30028, null).execute();
        }

        // These refreshes and location start run on both paths, not only after the upgrade check.
        InitDataService.startRefreshUserInfo(SplashActivity.this);
        InitDataService.startRefreshSubwayInfo(SplashActivity.this);
        LocationService.startLocation(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the location updates started in onCreate; the event still goes to super,
        // whose default handling finishes the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            LocationService.stopLocation(getApplicationContext());
        }
        return super.onKeyDown(keyCode, event);
    }
}
