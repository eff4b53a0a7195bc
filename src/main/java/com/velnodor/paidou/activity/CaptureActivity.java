/*
 * Runs a camera preview on the injected SurfaceView and tries to read a QR code from every preview
 * frame. The first decoded text stops further scanning through mHandling, shows a loading dialog
 * and starts the merchant lookup, whose reply comes back on mHandler. The camera is opened in
 * onResume and released in onPause, so it is held only while the screen is in front.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.R;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.BizDetailRequest;
import com.velnodor.paidou.widget.CaptureInstructionPopup;
import com.velnodor.paidou.widget.LoadingDialog;

import java.io.IOException;

/**
 * Scans a merchant's QR code from the camera preview. The decoded text is the merchant id: its
 * detail (BizDetailRequest, 30025) opens PayToBizActivity, and this screen answers RESULT_OK.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	@ViewInject(R.id.preview_view)
	SurfaceView mSurfaceView;

	@ViewInject(R.id.capture_help)
	View mHelp;

	Camera mCamera;
	/** Set while a decoded code is being looked up, so later frames are skipped. */
	boolean mHandling = false;
	Dialog dialog = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			BizDetailRequest request = (BizDetailRequest) msg.obj;
			if (request.status >= 2 && request.status <= 6) {
				Toast.makeText(CaptureActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
			} else if (request.result != null && request.result.err_code == 0 && request.result.biz != null) {
				Intent intent = new Intent(CaptureActivity.this, PayToBizActivity.class);
				intent.putExtra("biz_detail", request.result.biz);
				startActivity(intent);
				// Success returns before mHandling is reset, so no more frames are handled while
				// the activity closes. RESULT_OK is set before finish so the caller receives it.
				setResult(RESULT_OK);
				finish();
				return;
			} else {
				ToastUtil.show(CaptureActivity.this, "无法识别的商家二维码");
			}
			// Any failed lookup ends here, so the flag clears and the next preview frame is
			// decoded again.
			mHandling = false;
		}
	};

	@OnClick({ R.id.btnBack, R.id.capture_help })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.capture_help:
			new CaptureInstructionPopup(this).showAsDropDown(mHelp);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		ViewUtils.inject(this);
		mSurfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		if (mCamera == null) {
			ToastUtil.show(this, "无法打开相机");
			return;
		}
		mCamera.setPreviewCallback(this);
		// Starting here covers resumes where the surface already exists. On a first start the
		// surface may not exist yet, so surfaceCreated starts the preview later, once mCamera is
		// set.
		startPreview();
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is removed before release so that no frame reaches onPreviewFrame with
			// a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	final void startPreview() {
		try {
			// A failure to attach the display is only printed, and the preview is started anyway.
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mHandling) {
			return;
		}
		// The size is read for each frame from the camera's current parameters, since decode needs
		// the exact frame width and height.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String code = decode(data, size.width, size.height);
		if (code != null) {
			mHandling = true;
			dialog = LoadingDialog.create(this, "正在获取商家信息...");
			dialog.show();
			// The decoded text is trimmed before it is sent as the merchant id.
			new BizDetailRequest(code.trim(), mHandler, 30025, null).execute();
		}
	}

	/** Reads a QR code from one preview frame (NV21: its first width x height bytes are the luminance). */
	static String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame, from offset 0,0 at full width and height, with no
		// horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Skipped when onResume could not open the camera.
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
