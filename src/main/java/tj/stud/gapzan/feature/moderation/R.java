package tj.stud.gapzan.feature.moderation;

public final class R {

  private R() {
  }

  public static final class string {

    private string() {
    }

    public static int mod_reason_spam = 2131624436;
    public static int mod_reason_scam = 2131624435;
    public static int mod_reason_harassment = 2131624430;
    public static int mod_reason_hate = 2131624431;
    public static int mod_reason_inappropriate = 2131624432;
    public static int mod_reason_other = 2131624434;
    public static int mod_reason_label = 2131624433;
    public static int mod_description_hint = 2131624422;
    public static int mod_submit = 2131624441;
    public static int mod_submit_title = 2131624442;
    public static int mod_my_reports = 2131624425;
    public static int mod_reports_empty = 2131624439;
    public static int mod_report_target = 2131624437;
    public static int mod_queue_title = 2131624429;
    public static int mod_queue_empty = 2131624428;
    public static int mod_detail_title = 2131624423;
    public static int mod_reporter = 2131624438;
    public static int mod_action_label = 2131624421;
    public static int mod_note_hint = 2131624427;
    public static int mod_resolve = 2131624440;
    public static int mod_dismiss = 2131624424;
    public static int mod_not_found = 2131624426;
  }
}
