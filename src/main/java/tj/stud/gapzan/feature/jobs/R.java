package tj.stud.gapzan.feature.jobs;

public final class R {
    private R() {}

    public static final class string {
        public static int jobs_title = 2131624253;
        public static int jobs_discover = 2131624242;
        public static int jobs_my = 2131624245;
        public static int jobs_search_hint = 2131624252;
        public static int jobs_empty = 2131624243;
        public static int jobs_not_found = 2131624246;
        public static int jobs_poster = 2131624247;
        public static int jobs_salary_range = 2131624251;
        public static int jobs_contact = 2131624239;
        public static int jobs_create = 2131624240;
        public static int jobs_publish = 2131624248;
        public static int jobs_title_hint = 2131624254;
        public static int jobs_company_hint = 2131624237;
        public static int jobs_description_hint = 2131624241;
        public static int jobs_salary_min_hint = 2131624250;
        public static int jobs_salary_max_hint = 2131624249;
        public static int jobs_category_hint = 2131624236;
        public static int jobs_location_hint = 2131624244;
        public static int jobs_company_location = 2131624238;
        public static int jobs_back = 2131624235;
        public static int jobs_tab_all = 2131624715;
        public static int jobs_tab_mine = 2131624716;

        private string() {}
    }
}
