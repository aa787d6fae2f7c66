package tj.stud.gapzan.feature.messenger;

public final class R {
  private R() {}

  public static final class string {
    public static int messenger_add_participant = 2131624371;

    public static int messenger_add_participant_empty = 2131624372;

    public static int messenger_add_participant_hint = 2131624373;

    public static int messenger_add_participant_title = 2131624374;

    public static int messenger_attach = 2131624375;

    public static int messenger_attach_document = 2131624376;

    public static int messenger_attach_photo = 2131624377;

    public static int messenger_attach_video = 2131624378;

    public static int messenger_audio_call = 2131624379;

    public static int messenger_back = 2131624380;

    public static int messenger_cancel = 2131624381;

    public static int messenger_chat = 2131624382;

    public static int messenger_clear_chat = 2131624383;

    public static int messenger_clear_chat_message = 2131624384;

    public static int messenger_clear_chat_title = 2131624385;

    public static int messenger_copied = 2131624386;

    public static int messenger_copy = 2131624387;

    public static int messenger_delete = 2131624388;

    public static int messenger_delete_chat = 2131624389;

    public static int messenger_delete_chat_message = 2131624390;

    public static int messenger_delete_chat_title = 2131624391;

    public static int messenger_delete_for_everyone = 2131624392;

    public static int messenger_delete_message_message = 2131624393;

    public static int messenger_delete_message_title = 2131624394;

    public static int messenger_document_open_external = 2131624395;

    public static int messenger_document_open_failed = 2131624396;

    public static int messenger_document_preview_unavailable = 2131624397;

    public static int messenger_edit = 2131624398;

    public static int messenger_edit_message = 2131624399;

    public static int messenger_edited = 2131624400;

    public static int messenger_emoji = 2131624401;

    public static int messenger_empty = 2131624402;

    public static int messenger_empty_title = 2131624403;

    public static int messenger_input_hint = 2131624404;

    public static int messenger_message_user = 2131624405;

    public static int messenger_more_actions = 2131624406;

    public static int messenger_no_messages = 2131624407;

    public static int messenger_notifications = 2131624408;

    public static int messenger_save = 2131624409;

    public static int messenger_send = 2131624410;

    public static int messenger_sending = 2131624411;

    public static int messenger_share = 2131624412;

    public static int messenger_status_read = 2131624413;

    public static int messenger_status_sending = 2131624414;

    public static int messenger_status_sent = 2131624415;

    public static int messenger_title = 2131624416;

    public static int messenger_video_call = 2131624417;

    public static int messenger_voice_cancel = 2131624418;

    public static int messenger_voice_message = 2131624419;

    public static int messenger_voice_record = 2131624420;

    public static int messenger_clear = 2131624717;

    public static int messenger_delete_message_text = 2131624718;

    public static int messenger_edit_message_title = 2131624719;

    private string() {}
  }
}
