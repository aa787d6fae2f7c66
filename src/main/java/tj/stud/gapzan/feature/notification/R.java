package tj.stud.gapzan.feature.notification;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_gapzan_notification = 2131165274;

    public static int ic_gapzan_notification_large = 2131165275;

    private drawable() {}
  }

  public static final class string {
    public static int notification_app_name = 2131624445;

    public static int notification_back = 2131624446;

    public static int notification_call_answer = 2131624447;

    public static int notification_call_decline = 2131624448;

    public static int notification_calls_channel = 2131624449;

    public static int notification_calls_channel_desc = 2131624450;

    public static int notification_channel_name = 2131624451;

    public static int notification_default_title = 2131624452;

    public static int notification_empty = 2131624453;

    public static int notification_incoming_audio_call = 2131624454;

    public static int notification_incoming_call = 2131624455;

    public static int notification_incoming_video_call = 2131624456;

    public static int notification_mark_all_read = 2131624457;

    public static int notification_push_service_body = 2131624458;

    public static int notification_push_service_channel = 2131624459;

    public static int notification_push_service_title = 2131624460;

    public static int notification_title = 2131624461;

    public static int notification_you_have_message = 2131624462;

    public static int notification_you_have_messages = 2131624463;

    private string() {}
  }
}
