package com.zendevel.girlwarsbignewen;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int unitySurfaceView = 2131165401;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int app_icon = 2131427328;
        public static int app_icon_round = 2131427329;
        public static int ic_launcher_background = 2131427330;
        public static int ic_launcher_foreground = 2131427331;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131558427;
        public static int default_web_client_id = 2131558469;
        public static int game_view_content_description = 2131558480;
        public static int gcm_defaultSenderId = 2131558481;
        public static int google_api_key = 2131558482;
        public static int google_app_id = 2131558483;
        public static int google_crash_reporting_api_key = 2131558484;
        public static int google_storage_bucket = 2131558485;
        public static int project_id = 2131558486;
    }

    public static final class style {
        private style() {
        }

        public static int BaseUnityTheme = 2131624098;
        public static int UnityThemeSelector = 2131624221;
        public static int UnityThemeSelector_Translucent = 2131624222;
    }
}
