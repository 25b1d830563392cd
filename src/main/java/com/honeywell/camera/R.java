package com.honeywell.camera;

/**
 * The app's resources under the names this package uses (a bare R here would be the Kotlin
 * package R).
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int camera_preview = com.zenvezo.pos_v2.R.id.camera_preview;
    }
}
