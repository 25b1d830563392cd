package com.belvomex.capture.seltevio.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.camera.di.DecoderFactory;

/**
 * Stand-in for the camera-decoding view library's DecoratedBarcodeView: a frame around its
 * BarcodeView.
 */
public class DecoratedBarcodeView extends FrameLayout {
    public final BarcodeView barcodeView;
    public int deviceHandle;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barcodeView = new BarcodeView(context);
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void setDecoderFactory(DecoderFactory factory) {
        barcodeView.decoderFactory = factory;
    }

    /** Remembers which capture device this view decodes for. */
    public final void setupDecoderForDeviceHandle(int handle) {
        deviceHandle = handle;
    }

    public final CameraSettings getCameraSettings() {
        return barcodeView.cameraSettings;
    }

    public final void pause() {
        barcodeView.pause();
    }
}
