/*
 * Scans a QR code from the camera preview one frame at a time. Once the surface exists, the camera
 * is opened and a single preview frame is requested. onPreviewFrame posts that frame to the decode
 * thread, which runs the zxing QRCodeReader and reports success or failure to the main-thread
 * handler. A failure requests the next frame, so only one frame is ever being decoded; a success
 * returns the text to the caller and finishes.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;

import java.util.List;

/**
 * 扫描二维码。预览帧交给解码线程，识别成功后以结果码30000返回，内容放在“Code”中。
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final int RESULT_CODE = 30000;
	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/** 主线程：处理解码结果 **/
	private Handler handler = new Handler() {
		// Requesting the next frame only after a failed decode keeps decoding strictly one frame
		// at a time.
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				Intent intent = new Intent();
				intent.putExtra("Code", (String) msg.obj);
				setResult(RESULT_CODE, intent);
				finish();
			} else if (msg.what == R.id.decode_failed) {
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Bound to the decode thread's looper so decode runs off the main thread.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == R.id.quit) {
					getLooper().quit();
				}
			}
		};
		SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure while opening or configuring the camera closes it, shows a toast and
			// finishes.
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Rotates only the on-screen preview; the frame bytes passed to decode keep the
			// camera's own orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
			Toast.makeText(this, "无法打开摄像头！", 3000).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	/** 取下一帧预览交给 onPreviewFrame **/
	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame and then clears itself; after
			// closeCamera the camera is null, so nothing is requested.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Width and height travel in arg1 and arg2, the frame bytes in obj.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data)
				.sendToTarget();
	}

	/** 在解码线程中识别一帧 YUV 预览数据 **/
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// Uses the whole frame as the crop area; the luminance source reads only the Y plane
			// at the start of the data.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
					data, width, height, 0, 0, width, height, false);
			result = new QRCodeReader().decode(new BinaryBitmap(
					new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧没有识别出二维码
		}
		// Exactly one message is sent per frame, so scanning either continues or ends.
		if (result != null) {
			handler.obtainMessage(R.id.decode_succeeded, result.getText())
					.sendToTarget();
		} else {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// camera is set to null below, so requestFrame and a second closeCamera do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void doBack(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		// The camera is closed first so no new frames are posted; the quit message is queued
		// behind any pending decode.
		decodeHandler.sendEmptyMessage(R.id.quit);
		super.onDestroy();
	}
}
