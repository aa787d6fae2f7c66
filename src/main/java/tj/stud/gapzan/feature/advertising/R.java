package tj.stud.gapzan.feature.advertising;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int ads_title = 2131623986;
        public static int ads_advertiser = 2131623975;
        public static int ads_my = 2131623981;
        public static int ads_create = 2131623978;
        public static int ads_active = 2131623973;
        public static int ads_back = 2131623976;
        public static int ads_title_hint = 2131623987;
        public static int ads_body_hint = 2131623977;
        public static int ads_link_hint = 2131623980;
        public static int ads_placement_label = 2131623984;
        public static int ads_placement_hint = 2131623983;
        public static int ads_add_image = 2131623974;
        public static int ads_publish = 2131623985;
        public static int ads_empty = 2131623979;
        public static int ads_not_found = 2131623982;
    }
}
