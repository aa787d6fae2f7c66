package tj.stud.gapzan.feature.authentication;

/**
 * String resource ids for :feature:authentication.
 */
public final class R {

    private R() {}

    public static final class string {

        private string() {}

        // ── App ──────────────────────────────────────────────────────────────
        public static int auth_app_name = 2131624027;
        public static int auth_tagline = 2131624067;

        // ── Navigation ──────────────────────────────────────────────────────
        public static int auth_login = 2131624048;
        public static int auth_register = 2131624055;
        public static int auth_sign_in = 2131624064;
        public static int auth_sign_up = 2131624065;
        public static int auth_or = 2131624051;
        public static int auth_continue = 2131624030;
        public static int auth_back = 2131624028;

        // ── Form fields ──────────────────────────────────────────────────────
        public static int auth_display_name = 2131624031;
        public static int auth_email = 2131624032;
        public static int auth_password = 2131624052;
        public static int auth_confirm_password = 2131624029;

        // ── Form state ──────────────────────────────────────────────────────
        public static int auth_have_account = 2131624044;
        public static int auth_no_account = 2131624050;

        // ── Password visibility ──────────────────────────────────────────────
        public static int auth_show_password = 2131624063;
        public static int auth_hide_password = 2131624046;

        // ── Errors ──────────────────────────────────────────────────────────
        public static int auth_error_password_mismatch = 2131624041;
        public static int auth_error_invalid_email = 2131624038;
        public static int auth_error_weak_password = 2131624042;
        public static int auth_error_invalid_credentials = 2131624037;
        public static int auth_error_invalid_totp = 2131624040;
        public static int auth_error_invalid_name = 2131624039;
        public static int auth_server_unreachable = 2131624062;

        // ── Email verification ───────────────────────────────────────────────
        public static int auth_email_verification_title = 2131624034;
        public static int auth_email_verification_body = 2131624033;
        public static int auth_resend_verification = 2131624056;
        public static int auth_skip_email_dev = 2131624066;

        // ── Password recovery ────────────────────────────────────────────────
        public static int auth_forgot_password = 2131624043;
        public static int auth_send_reset = 2131624061;
        public static int auth_reset_sent = 2131624059;
        public static int auth_have_reset_code = 2131624045;

        // ── Account recovery ─────────────────────────────────────────────────
        public static int auth_account_recovery_title = 2131624026;
        public static int auth_account_recovery_body = 2131624025;
        public static int auth_recover = 2131624054;

        // ── TOTP / 2FA ───────────────────────────────────────────────────────
        public static int auth_two_factor_title = 2131624069;
        public static int auth_two_factor_hint = 2131624068;
        public static int auth_verify = 2131624070;

        // ── Reset password flow ──────────────────────────────────────────────
        public static int auth_reset_password = 2131624058;
        public static int auth_enter_reset_code = 2131624035;
        public static int auth_enter_reset_code_body = 2131624036;
        public static int auth_reset_code = 2131624057;
        public static int auth_new_password = 2131624049;
        public static int auth_save_new_password = 2131624060;
        public static int auth_password_updated = 2131624053;

        // ── Loading ──────────────────────────────────────────────────────────
        public static int auth_loading = 2131624047;
    }
}
