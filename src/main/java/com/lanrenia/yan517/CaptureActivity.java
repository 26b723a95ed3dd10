/*
 * The camera is opened in onResume and released in onPause, and the preview is attached and
 * started in surfaceChanged. Each preview frame goes to onPreviewFrame, which runs the ZXing QR
 * reader over the whole frame. A decoded text is routed by its shape: a URI with managerId and
 * orderAmount query parameters, or a string with exactly two comma-separated parts. Anything else
 * only triggers a toast. After one routed result, decoding stops until the activity resumes.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrenia.config.MyApp;

import java.io.IOException;

/**
 * 扫一扫：收银台的买单码打开快速买单，推荐人的二维码打开注册
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	Camera camera;
	private QRCodeReader reader = new QRCodeReader();
	/**
	 * Set once a result opens another screen and cleared in onResume, so coming back allows a new
	 * scan.
	 */
	private boolean scanned;
	/**
	 * The last unrecognized text. A toast appears only when a different unrecognized code is seen,
	 * so holding the same code in view does not toast on every frame.
	 */
	private String unknown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_capture);
		setTitleStr("扫一扫");
		MyApp.getInstance().addDestoryActivity(this, "CaptureActivity");
		((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanned = false;
		camera = Camera.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			MyApp.getLog().e(e.toString());
		}
		// Rotates only the on-screen preview; the frame bytes passed to onPreviewFrame keep the
		// camera's own orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (scanned) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The crop rectangle is the whole frame, (0, 0, width, height), and the image is not
			// mirrored.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			onResult(text);
		} catch (ReaderException e) {
			// 这一帧里没有二维码
		}
	}

	private void onResult(String text) {
		Uri uri = Uri.parse(text);
		Intent intent;
		if (uri.isHierarchical() && uri.getQueryParameter("managerId") != null
				&& uri.getQueryParameter("orderAmount") != null) {
			intent = new Intent(this, QuickBillActivity.class);
			intent.putExtra("URL", text);
		} else if (text.split(",").length == 2) {
			intent = new Intent(this, RegistActivity.class);
			intent.putExtra("ResultString", text);
		} else {
			if (!text.equals(unknown)) {
				MyApp.getInstance().ShowToast("无法识别的二维码");
			}
			unknown = text;
			return;
		}
		scanned = true;
		startActivity(intent);
	}
}
