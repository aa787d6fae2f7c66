package tj.stud.gapzan.feature.userprofile;

public final class R {

  private R() {}

  public static final class string {
    private string() {}

    public static int profile_title = 2131624534;
    public static int profile_edit = 2131624509;
    public static int profile_retry = 2131624527;
    public static int profile_error = 2131624511;
    public static int profile_save = 2131624528;
    public static int profile_bio = 2131624499;
    public static int profile_bio_empty = 2131624500;
    public static int profile_verified = 2131624536;
    public static int profile_online = 2131624521;
    public static int profile_follow = 2131624512;
    public static int profile_unfollow = 2131624535;
    public static int profile_rating = 2131624524;
    public static int profile_report = 2131624526;
    public static int profile_settings = 2131624529;
    public static int profile_cover = 2131624506;
    public static int profile_avatar = 2131624498;
    public static int profile_change_cover = 2131624502;
    public static int profile_change_avatar = 2131624501;
    public static int profile_audio_call = 2131624497;
    public static int profile_video_call = 2131624537;
    public static int profile_message = 2131624520;
    public static int profile_about = 2131624493;
    public static int profile_follow_list_empty = 2131624513;
    public static int profile_sign_out = 2131624530;
    public static int about_entry_title = 2131623939;
    public static int about_entry_subtitle = 2131623938;
    public static int about_screen_title = 2131623944;
    public static int about_tagline = 2131623951;
    public static int profile_city = 2131624503;
    public static int profile_country = 2131624505;
    public static int profile_institution = 2131624516;
    public static int profile_degree = 2131624508;
    public static int profile_company = 2131624504;
    public static int profile_job_title = 2131624519;
    public static int profile_stat_rating = 2131624532;
    public static int profile_stat_education = 2131624531;
    public static int profile_stat_work = 2131624533;
    public static int profile_followers = 2131624514;
    public static int profile_following = 2131624515;
    public static int profile_rating_value = 2131624525;
    public static int profile_education = 2131624510;
    public static int profile_work = 2131624538;
    public static int profile_privilege_title = 2131624523;
    public static int profile_privilege_empty = 2131624522;
    public static int profile_interests = 2131624517;
    public static int profile_interests_hint = 2131624518;
    public static int privilege_nobel_laureate = 2131624490;
    public static int privilege_state_prize_laureate = 2131624492;
    public static int privilege_honored_scientist = 2131624489;
    public static int privilege_academician = 2131624483;
    public static int privilege_corresponding_member = 2131624486;
    public static int privilege_doctor_of_sciences = 2131624487;
    public static int privilege_candidate_of_sciences = 2131624485;
    public static int privilege_professor = 2131624491;
    public static int privilege_honorary_professor = 2131624488;
    public static int privilege_associate_professor = 2131624484;

    public static int about_section_project = 2131623947;
    public static int about_section_mission = 2131623946;
    public static int about_section_features = 2131623945;
    public static int about_section_roadmap = 2131623948;
    public static int about_section_tech = 2131623949;
    public static int about_section_terms = 2131623950;
    public static int about_features_social_title = 2131623942;
    public static int about_features_comms_title = 2131623940;
    public static int about_features_extra_title = 2131623941;
    public static int about_project_body = 2131623943;
    public static int about_copyright = 2131623936;
    public static int about_doc_version = 2131623937;
    public static int profile_achievements = 2131624494;
    public static int profile_add_achievement = 2131624495;
    public static int profile_add_custom_interest = 2131624496;
    public static int profile_custom_interest = 2131624507;
    public static int action_done = 2131624735;
    public static int auth_sign_out = 2131624736;
    public static int profile_about_hint = 2131624737;
    public static int profile_achievement_date = 2131624738;
    public static int profile_achievement_desc = 2131624739;
    public static int profile_achievement_label = 2131624740;
    public static int profile_add_career = 2131624741;
    public static int profile_add_experience = 2131624742;
    public static int profile_department = 2131624743;
    public static int profile_end_date = 2131624744;
    public static int profile_field_of_study = 2131624745;
    public static int profile_full_name = 2131624746;
    public static int profile_headline_hint = 2131624747;
    public static int profile_report_user = 2131624748;
    public static int profile_role = 2131624749;
    public static int profile_start_date = 2131624750;
  }

  public static final class array {
    private array() {}

    public static int about_mission_items = 2130903043;
    public static int about_features_social = 2130903042;
    public static int about_features_comms = 2130903040;
    public static int about_features_extra = 2130903041;
    public static int about_roadmap_items = 2130903044;
    public static int about_tech_items = 2130903045;
    public static int about_terms_items = 2130903046;
  }
}
