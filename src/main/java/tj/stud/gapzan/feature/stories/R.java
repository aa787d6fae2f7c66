package tj.stud.gapzan.feature.stories;

public final class R {
    private R() {}

    public static final class string {
        public static int stories_add = 2131624658;
        public static int stories_caption_hashtag_hint = 2131624659;
        public static int stories_caption_label = 2131624660;
        public static int stories_create = 2131624661;
        public static int stories_media_selected = 2131624662;
        public static int stories_pick_image = 2131624663;
        public static int stories_pick_video = 2131624664;
        public static int stories_publish = 2131624665;
        public static int stories_top_bar = 2131624666;
        public static int stories_your_story = 2131624667;

        private string() {}
    }
}
