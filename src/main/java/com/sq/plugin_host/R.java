package com.sq.plugin_host;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131361793;
    }

    public static final class xml {
        private xml() {
        }

        public static final int provider_file = 2131558403;
    }
}
