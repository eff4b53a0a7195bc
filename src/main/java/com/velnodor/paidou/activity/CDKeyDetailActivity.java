/*
 * Shows a redeem code. onCreate reads the product_name and cd_key extras and displays the name and
 * the key with spaces inserted by DateUtil.insertSpaces. It also shows a QR image of the raw key
 * built by create2DCode. Long-pressing the key text opens a dialog whose single copy item puts the
 * trimmed key on the clipboard.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.R;
import com.velnodor.paidou.util.DateUtil;

/**
 * 功能：
 *		显示兑换码及其二维码
 */
public class CDKeyDetailActivity extends Activity {
	@ViewInject(R.id.cd_key_bitmap)
	private ImageView cdkeyBitmap;
	
	@ViewInject(R.id.product_name)
	private TextView productName;
	
	@ViewInject(R.id.cd_key)
	TextView cdKey;
	
	/**
	 * Uses the older android.text.ClipboardManager. content is trimmed first, so it must not be
	 * null.
	 */
	final void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
	
	public Bitmap create2DCode(String str) throws WriterException{  
		//生成二维矩阵,编码时指定大小
		MultiFormatWriter writer = new MultiFormatWriter();
		// ZXing is asked for a 300 by 300 matrix. The real size is read back from the matrix
		// rather than assumed.
		BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, 300, 300);  
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		//二维矩阵转为一维像素数组,也就是一直横着排了  
		int[] pixels = new int[width * height];
		for(int y = 0; y < height;y++){
			for(int x=0; x < width; x++){
				if(matrix.get(x, y)) {
					// Row-major index: with width 300, the module at x=5, y=2 goes to 2*300+5 =
					// 605.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height , Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		
		return bitmap;
	}  
	
	@OnClick({ R.id.btnBack })
	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				finish();
				
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cdkey_detail);

		ViewUtils.inject(CDKeyDetailActivity.this);

		Intent intent = getIntent();
		String name = intent.getStringExtra("product_name");
		String key = intent.getStringExtra("cd_key");

		productName.setText(name);
		cdKey.setText(DateUtil.insertSpaces(key));

		// If encoding fails, the stack trace is printed and the image view stays empty, while the
		// name and key text are still shown.
		try {
			Bitmap qrBitmap = create2DCode(key);
			cdkeyBitmap.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		cdKey.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {				
				Dialog dialog = new AlertDialog.Builder(CDKeyDetailActivity.this)
				.setTitle("提示")
				.setNegativeButton("取消", null)
				.setItems(new String[] {"复制"}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The raw key is copied, not the spaced display form.
								copy(key, CDKeyDetailActivity.this);
								Toast.makeText(getBaseContext(), "文本已复制到粘贴板",Toast.LENGTH_SHORT).show();
							}
						}
				)
				.create();
				// Touches outside the dialog do not close it; only the cancel button, the copy
				// item or back do.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				// Returning false reports the long click as not consumed.
				return false;
			}
		});
	}
}
