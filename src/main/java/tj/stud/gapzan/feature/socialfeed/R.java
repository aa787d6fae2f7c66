package tj.stud.gapzan.feature.socialfeed;

public final class R {
    private R() {}

    public static final class string {
        public static int feed_add_photo = 2131624168;
        public static int feed_back = 2131624169;
        public static int feed_cancel = 2131624170;
        public static int feed_caption_hashtag_hint = 2131624171;
        public static int feed_comment = 2131624172;
        public static int feed_comment_hint = 2131624173;
        public static int feed_comments = 2131624174;
        public static int feed_comments_title = 2131624175;
        public static int feed_compose_placeholder = 2131624176;
        public static int feed_create = 2131624177;
        public static int feed_create_post = 2131624178;
        public static int feed_delete = 2131624179;
        public static int feed_delete_confirm_message = 2131624180;
        public static int feed_delete_confirm_title = 2131624181;
        public static int feed_edit = 2131624182;
        public static int feed_edit_post = 2131624183;
        public static int feed_empty = 2131624184;
        public static int feed_like = 2131624185;
        public static int feed_likes = 2131624186;
        public static int feed_load_more = 2131624187;
        public static int feed_more_actions = 2131624188;
        public static int feed_post_hint = 2131624189;
        public static int feed_publish = 2131624190;
        public static int feed_read_more = 2131624191;
        public static int feed_refresh = 2131624192;
        public static int feed_save = 2131624193;
        public static int feed_send = 2131624194;
        public static int feed_share = 2131624195;
        public static int feed_title = 2131624196;
        public static int feed_unlike = 2131624197;
        public static int feed_unsave = 2131624198;

        private string() {}
    }
}
