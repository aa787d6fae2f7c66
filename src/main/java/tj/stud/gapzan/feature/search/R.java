package tj.stud.gapzan.feature.search;

/**
 * String-ресурсы модуля search/interests.
 */
public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static int search_title = 2131624622;
        public static int search_explore_title = 2131624611;
        public static int search_explore_subtitle = 2131624610;
        public static int search_hint = 2131624613;
        public static int search_tab_general = 2131624620;
        public static int search_tab_interests = 2131624621;
        public static int search_empty_all = 2131624608;
        public static int search_empty = 2131624607;
        public static int search_people = 2131624618;
        public static int search_groups = 2131624612;
        public static int search_events = 2131624609;
        public static int search_jobs = 2131624614;
        public static int search_message = 2131624616;
        public static int search_ai = 2131624600;
        public static int search_ads = 2131624599;
        public static int search_business = 2131624601;
        public static int search_rating = 2131624619;
        public static int search_university = 2131624623;
        public static int search_marketplace = 2131624615;
        public static int search_pages = 2131624617;
        public static int search_discover = 2131624606;
        public static int search_coming_soon_title = 2131624605;
        public static int search_coming_soon_message = 2131624603;
        public static int search_coming_soon_ok = 2131624604;
        public static int search_coming_soon_badge = 2131624602;
        public static int interests_users_empty = 2131624224;
        public static int interests_find_partner = 2131624220;
        public static int interests_online_count = 2131624222;
        public static int interests_shared_count = 2131624223;
        public static int interests_match_percent = 2131624221;
        public static int interests_empty = 2131624219;
    }
}
