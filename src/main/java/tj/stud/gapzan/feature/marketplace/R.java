package tj.stud.gapzan.feature.marketplace;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int marketplace_add_photo = 2131624354;
        public static int marketplace_back = 2131624355;
        public static int marketplace_category_hint = 2131624356;
        public static int marketplace_contact_seller = 2131624357;
        public static int marketplace_create = 2131624358;
        public static int marketplace_description_hint = 2131624359;
        public static int marketplace_discover = 2131624360;
        public static int marketplace_empty = 2131624361;
        public static int marketplace_my = 2131624362;
        public static int marketplace_not_found = 2131624363;
        public static int marketplace_price = 2131624364;
        public static int marketplace_price_hint = 2131624365;
        public static int marketplace_publish = 2131624366;
        public static int marketplace_search_hint = 2131624367;
        public static int marketplace_seller = 2131624368;
        public static int marketplace_title = 2131624369;
        public static int marketplace_title_hint = 2131624370;
    }
}
