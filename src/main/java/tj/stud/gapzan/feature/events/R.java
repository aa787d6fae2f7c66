package tj.stud.gapzan.feature.events;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int events_title = 2131624113;
        public static int events_upcoming = 2131624115;
        public static int events_my = 2131624108;
        public static int events_empty = 2131624102;
        public static int events_not_found = 2131624109;
        public static int events_back = 2131624098;
        public static int events_attendees = 2131624097;
        public static int events_host = 2131624103;
        public static int events_join = 2131624104;
        public static int events_leave = 2131624105;
        public static int events_message_host = 2131624107;
        public static int events_create = 2131624099;
        public static int events_publish = 2131624110;
        public static int events_title_hint = 2131624114;
        public static int events_description_hint = 2131624101;
        public static int events_location_hint = 2131624106;
        public static int events_starts_in_hint = 2131624112;
        public static int events_add_photo = 2131624096;
        public static int events_datetime = 2131624100;
        public static int events_search_hint = 2131624111;
    }
}
