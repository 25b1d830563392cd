// Stand-in for ML Kit's BarcodeScanner (Google-only, not served): a scanner client made with its
// options; close releases it.
package com.google.mlkit.vision.barcode;

public final class BarcodeScanner {
    private final BarcodeScannerOptions options;
    private boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    public BarcodeScannerOptions getOptions() {
        return options;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
