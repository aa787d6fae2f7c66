package tj.stud.gapzan;

/** Generated-style Android resource identifiers. */
public final class R {
  private R() {}

  /** Resource identifiers for Android resource type mipmap. */
  public static final class mipmap {
    public static int ic_launcher = 2131492864;
    public static int ic_launcher_foreground = 2131492865;
    public static int ic_launcher_round = 2131492866;

    private mipmap() {}
  }

  /** Resource identifiers for Android resource type drawable. */
  public static final class drawable {
    public static int ic_launcher_background = 2131165276;
    public static int ic_launcher_foreground = 2131165277;
    public static int ic_launcher_monochrome = 2131165278;

    private drawable() {}
  }

  /** Resource identifiers for Android resource type xml. */
  public static final class xml {
    public static int backup_rules = 2131820544;
    public static int data_extraction_rules = 2131820545;
    public static int file_paths = 2131820546;
    public static int network_security_config = 2131820547;

    private xml() {}
  }

  /** Resource identifiers for Android resource type color. */
  public static final class color {
    public static int black = 2131034114;
    public static int purple_200 = 2131034128;
    public static int purple_500 = 2131034129;
    public static int purple_700 = 2131034130;
    public static int teal_200 = 2131034132;
    public static int teal_700 = 2131034133;
    public static int white = 2131034136;

    private color() {}
  }

  /** Resource identifiers for Android resource type string. */
  public static final class string {
    public static int app_name = 2131623998;

    private string() {}
  }

  /** Resource identifiers for Android resource type style. */
  public static final class style {
    public static int Theme_GapZan = 2131689525;

    private style() {}
  }
}
