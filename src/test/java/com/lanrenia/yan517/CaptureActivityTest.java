/*
 * Tests the QR scanner by feeding it a made-up camera frame. A payment URL must open
 * QuickBillActivity with the URL in the "URL" extra. Plain text must open RegistActivity with the
 * text in "ResultString". scan encodes the text as a QR image at the camera's preview size, writes
 * it into a preview buffer, fires the preview callback and returns the next started activity.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CaptureActivityTest extends ServerTest {

	@Test
	public void aPayCodeOpensTheQuickBillAndARecommenderCodeTheSignUp() throws Exception {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity activity = controller.get();
		String payCode = "http://m.dinehub.example/quickpay?managerId=1&orderAmount=268";
		Intent next = scan(activity, payCode);
		assertEquals(QuickBillActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(payCode, next.getStringExtra("URL"));

		// The second scan comes after a pause and resume, so decoding must still work after that
		// lifecycle round trip.
		controller.pause().resume();
		next = scan(activity, "陈经理,1");
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("陈经理,1", next.getStringExtra("ResultString"));
	}

	// The camera shows the code: a QR image as the preview frame's luminance bytes.
	private static Intent scan(CaptureActivity activity, String text) throws Exception {
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.sv_preview);
		// A 480 by 800 surface is reported to the preview view's holder before the camera's
		// preview size is read.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 800);
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		// The QR image is encoded at exactly the preview size, so module (x, y) maps to pixel (x,
		// y) of the frame.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// The buffer has the size of a YUV 4:2:0 preview frame: width times height luminance bytes
		// plus half as many chroma bytes. For 640 by 480 that is 307200 + 153600 = 460800 bytes.
		// Only the luminance plane is filled; the chroma bytes stay 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luminance 0 and light ones 255, row by row at offset y *
				// width + x.
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(activity.camera).invokePreviewCallback(frame);
		// This returns null if the decode started nothing, and the caller's assertion then fails.
		return shadowOf(activity).getNextStartedActivity();
	}
}
