// Stand-in for ML Kit's BarcodeScanning (Google-only, not served): makes scanner clients.
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        // The options are null here, whereas ML Kit's no-argument getClient() scans with its
        // default options.
        return new BarcodeScanner(null);
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
