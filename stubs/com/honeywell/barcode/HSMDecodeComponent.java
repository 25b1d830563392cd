package com.honeywell.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.diskspace.CameraSession;
import camera2.Camera2Controller;
import camera2.CameraPreviewView;

/**
 * Stand-in for the camera decoder SDK's decode view: holds the camera preview, started while the
 * view is attached to a window.
 */
public final class HSMDecodeComponent extends FrameLayout {
    public final CameraPreviewView preview;

    public HSMDecodeComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new CameraPreviewView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        preview.start();
        Camera2Controller controller = preview.camera;
        if (controller != null) {
            CameraSession.context = getContext();
            CameraSession.controller = controller;
            CameraSession.instance = new CameraSession();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        preview.release();
        super.onDetachedFromWindow();
    }
}
