package com.zendevel.girlwarsbignewen;

public final class R {
    private R() {}

    public static final class id {

        public static int unitySurfaceView = 0x7f0700db;

        private id() {}
    }

    public static final class mipmap {

        public static int app_icon = 0x7f0b0000;

        public static int app_icon_round = 0x7f0b0001;

        public static int ic_launcher_background = 0x7f0b0002;

        public static int ic_launcher_foreground = 0x7f0b0003;

        private mipmap() {}
    }

    public static final class string {

        public static int app_name = 0x7f0d001c;

        public static int default_web_client_id = 0x7f0d004d;

        public static int game_view_content_description = 0x7f0d004f;

        public static int gcm_defaultSenderId = 0x7f0d0050;

        public static int google_api_key = 0x7f0d0051;

        public static int google_app_id = 0x7f0d0052;

        public static int google_crash_reporting_api_key = 0x7f0d0053;

        public static int google_storage_bucket = 0x7f0d0054;

        public static int project_id = 0x7f0d0055;

        private string() {}
    }

    public static final class style {

        public static int BaseUnityTheme = 0x7f0e00a2;

        public static int UnityThemeSelector = 0x7f0e011d;

        public static int UnityThemeSelector_Translucent = 0x7f0e011e;

        private style() {}
    }
}
