package tj.stud.gapzan.feature.university;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static int university_add_faculty = 2131624673;

    public static int university_add_logo = 2131624674;

    public static int university_back = 2131624675;

    public static int university_city_hint = 2131624676;

    public static int university_create = 2131624677;

    public static int university_description_hint = 2131624678;

    public static int university_empty = 2131624679;

    public static int university_faculties = 2131624680;

    public static int university_faculty_create = 2131624681;

    public static int university_faculty_description_hint = 2131624682;

    public static int university_faculty_name_hint = 2131624683;

    public static int university_name_hint = 2131624684;

    public static int university_no_faculties = 2131624685;

    public static int university_not_found = 2131624686;

    public static int university_save = 2131624687;

    public static int university_search = 2131624688;

    public static int university_studied_here = 2131624689;

    public static int university_studied_here_done = 2131624690;

    public static int university_title = 2131624691;
  }
}
