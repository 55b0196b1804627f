/*
 * Runs a barcode scanning screen. A full-screen SurfaceView hosts the camera preview. The camera
 * opens once the surface exists, and again whenever the activity resumes with a live surface. Each
 * preview frame is requested singly and passed to ZXing's MultiFormatReader: a miss asks for the
 * next frame, a hit ends the activity with RESULT_OK. The camera is released in onPause and when
 * the surface goes away, and openCamera ignores repeat calls while a camera is held.
 */
package com.brilavik.client.utils.libzxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * 扫一扫: shows the back camera's preview and decodes its frames one at a time until a code is
 * read. The text goes back in the result intent under "result" and the screen closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Intent extra key that holds the decoded text in the returned result.
     */
    public static final String RESULT = "result";

    /**
     * One reader is reused for every frame and reset after each decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openCamera needs it for
     * setPreviewDisplay.
     */
    private SurfaceHolder holder;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the surface does not exist yet, so the camera waits for surfaceCreated;
        // after a pause the surface may still be alive, and the camera reopens here.
        if (holder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releasing in onPause frees the camera for other apps while this screen is hidden.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        // The preview cannot outlive its surface, so the camera is released with it.
        closeCamera();
    }

    private void openCamera() {
        // Both surfaceCreated and onResume can call this; the guard stops a second Camera.open
        // while one camera is already held.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open with no id picks the first back-facing camera and returns null if there
            // is none.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when the camera lists it, since setParameters
            // throws on unsupported values.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Portrait screen, landscape sensor.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The one-shot callback delivers a single frame and then stops; onPreviewFrame arms it
            // again after a miss.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Any failure, including the no-camera case thrown above or a camera held by another
            // app, releases whatever was opened and closes the screen.
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Detaches the preview callback before stopping, so no frame is handed over for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Frames arrive on the main thread, one per request: a frame without a code asks for the next.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame can still arrive after closeCamera cleared the field; it is dropped then.
        if (data == null || this.camera == null) {
            return;
        }
        // The preview size gives the frame's width and height in sensor orientation, not in the
        // rotated display's.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(RESULT, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the luminance plane of an NV21 frame; null when no code is found.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // NV21 starts with width × height luminance bytes, and that is all ZXing reads here;
            // the crop is the full frame and it is not mirrored. E.g. a 1280×720 preview uses its
            // first 921600 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // HybridBinarizer turns luminance into black and white by local blocks, which copes
            // with uneven light across the frame.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // A ReaderException means no code was read, and an IllegalArgumentException comes from
            // building the source; both count as a miss.
            return null;
        } finally {
            // reset clears the state kept from this decode so the next frame starts fresh, whether
            // this one hit or missed.
            reader.reset();
        }
    }
}
