package tj.stud.gapzan.feature.adminpanel;

public final class R {

    private R() {
    }

    public static final class string {
        public static int admin_access_denied = 2131623952;
        public static int admin_analytics_hint = 2131623953;
        public static int admin_analytics_title = 2131623954;
        public static int admin_block_user = 2131623955;
        public static int admin_dashboard = 2131623956;
        public static int admin_metric_chats = 2131623957;
        public static int admin_metric_posts = 2131623958;
        public static int admin_metric_requests = 2131623959;
        public static int admin_metric_users = 2131623960;
        public static int admin_refresh = 2131623961;
        public static int admin_role_label = 2131623962;
        public static int admin_stats_empty = 2131623963;
        public static int admin_stats_source = 2131623964;
        public static int admin_system_status = 2131623965;
        public static int admin_tile_analytics = 2131623966;
        public static int admin_tile_moderation = 2131623967;
        public static int admin_tile_users = 2131623968;
        public static int admin_title = 2131623969;
        public static int admin_unblock_user = 2131623970;
        public static int admin_user_blocked = 2131623971;
        public static int admin_users_title = 2131623972;

        private string() {
        }
    }
}
