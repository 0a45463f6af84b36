/*
 * Lets the user pick a voucher image for the delivery named by the deliverId extra and upload it.
 * Tapping the image opens PopUpActivity, whose result code chooses the camera or the gallery. The
 * chosen picture is copied to voucher.jpg in the cache directory, decoded at reduced size into the
 * ImageView, and only then recorded in voucherFile. Submit refuses to run until voucherFile is
 * set; it then posts deliveryId and the file through uploadVoucher and closes on success.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 上传调度单的凭证图片：拍照或从相册选取，显示出来后提交
 */
public class UploadingVoucherActivity extends BaseActivity {

	/**
	 * Request codes for the chooser, camera and gallery steps; onActivityResult tells the steps
	 * apart by these.
	 */
	private static final int POP_UP = 1;
	private static final int CAMERA = 2;
	private static final int ALBUM = 3;

	private String deliverId;
	private ImageView voucherImage;
	/** 选好的图片，复制在缓存目录里 */
	private File voucherFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploading_voucher);
		deliverId = getIntent().getStringExtra("deliverId");

		voucherImage = (ImageView) findViewById(R.id.voucher_image);
		voucherImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UploadingVoucherActivity.this, PopUpActivity.class), POP_UP);
			}
		});

		Button submit = (Button) findViewById(R.id.submit_button);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voucherFile == null) {
					showResult("请先选择凭证图片");
					return;
				}
				upload();
			}
		});

		FrameLayout back = (FrameLayout) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser step is handled whatever its result code; codes other than the two choices
		// start nothing.
		if (requestCode == POP_UP) {
			if (resultCode == PopUpActivity.CAMERA_CODE) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			} else if (resultCode == PopUpActivity.ALBUM_CODE) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
			}
		} else if (resultCode == RESULT_OK && data != null) {
			try {
				// Every pick overwrites the same cache file, so only the latest image is kept.
				File file = new File(getCacheDir(), "voucher.jpg");
				if (requestCode == CAMERA) {
					// 没有指定输出文件时相机只返回一张缩略图
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					OutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} else if (requestCode == ALBUM) {
					InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					// read returns -1 at the end of the stream, which ends the copy.
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					in.close();
					out.close();
				}
				showImage(file);
			} catch (Exception e) {
				// Any failure lands here with the same toast, including a camera reply without
				// extras or a gallery reply without a URI, and voucherFile is left as it was.
				showResult("图片读取失败");
			}
		}
	}

	/** 按宽度缩小后显示，大图不整张读进内存 */
	private void showImage(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// Width 800 gives 1, 2500 gives 2 and 4000 gives 4; the decoder rounds other values down
		// to a power of two, so 3000 px also decodes at 2.
		options.inSampleSize = Math.max(1, options.outWidth / 1000);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			showResult("图片读取失败");
			return;
		}
		voucherImage.setImageBitmap(bitmap);
		// Set only after a successful decode, so submit stays blocked for unreadable images.
		voucherFile = file;
	}

	private void upload() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The field deliverId is sent under the key deliveryId.
		map.put("deliveryId", deliverId);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", ConfigUtil.gainPostdata(map));
		try {
			// If attaching the file throws, the upload is abandoned with a toast and no request is
			// sent.
			params.put("file", voucherFile, "image/jpeg");
		} catch (Exception e) {
			showResult("图片读取失败");
			return;
		}
		httpClient.uploadVoucher(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result result) {
				showResult("凭证上传成功");
				finish();
			}
		});
	}

	void showResult(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
