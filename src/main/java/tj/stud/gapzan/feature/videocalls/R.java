package tj.stud.gapzan.feature.videocalls;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int videocalls_incoming = 2131624705;
        public static int videocalls_outgoing = 2131624708;
        public static int videocalls_connecting = 2131624698;
        public static int videocalls_ringing = 2131624710;
        public static int videocalls_active = 2131624693;
        public static int videocalls_ended = 2131624704;
        public static int videocalls_declined = 2131624701;
        public static int videocalls_missed = 2131624706;
        public static int videocalls_connection_failed = 2131624699;
        public static int videocalls_accept = 2131624692;
        public static int videocalls_decline = 2131624700;
        public static int videocalls_end = 2131624703;
        public static int videocalls_mute = 2131624707;
        public static int videocalls_unmute = 2131624712;
        public static int videocalls_speaker = 2131624711;
        public static int videocalls_earpiece = 2131624702;
        public static int videocalls_add_participant = 2131624694;
        public static int videocalls_add_participant_empty = 2131624695;
        public static int videocalls_add_participant_hint = 2131624696;
        public static int videocalls_add_participant_title = 2131624697;
        public static int videocalls_participant_count = 2131624709;

    }
}
