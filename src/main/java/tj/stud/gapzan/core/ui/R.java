package tj.stud.gapzan.core.ui;

public final class R {

    private R() {
    }

    public static final class string {
        public static int common_error_generic = 2131624081;
        public static int common_no_internet = 2131624082;

        public static int composer_add_media = 2131624083;
        public static int composer_caption = 2131624084;
        public static int composer_caption_hint = 2131624085;
        public static int composer_change_media = 2131624086;
        public static int composer_hashtag_hint = 2131624087;
        public static int composer_hashtags = 2131624088;
        public static int composer_preview = 2131624089;
        public static int composer_publish = 2131624090;
        public static int composer_remove_media = 2131624091;
        public static int composer_video_ready = 2131624092;

        public static int gapzan_follow_quick = 2131624199;
        public static int invite_button = 2131624225;
        public static int invite_message_1 = 2131624226;
        public static int invite_message_2 = 2131624227;
        public static int invite_message_3 = 2131624228;
        public static int invite_message_4 = 2131624229;
        public static int invite_pick_hint = 2131624230;
        public static int invite_pick_message = 2131624231;
        public static int invite_share_chooser = 2131624232;
        public static int invite_subtitle = 2131624233;
        public static int invite_title = 2131624234;
        public static int participant_picker_no_recommendations = 2131624481;
        public static int participant_picker_recommendations = 2131624482;

        private string() {
        }
    }
}
