/*
 * Full-width bottom sheet that starts either the camera or the gallery for the host activity. The
 * host's onActivityResult gets the photo under request 11 or the picked image under request 10.
 * For the camera, the target path is handed to onCameraStart before the intent starts, because the
 * host must remember where the photo is written.
 */
package com.lanrenia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrenia.yan517.R;

import java.io.File;

/**
 * Bottom sheet offering the camera (request 11, the photo is written to the path passed to
 * onCameraStart first) or the gallery (request 10).
 */
public class MyUpLoadImgDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private onCameraListern listener;

	public interface onCameraListern {
		public void onCameraStart(String filePath);
	}

	public MyUpLoadImgDialog(Activity activity, onCameraListern listener) {
		super(activity, R.style.myDateDialog);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_img);
		findViewById(R.id.tv_camera).setOnClickListener(this);
		findViewById(R.id.tv_gallery).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		setWidows();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_camera:
			dismiss();
			// getExternalFilesDir returns null when external storage is unavailable; the internal
			// cache dir is used then.
			File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = activity.getCacheDir();
			}
			dir.mkdirs();
			// A millisecond timestamp keeps file names distinct between captures.
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			listener.onCameraStart(file.getAbsolutePath());
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes the full-size photo to this file instead of
			// returning a thumbnail.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(camera, 11);
			break;
		case R.id.tv_gallery:
			dismiss();
			// Picks from the shared image store; Tools.getFilePathFromUri can turn the returned
			// URI into a path.
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(pick, 10);
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置弹窗大小和样式
	 */
	private void setWidows() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full screen width, anchored to the bottom edge.
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
	}

}
