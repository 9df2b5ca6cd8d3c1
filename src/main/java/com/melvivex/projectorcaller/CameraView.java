package com.melvivex.projectorcaller;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the device camera's preview and drives its flash.
 */
public class CameraView extends SurfaceView {

    private static final String TAG = "CameraView";

    private CameraViewCallback callback;
    private Camera camera;
    /** Whether the camera was opened, so that onResume takes it back after onPause. */
    private boolean opened;
    private boolean flash;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(CameraViewCallback callback) {
        this.callback = callback;
    }

    /** Opens the camera and starts its preview with the flash mode that enableFlash chose. */
    public void open() {
        if (camera == null) {
            camera = Camera.open();
            applyFlash();
            try {
                camera.setPreviewDisplay(getHolder());
            } catch (IOException e) {
                Log.e(TAG, "preview display", e);
            }
        }
        opened = true;
        camera.startPreview();
    }

    /** Chooses torch or off, and applies it at once to an open camera. */
    public void enableFlash(boolean on) {
        flash = on;
        if (camera != null) {
            applyFlash();
        }
    }

    private void applyFlash() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** Starts the preview again. */
    public void resumeCamera() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /** Releases the camera for other apps. */
    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Takes the camera back if it was open before onPause released it. */
    public void onResume() {
        if (opened && camera == null) {
            open();
        }
    }

    public interface CameraViewCallback {
        void OnShot(Bitmap b);
    }
}
