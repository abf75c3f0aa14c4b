package com.belverix.core;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int np_semi_transparent = 0x7f040000;
        public static final int np_topbar_color = 0x7f040001;
        public static final int np_transparent = 0x7f040002;

        private color() {
        }
    }

    public static final class drawable {
        public static final int app_banner = 0x7f050000;
        public static final int np_webview_back_button_normal = 0x7f050008;
        public static final int np_webview_close_button_normal = 0x7f050009;
        public static final int np_webview_forward_button_normal = 0x7f05000a;
        public static final int np_webview_reload_button_normal = 0x7f05000b;

        private drawable() {
        }
    }

    public static final class id {
        public static final int np_progressbar_bottom_spacer = 0x7f060034;
        public static final int np_progressbar_root = 0x7f060035;
        public static final int np_progressbar_spinner = 0x7f060036;
        public static final int np_toolbar_back = 0x7f060037;
        public static final int np_toolbar_close = 0x7f060038;
        public static final int np_toolbar_forward = 0x7f060039;
        public static final int np_toolbar_reload = 0x7f06003a;
        public static final int np_toolbar_top_spacer = 0x7f06003b;
        public static final int np_topbar_layout = 0x7f06003c;
        public static final int np_webview = 0x7f06003d;
        public static final int np_webview_closebutton = 0x7f06003e;
        public static final int np_webview_frameLayout = 0x7f06003f;
        public static final int np_webview_root_layout = 0x7f060040;

        private id() {
        }
    }

    public static final class layout {
        public static final int np_progressbar_layout = 0x7f070004;
        public static final int np_webview_layout = 0x7f070005;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 0x7f080000;
        public static final int app_icon_round = 0x7f080001;
        public static final int ic_launcher_background = 0x7f080002;
        public static final int ic_launcher_foreground = 0x7f080003;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int Loading = 0x7f0a0000;
        public static final int app_name = 0x7f0a0001;
        public static final int game_view_content_description = 0x7f0a0002;
        public static final int gameservices_app_misconfigured = 0x7f0a0003;
        public static final int gameservices_license_failed = 0x7f0a0004;
        public static final int gameservices_sign_in_failed = 0x7f0a0005;
        public static final int np_toolbar_back = 0x7f0a0006;
        public static final int np_toolbar_done = 0x7f0a0007;
        public static final int np_toolbar_forward = 0x7f0a0008;
        public static final int np_toolbar_reload = 0x7f0a0009;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0000;
        public static final int AppTheme = 0x7f0b0001;
        public static final int BaseUnityTheme = 0x7f0b0002;
        public static final int FloatingActivityTheme = 0x7f0b0003;
        public static final int UnityThemeSelector = 0x7f0b000c;
        public static final int UnityThemeSelector_Translucent = 0x7f0b000d;

        private style() {
        }
    }

    public static final class xml {
        public static final int nativeplugins_file_paths = 0x7f0d0001;

        private xml() {
        }
    }
}
