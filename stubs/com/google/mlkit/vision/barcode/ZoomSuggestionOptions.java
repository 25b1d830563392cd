// Stand-in for ML Kit's ZoomSuggestionOptions (Google-only, not served): the zoom callback type.
package com.google.mlkit.vision.barcode;

public final class ZoomSuggestionOptions {
    private ZoomSuggestionOptions() {
    }

    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
