package tj.stud.gapzan.feature.pages;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int pages_add_photo = 2131624464;
        public static int pages_back = 2131624465;
        public static int pages_category_hint = 2131624466;
        public static int pages_create = 2131624467;
        public static int pages_description_hint = 2131624468;
        public static int pages_discover = 2131624469;
        public static int pages_follow = 2131624470;
        public static int pages_followers = 2131624471;
        public static int pages_following = 2131624472;
        public static int pages_my = 2131624473;
        public static int pages_name_hint = 2131624474;
        public static int pages_not_found = 2131624475;
        public static int pages_owner = 2131624476;
        public static int pages_publish = 2131624477;
        public static int pages_search_hint = 2131624478;
        public static int pages_title = 2131624479;
        public static int pages_unfollow = 2131624480;
        public static int pages_create_fab = 2131624720;
    }
}
