package tj.stud.gapzan.feature.aiassistant;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static int ai_back = 2131623988;

        public static int ai_clear = 2131623989;

        public static int ai_input_hint = 2131623990;

        public static int ai_mode_general = 2131623991;

        public static int ai_mode_post = 2131623992;

        public static int ai_mode_search = 2131623993;

        public static int ai_mode_translate = 2131623994;

        public static int ai_send = 2131623995;

        public static int ai_title = 2131623996;
    }
}
