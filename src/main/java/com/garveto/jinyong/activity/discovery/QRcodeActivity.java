package com.garveto.jinyong.activity.discovery;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.zxingscan.ViewfinderResultPointCallback;
import com.garveto.jinyong.to.ScaningTo;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.garveto.jinyong.widget.ErcodeScanView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scan screen, opened from the Discovery tab once the camera permission is held. The back
 * camera previews under ErcodeScanView; frames are decoded one at a time on a worker thread, only
 * the square the overlay frames (five eighths of the shorter side, centred). The first text found
 * goes to POST scanning, and the screen closes. A device with no camera shows a notice instead.
 */
public class QRcodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    SurfaceView surfaceView;
    ErcodeScanView scanView;
    TextView tvNoCamera;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean hasSurface;
    /** Set once a code is read; no more frames are requested after that. */
    private boolean scanned;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    public int getLayoutId2() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void initViews() {
        surfaceView = findViewById(R.id.surface_view);
        scanView = findViewById(R.id.scan_view);
        tvNoCamera = findViewById(R.id.tv_no_camera);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.scan_qrcode));
        enableBackButton();
        if (Camera.getNumberOfCameras() == 0) {
            showNoCamera();
            return;
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(scanView));
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        surfaceView.getHolder().addCallback(this);
    }

    private void showNoCamera() {
        surfaceView.setVisibility(View.GONE);
        scanView.setVisibility(View.GONE);
        tvNoCamera.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (decodeThread != null) {
            decodeThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Opens the back camera into the surface. When it has none, or it cannot be opened (in use,
     * disabled), the notice is shown instead.
     */
    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                showNoCamera();
                return;
            }
            camera.setPreviewDisplay(holder);
            // The screen is portrait, the sensor landscape.
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.startPreview();
            requestFrame();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeCamera();
            showNoCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && !scanned) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /**
     * Runs on the decode thread. A frame with no readable code asks for the next one.
     */
    private void decode(byte[] data, int width, int height) {
        int side = Math.min(width, height) * 5 / 8;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                (width - side) / 2, (height - side) / 2, side, side, false);
        Result result = null;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        final String text = result == null ? null : result.getText();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    requestFrame();
                } else {
                    onScanned(text);
                }
            }
        });
    }

    private void onScanned(String text) {
        if (scanned) {
            return;
        }
        scanned = true;
        if (camera != null) {
            camera.stopPreview();
        }
        showDefaultLoading();
        new UserRepository(getApiClient(), getDisposables()).scanResult(text, new ResultCallback<ScaningTo>() {
            @Override
            public void onSuccess(ScaningTo data) {
                dismissLoading();
                Toast.makeText(context, getString(R.string.scan_success), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
                // The error itself is shown as a toast by the repository's observer.
                dismissLoading();
                finish();
            }
        });
    }
}
