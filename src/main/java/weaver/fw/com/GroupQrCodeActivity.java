package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.util.Hashtable;

import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 群二维码：向服务器取群的分享地址（CommonRequest.GroupQrCodeRequest）并显示为二维码，扫码可加入
 */
public class GroupQrCodeActivity extends BaseActivity {

	public static void startActivity(Context context, String groupId, String groupName) {
		Intent intent = new Intent(context, GroupQrCodeActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupName", groupName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_qr_code);
		setTitle(LanguageUtil.getText(this, "group_qrcode"), R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.group_qr_name)).setText(getIntent().getStringExtra("groupName"));
		final ImageView qr = findViewById(R.id.group_qr_image);
		final TextView tip = findViewById(R.id.group_qr_tip);
		CommonRequest.GroupQrCodeRequest(this, getIntent().getStringExtra("groupId"), new CommonRequestCallback<JSONObject, Exception>() {
			@Override
			public void onSuccess(JSONObject result) {
				Bitmap bitmap = createQRImage(600, result.optString("shareurl", result.optString("url")));
				if (bitmap != null) {
					qr.setImageBitmap(bitmap);
					tip.setText(LanguageUtil.getText(GroupQrCodeActivity.this, "scan_to_join_group"));
				}
			}

			@Override
			public void onFail(Exception error) {
				tip.setText(LanguageUtil.getText(GroupQrCodeActivity.this, "get_data_failed"));
			}
		});
	}

	static Bitmap createQRImage(int size, String content) {
		if (content == null || content.length() == 0) {
			return null;
		}
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
