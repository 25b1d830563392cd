// Stand-in for ML Kit's BarcodeScannerOptions (Google-only, not served): the formats to scan for.
package com.google.mlkit.vision.barcode;

public final class BarcodeScannerOptions {
    public final int formats;

    public BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }
}
