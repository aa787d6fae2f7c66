package tj.stud.gapzan.feature.reels;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static int live_back=2131624255;

    public static int live_category_label=2131624256;

    public static int live_chat_collapse=2131624257;

    public static int live_chat_empty=2131624258;

    public static int live_chat_expand=2131624259;

    public static int live_chat_hint=2131624260;

    public static int live_chat_send=2131624261;

    public static int live_chat_title=2131624262;

    public static int live_cohost_layout_label=2131624263;

    public static int live_connecting=2131624264;

    public static int live_connection_failed=2131624265;

    public static int live_description_hint=2131624266;

    public static int live_empty=2131624267;

    public static int live_end_broadcast=2131624268;

    public static int live_ended_message=2131624269;

    public static int live_ended_title=2131624270;

    public static int live_gifts_body=2131624271;

    public static int live_gifts_close=2131624272;

    public static int live_gifts_title=2131624273;

    public static int live_go_live=2131624274;

    public static int live_go_live_title=2131624275;

    public static int live_hashtags_hint=2131624276;

    public static int live_host_unknown=2131624277;

    public static int live_kick_viewer=2131624278;

    public static int live_kicked_message=2131624279;

    public static int live_kicked_title=2131624280;

    public static int live_loading=2131624281;

    public static int live_on_air=2131624282;

    public static int live_participants_empty=2131624283;

    public static int live_participants_title=2131624284;

    public static int live_saved_duration=2131624285;

    public static int live_saved_empty=2131624286;

    public static int live_saved_title=2131624287;

    public static int live_start_broadcast=2131624288;

    public static int live_starting=2131624289;

    public static int live_streams_empty=2131624290;

    public static int live_streams_title=2131624291;

    public static int live_title_hint=2131624292;

    public static int live_toggle_camera=2131624293;

    public static int live_toggle_mic=2131624294;

    public static int live_viewer_unknown=2131624295;

    public static int live_viewers_count=2131624296;

    public static int reels_cancel=2131624558;

    public static int reels_caption_hashtag_hint=2131624559;

    public static int reels_caption_hint=2131624560;

    public static int reels_caption_hint_educational=2131624561;

    public static int reels_category_education=2131624562;

    public static int reels_category_entertainment=2131624563;

    public static int reels_category_health=2131624564;

    public static int reels_category_history=2131624565;

    public static int reels_category_nature=2131624566;

    public static int reels_category_science=2131624567;

    public static int reels_category_skills=2131624568;

    public static int reels_category_technology=2131624569;

    public static int reels_category_title=2131624570;

    public static int reels_category_wisdom=2131624571;

    public static int reels_comment_hint=2131624572;

    public static int reels_comment_send=2131624573;

    public static int reels_comments=2131624574;

    public static int reels_comments_empty=2131624575;

    public static int reels_comments_title=2131624576;

    public static int reels_create=2131624577;

    public static int reels_create_short=2131624578;

    public static int reels_delete=2131624579;

    public static int reels_delete_confirm_message=2131624580;

    public static int reels_delete_confirm_title=2131624581;

    public static int reels_edit=2131624582;

    public static int reels_edit_video_locked=2131624583;

    public static int reels_empty=2131624584;

    public static int reels_like=2131624585;

    public static int reels_live_badge_cd=2131624586;

    public static int reels_live_label=2131624587;

    public static int reels_mission_policy=2131624588;

    public static int reels_mission_subtitle=2131624589;

    public static int reels_more_actions=2131624590;

    public static int reels_pick_video=2131624591;

    public static int reels_publish=2131624592;

    public static int reels_save=2131624593;

    public static int reels_share=2131624594;

    public static int reels_tab_shorts=2131624595;

    public static int reels_title=2131624596;

    public static int reels_video_selected=2131624597;

    public static int reels_views=2131624598;

    public static int live_cd_close=2131624721;

    public static int live_ok=2131624722;

    public static int live_removed_message=2131624723;

    public static int live_removed_title=2131624724;

    public static int reels_delete_cancel=2131624725;

    public static int reels_delete_confirm=2131624726;

    public static int reels_delete_message=2131624727;

    public static int reels_delete_title=2131624728;
  }
}
