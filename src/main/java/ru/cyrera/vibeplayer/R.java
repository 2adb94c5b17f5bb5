package ru.cyrera.vibeplayer;

/** Application-level resources. */
public final class R {
  private R() {
  }

  public static final class xml {
    public static int network_security_config = 0x7f120002;
    public static int backup_rules = 0x7f120000;
    public static int data_extraction_rules = 0x7f120001;

    private xml() {
    }
  }

  public static final class style {
    /** Application theme. */
    public static int Theme_VibePlayer = 0x7f100038;
    /** Splash theme. */
    public static int Theme_VibePlayer_Splash = 0x7f100039;

    private style() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f0f0005;
    public static int add_batch = 0x7f0f0000;
    public static int add_from_gallery = 0x7f0f0001;
    public static int add_from_url = 0x7f0f0002;
    public static int add_video = 0x7f0f0003;
    public static int auth_enter_password = 0x7f0f0006;
    public static int auth_wrong_password = 0x7f0f0007;
    public static int bass_range = 0x7f0f0009;
    public static int btn_app_password_change = 0x7f0f000a;
    public static int btn_app_password_set = 0x7f0f000b;
    public static int btn_cancel = 0x7f0f000c;
    public static int btn_change = 0x7f0f000d;
    public static int btn_close = 0x7f0f000e;
    public static int btn_device_connect = 0x7f0f000f;
    public static int btn_download = 0x7f0f0010;
    public static int btn_import = 0x7f0f0011;
    public static int btn_login = 0x7f0f0012;
    public static int btn_ready = 0x7f0f0013;
    public static int btn_save = 0x7f0f0014;
    public static int btn_set = 0x7f0f0015;
    public static int btn_set_password = 0x7f0f0016;
    public static int btn_start = 0x7f0f0017;
    public static int btn_start_scan = 0x7f0f0018;
    public static int content_description_back = 0x7f0f0022;
    public static int content_description_delete_selected = 0x7f0f0023;
    public static int delete = 0x7f0f0026;
    public static int device_connect_hint = 0x7f0f0027;
    public static int dialog_change_password = 0x7f0f0028;
    public static int dialog_device_connect = 0x7f0f0029;
    public static int dialog_download = 0x7f0f002a;
    public static int dialog_import_list = 0x7f0f002b;
    public static int dialog_rename_video = 0x7f0f002c;
    public static int dialog_set_password = 0x7f0f002d;
    public static int download_in_progress = 0x7f0f002e;
    public static int download_success = 0x7f0f002f;
    public static int downloading = 0x7f0f0030;
    public static int dsp_settings_title = 0x7f0f0032;
    public static int empty_add_first = 0x7f0f0033;
    public static int empty_playlist = 0x7f0f0034;
    public static int enter_4_digits = 0x7f0f0035;
    public static int enter_pin = 0x7f0f0036;
    public static int error_current_password_wrong = 0x7f0f0037;
    public static int error_download_failed = 0x7f0f0038;
    public static int error_empty_response = 0x7f0f0039;
    public static int error_import_failed = 0x7f0f003a;
    public static int error_invalid_url = 0x7f0f003b;
    public static int error_no_urls = 0x7f0f003c;
    public static int error_password_min_length = 0x7f0f003d;
    public static int error_passwords_mismatch = 0x7f0f003e;
    public static int found_devices = 0x7f0f0073;
    public static int gallery_selected = 0x7f0f0074;
    public static int gallery_title = 0x7f0f0075;
    public static int import_complete = 0x7f0f0076;
    public static int import_current = 0x7f0f0077;
    public static int import_failed = 0x7f0f0078;
    public static int import_failed_list = 0x7f0f0079;
    public static int import_hint = 0x7f0f007a;
    public static int import_last_error = 0x7f0f007b;
    public static int import_processed = 0x7f0f007c;
    public static int import_succeeded = 0x7f0f007d;
    public static int import_success_failed = 0x7f0f007e;
    public static int import_total = 0x7f0f007f;
    public static int import_url_placeholder = 0x7f0f0080;
    public static int importing = 0x7f0f0081;
    public static int invalid_pin = 0x7f0f0084;
    public static int label_confirm_password = 0x7f0f0085;
    public static int label_current_password = 0x7f0f0086;
    public static int label_password = 0x7f0f0087;
    public static int label_title = 0x7f0f0088;
    public static int label_url = 0x7f0f0089;
    public static int language_english = 0x7f0f008a;
    public static int language_label = 0x7f0f008b;
    public static int language_russian = 0x7f0f008c;
    public static int language_system = 0x7f0f008d;
    public static int menu_change_cover = 0x7f0f00d0;
    public static int menu_delete = 0x7f0f00d1;
    public static int menu_rename = 0x7f0f00d2;
    public static int notification_connecting = 0x7f0f00d5;
    public static int notification_download_complete = 0x7f0f00d6;
    public static int notification_download_error = 0x7f0f00d7;
    public static int notification_download_title = 0x7f0f00d8;
    public static int notification_downloaded = 0x7f0f00d9;
    public static int notification_saved = 0x7f0f00da;
    public static int onboarding_step_1 = 0x7f0f00db;
    public static int onboarding_step_2 = 0x7f0f00dc;
    public static int onboarding_step_3 = 0x7f0f00dd;
    public static int password_hint = 0x7f0f00de;
    public static int playback_speed_label = 0x7f0f00df;
    public static int playback_speed_x = 0x7f0f00e0;
    public static int searching_devices = 0x7f0f00e3;
    public static int settings_title = 0x7f0f00e5;
    public static int smoothing = 0x7f0f00e6;
    public static int support_title = 0x7f0f00ec;
    public static int support_ton = 0x7f0f00ed;
    public static int timer_full_video = 0x7f0f00f1;
    public static int timer_label = 0x7f0f00f2;
    public static int timer_seconds = 0x7f0f00f3;
    public static int verifying = 0x7f0f00f6;
    public static int welcome_title = 0x7f0f00f7;

    private string() {
    }
  }

  public static final class drawable {
    public static int ic_logo_foreground = 0x7f08005d;
    public static int ic_launcher_background = 0x7f08005b;
    public static int ic_launcher_foreground = 0x7f08005c;
    public static int splash_background = 0x7f08006c;
    public static int splash_icon = 0x7f08006d;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;
    public static int ic_launcher_round = 0x7f0d0001;

    private mipmap() {
    }
  }

  public static final class color {
    public static int ic_launcher_background_tint = 0x7f06000b;
    public static int ic_launcher_foreground_tint = 0x7f06000c;
    public static int splash_background_dark = 0x7f060012;
    public static int splash_background_light = 0x7f060013;
    public static int splash_icon_background_dark = 0x7f060014;
    public static int splash_icon_background_light = 0x7f060015;
    public static int vibe_dark_bg = 0x7f060018;
    public static int vibe_light_bg = 0x7f060019;
    public static int vibe_pink = 0x7f06001a;
    public static int vibe_purple = 0x7f06001b;

    private color() {
    }
  }
}
