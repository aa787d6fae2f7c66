package tj.stud.gapzan.feature.businesspromotion;

public final class R {
    private R() {}

    public static final class string {
        public static int promotion_back = 2131624539;
        public static int promotion_budget = 2131624540;
        public static int promotion_budget_hint = 2131624541;
        public static int promotion_business_hint = 2131624542;
        public static int promotion_category_hint = 2131624543;
        public static int promotion_contact = 2131624544;
        public static int promotion_create = 2131624545;
        public static int promotion_description_hint = 2131624546;
        public static int promotion_discover = 2131624547;
        public static int promotion_empty = 2131624548;
        public static int promotion_my = 2131624549;
        public static int promotion_not_found = 2131624550;
        public static int promotion_owner = 2131624551;
        public static int promotion_publish = 2131624552;
        public static int promotion_search = 2131624553;
        public static int promotion_title = 2131624554;
        public static int promotion_title_hint = 2131624555;
        public static int promotion_tab_all = 2131624713;
        public static int promotion_tab_mine = 2131624714;

        private string() {}
    }
}
