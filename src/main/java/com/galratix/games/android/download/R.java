package com.galratix.games.android.download;

/**
 * Resource IDs used by this library.
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int file_download_cancelled = 2131755139;
        public static final int file_download_completed = 2131755140;
        public static final int file_download_damaged_file = 2131755141;
        public static final int file_download_failed    = 2131755142;
        public static final int file_download_network_error = 2131755143;
        public static final int file_download_started   = 2131755144;
        public static final int file_download_storage_shortage = 2131755145;
        public static final int file_download_system_error = 2131755146;

        private string() {
        }
    }
    public static final class style {
        public static final int Theme_SimpleAlertDialog = 2131821016;
        private style() {}
    }
    public static final class xml {
        public static final int dmm_games_download_paths = 2131951619;

        private xml() {
        }
    }
}
