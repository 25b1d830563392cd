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
        public static final int capture_menu_formats = com.zenvezo.pos_v2.R.string.capture_menu_formats;
        public static final int capture_menu_sections = com.zenvezo.pos_v2.R.string.capture_menu_sections;
        public static final int capture_confirm_title = com.zenvezo.pos_v2.R.string.capture_confirm_title;
        public static final int capture_confirm_message = com.zenvezo.pos_v2.R.string.capture_confirm_message;
        public static final int capture_confirm_stop = com.zenvezo.pos_v2.R.string.capture_confirm_stop;
        public static final int capture_dialog_cancel = com.zenvezo.pos_v2.R.string.capture_dialog_cancel;
        public static final int capture_contact = com.zenvezo.pos_v2.R.string.capture_contact;
    }

    public static final class id {
        public static final int scan_camera_view_c80_decoder = com.zenvezo.pos_v2.R.id.scan_camera_view_c80_decoder;
        public static final int btn_torch = com.zenvezo.pos_v2.R.id.btn_torch;
        public static final int btn_flash = com.zenvezo.pos_v2.R.id.btn_flash;
        public static final int btn_cancel = com.zenvezo.pos_v2.R.id.btn_cancel;
        public static final int btn_switch_camera = com.zenvezo.pos_v2.R.id.btn_switch_camera;
        public static final int tv_title = com.zenvezo.pos_v2.R.id.tv_title;
        public static final int scan_feedback = com.zenvezo.pos_v2.R.id.scan_feedback;
        public static final int capture_menu_section_1 = com.zenvezo.pos_v2.R.id.capture_menu_section_1;
        public static final int capture_menu_section_2 = com.zenvezo.pos_v2.R.id.capture_menu_section_2;
        public static final int capture_menu_back = com.zenvezo.pos_v2.R.id.capture_menu_back;
        public static final int capture_menu_label = com.zenvezo.pos_v2.R.id.capture_menu_label;
        public static final int capture_menu_initial = com.zenvezo.pos_v2.R.id.capture_menu_initial;
        public static final int capture_menu_section_3 = com.zenvezo.pos_v2.R.id.capture_menu_section_3;
        public static final int capture_menu_format_panel = com.zenvezo.pos_v2.R.id.capture_menu_format_panel;
        public static final int capture_menu_list = com.zenvezo.pos_v2.R.id.capture_menu_list;
        public static final int capture_menu_about = com.zenvezo.pos_v2.R.id.capture_menu_about;
        public static final int capture_menu_feedback = com.zenvezo.pos_v2.R.id.capture_menu_feedback;
        public static final int capture_menu_sections = com.zenvezo.pos_v2.R.id.capture_menu_sections;
        public static final int capture_menu_formats = com.zenvezo.pos_v2.R.id.capture_menu_formats;
        public static final int capture_menu_1d = com.zenvezo.pos_v2.R.id.capture_menu_1d;
        public static final int capture_menu_2d = com.zenvezo.pos_v2.R.id.capture_menu_2d;
        public static final int capture_menu_stop = com.zenvezo.pos_v2.R.id.capture_menu_stop;
    }

    public static final class layout {
        public static final int capture_camera_menu = com.zenvezo.pos_v2.R.layout.capture_camera_menu;
        public static final int capture_c820_menu = com.zenvezo.pos_v2.R.layout.capture_c820_menu;
    }

    public static final class drawable {
        public static final int ic_flash_on_300x300 = com.zenvezo.pos_v2.R.drawable.ic_flash_on_300x300;
        public static final int ic_flash_off_300x300 = com.zenvezo.pos_v2.R.drawable.ic_flash_off_300x300;
    }
}
