/*
 * Ties the camera to the preview view's surface: the first available texture is wrapped in a
 * Surface for the controller and the camera opens at that size, while later size changes only
 * refit the preview transform.
 */
package app.camera.di;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import camera2.Camera2Controller;

/**
 * Kind 1: opens the controller's camera once the preview surface exists, and fits the preview to a
 * new view size.
 */
public final class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
    public final Camera2Controller controller;

    public TextureSurfaceListener(Camera2Controller controller, int kind) {
        this.controller = controller;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Stored first, so the surface is already on the controller when openCamera runs.
        controller.surface = new Surface(texture);
        controller.openCamera(width, height, controller.useFrontCamera);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        controller.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the view release the texture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
