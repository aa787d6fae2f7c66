package tj.stud.gapzan.feature.groups;

public final class R {
  private R() {
  }

  public static final class string {
    public static int groups_add_photo = 2131624200;

    public static int groups_back = 2131624201;

    public static int groups_create = 2131624202;

    public static int groups_description_hint = 2131624203;

    public static int groups_discover = 2131624204;

    public static int groups_empty = 2131624205;

    public static int groups_join = 2131624206;

    public static int groups_leave = 2131624207;

    public static int groups_members = 2131624208;

    public static int groups_my = 2131624209;

    public static int groups_name_hint = 2131624210;

    public static int groups_not_found = 2131624211;

    public static int groups_private = 2131624212;

    public static int groups_public = 2131624213;

    public static int groups_publish = 2131624214;

    public static int groups_search_hint = 2131624215;

    public static int groups_title = 2131624216;

    private string() {
    }
  }
}
