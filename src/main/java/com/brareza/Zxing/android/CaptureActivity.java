/*
 * Opens the default camera in onResume and asks for a 640x480 preview. The preview starts once
 * both the camera and the preview surface exist, whichever of the two arrives second. Each preview
 * frame goes to one background thread that runs a QR reader over the frame's luminance bytes. The
 * volatile decoding and decoded flags make the camera callback drop frames while a decode is
 * running and after a hit. On success, the result, a grayscale thumbnail and its scale are posted
 * to handleDecode on the main thread; the base version only stops the preview.
 */
package com.brareza.Zxing.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltelio.seat.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码基类: onResume 打开相机预览, 在后台线程逐帧 (NV21) 解码二维码,
 * 读到后停止预览并在主线程调用 handleDecode。重新扫描由子类重启本界面完成。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Non-null only between a successful onResume and onPause, so surfaceCreated, onPause and
	 * handleDecode check it before they touch the camera.
	 */
	Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by the surface callbacks. Together with camera != null it decides who calls
	 * startPreview, because the surface may be created before or after the camera opens.
	 */
	private boolean hasSurface;
	/**
	 * Written on the decoder thread and read on the camera callback thread, hence volatile.
	 * Nothing here resets decoded, so after one hit every later frame is ignored for the life of
	 * this instance.
	 */
	private volatile boolean decoding, decoded;
	private int width, height;
	/**
	 * A single thread, so at most one decode runs at a time; with the decoding flag, at most one
	 * task is ever queued or running.
	 */
	private ExecutorService decodeExecutor;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		decodeExecutor = Executors.newSingleThreadExecutor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			// This is only a request; the size actually applied is read back from the camera's
			// parameters just below and used as the frame width and height.
			parameters.setPreviewSize(640, 480);
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
			Camera.Size size = camera.getParameters().getPreviewSize();
			width = size.width;
			height = size.height;
			// In portrait only the on-screen display is turned 90 degrees. The frame bytes keep
			// the sensor's width and height, which is what the decoder is given.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewCallback(this);
			if (hasSurface) {
				startPreview();
			}
		} catch (RuntimeException e) {
			// 没有相机或相机被占用
			Toast.makeText(this, R.string.msg_camera_framework_bug, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame is delivered for
			// a camera that has been released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Interrupts any decode in progress and drops queued tasks; a result already posted to the
		// handler can still arrive afterwards.
		decodeExecutor.shutdownNow();
		super.onDestroy();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 上一帧还在解码时丢弃新帧 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || decoded) {
			return;
		}
		decoding = true;
		// Copied into locals now, so the task decodes this frame with the size in force when it
		// arrived, even if onResume later changes the fields.
		final int w = width, h = height;
		decodeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The crop covers the whole frame: for 640x480 it is left 0, top 0, width 640,
					// height 480. The first width*height bytes of an NV21 frame are its luminance
					// plane.
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
					final Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
					final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
							source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
					// Thumbnail width over frame width. ZXing renders thumbnails at every second
					// pixel, so a 640-wide frame gives 320/640 = 0.5.
					final float scaleFactor = (float) source.getThumbnailWidth() / w;
					// Set before posting, so frames that arrive while the main thread handles the
					// result are already dropped.
					decoded = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							handleDecode(result, barcode, scaleFactor);
						}
					});
				} catch (ReaderException e) {
					// 这一帧没有二维码
				} finally {
					// Runs on success and on a ReaderException alike, freeing the callback to
					// submit the next frame.
					decoding = false;
				}
			}
		});
	}

	/**
	 * 读到二维码 (主线程); barcode 为该帧的灰度缩略图, scaleFactor 为缩略图相对原帧的比例
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		// camera is null after onPause, so a result delivered after pausing skips the stop.
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
