/*
 * Exercises CaptureActivity's decoding without a real camera. The activity is created, and its
 * preview SurfaceView is told surfaceCreated by hand so it opens the camera. Synthetic preview
 * frames are then fed to onPreviewFrame. A blank frame must leave the activity running, while a
 * frame carrying a rendered QR code must finish it with RESULT_OK and the encoded text.
 */
package com.brilavik.client.me;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.utils.libzxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's scan screen: the camera preview opens on its surface, and a frame with a QR code gives the text back. */
@RunWith(AppTestRunner.class)
public class ScanTest {

    @Test
    public void previewFrameWithACodeReturnsItsText() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).setType("mine");
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        // The preview surface is taken as the first child of the content view, so this depends on
        // the activity adding it there first.
        SurfaceView surface = (SurfaceView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric creates no real surface, so each registered callback is told surfaceCreated
        // by hand to start the camera opening.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
        // The test treats the absence of any toast as the camera having opened without error.
        assertNull("the camera opened", ShadowToast.getTextOfLatestToast());

        Camera camera = Camera.open();
        // The frame size follows the preview size the camera parameters report, so the buffer
        // matches what onPreviewFrame decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The code is square and sized to the shorter side; a 640x480 preview, for example, gives
        // a 480x480 matrix drawn in the top-left corner.
        BitMatrix code = new QRCodeWriter().encode("shop:24", BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h));
        // w*h*3/2 is the size of an NV21 frame: a full luminance plane followed by half as many
        // chroma bytes, of which only the luminance plane is filled.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                frame[y * w + x] = (byte) (x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : 255);
        // An all-zero frame holds no code, so the activity must keep running and wait for the next
        // frame.
        a.onPreviewFrame(new byte[w * h * 3 / 2], camera);
        assertTrue("a frame without a code asks for the next", !a.isFinishing());
        a.onPreviewFrame(frame, camera);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("shop:24", shadowOf(a).getResultIntent().getStringExtra(CaptureActivity.RESULT));
    }
}
