package app.seltevio.ui;

/**
 * The app's resources under the names this package uses (a bare R here would be the Kotlin
 * package R).
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int title_c820_camera = com.zenvezo.pos_v2.R.string.title_c820_camera;
        public static final int title_mobile_camera = com.zenvezo.pos_v2.R.string.title_mobile_camera;
        public static final int scan_settings_1d = com.zenvezo.pos_v2.R.string.scan_settings_1d;
        public static final int scan_settings_2d = com.zenvezo.pos_v2.R.string.scan_settings_2d;
        public static final int dialog_mobile_camera_settings = com.zenvezo.pos_v2.R.string.dialog_mobile_camera_settings;
        public static final int dialog_no = com.zenvezo.pos_v2.R.string.dialog_no;
    }

    public static final class id {
        public static final int scan_camera_view_c80_decoder = com.zenvezo.pos_v2.R.id.scan_camera_view_c80_decoder;
        public static final int btn_torch = com.zenvezo.pos_v2.R.id.btn_torch;
        public static final int btn_flash = com.zenvezo.pos_v2.R.id.btn_flash;
        public static final int btn_cancel = com.zenvezo.pos_v2.R.id.btn_cancel;
        public static final int btn_switch_camera = com.zenvezo.pos_v2.R.id.btn_switch_camera;
        public static final int tv_title = com.zenvezo.pos_v2.R.id.tv_title;
        public static final int scan_feedback = com.zenvezo.pos_v2.R.id.scan_feedback;
    }

    public static final class drawable {
        public static final int ic_flash_on_300x300 = com.zenvezo.pos_v2.R.drawable.ic_flash_on_300x300;
        public static final int ic_flash_off_300x300 = com.zenvezo.pos_v2.R.drawable.ic_flash_off_300x300;
    }
}
