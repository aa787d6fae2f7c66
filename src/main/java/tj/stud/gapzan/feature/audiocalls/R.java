package tj.stud.gapzan.feature.audiocalls;

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        public static int audiocalls_accept            = 2131623999;

        public static int audiocalls_active            = 2131624000;

        public static int audiocalls_add_participant        = 2131624001;

        public static int audiocalls_add_participant_empty  = 2131624002;

        public static int audiocalls_add_participant_hint   = 2131624003;

        public static int audiocalls_add_participant_title  = 2131624004;

        public static int audiocalls_connecting         = 2131624005;

        public static int audiocalls_connection_failed      = 2131624006;

        public static int audiocalls_connection_failed_hint = 2131624007;

        public static int audiocalls_decline            = 2131624008;

        public static int audiocalls_declined           = 2131624009;

        public static int audiocalls_earpiece           = 2131624010;

        public static int audiocalls_end           = 2131624011;

        public static int audiocalls_ended        = 2131624012;

        public static int audiocalls_hold       = 2131624013;

        public static int audiocalls_incoming         = 2131624014;

        public static int audiocalls_missed           = 2131624015;

        public static int audiocalls_mute             = 2131624016;

        public static int audiocalls_outgoing               = 2131624017;

        public static int audiocalls_participant_count      = 2131624018;

        public static int audiocalls_resume           = 2131624019;

        public static int audiocalls_ringing          = 2131624020;

        public static int audiocalls_service_channel  = 2131624021;

        public static int audiocalls_service_title        = 2131624022;

        public static int audiocalls_speaker           = 2131624023;

        public static int audiocalls_unmute          = 2131624024;
    }
}
