package tj.stud.gapzan.feature.settings;

public final class R {

    private R() {}

    public static final class string {
        private string() {}

        public static int settings_title = 2131624651;
        public static int settings_account = 2131624632;
        public static int settings_security = 2131624643;
        public static int settings_language = 2131624637;
        public static int settings_lang_tg = 2131624636;
        public static int settings_lang_ru = 2131624635;
        public static int settings_lang_en = 2131624634;
        public static int settings_theme = 2131624647;
        public static int settings_theme_system = 2131624650;
        public static int settings_theme_light = 2131624649;
        public static int settings_theme_dark = 2131624648;
        public static int settings_privacy = 2131624641;
        public static int settings_profile_visible = 2131624642;
        public static int settings_show_email = 2131624644;
        public static int settings_moderation = 2131624638;
        public static int settings_my_reports = 2131624639;
        public static int settings_staff = 2131624646;
        public static int settings_admin_panel = 2131624633;
        public static int settings_open_security = 2131624640;
        public static int settings_trust = 2131624652;
        public static int settings_sign_out = 2131624645;
        public static int admin_panel = 2131624730;
        public static int nav_logout = 2131624731;
        public static int settings_tab_security = 2131624732;
        public static int trust_moderation = 2131624733;
        public static int trust_my_reports = 2131624734;
    }
}
