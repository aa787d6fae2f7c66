package tj.stud.gapzan.feature.security;

/** String resource ids for the security screen. */
public final class R {
    private R() {}

    public static final class string {
        public static int security_title = 2131624628;
        public static int security_sessions = 2131624627;
        public static int security_trusted_devices = 2131624629;
        public static int security_two_factor = 2131624630;
        public static int security_current_device = 2131624624;
        public static int security_revoke_session = 2131624626;
        public static int security_no_sessions = 2131624625;
        public static int security_revoke = 2131624729;

        private string() {}
    }
}
