package com.zallario.dartsAssistant;

public final class R {

    public static final class array {
        public static final int com_google_android_gms_fonts_certs = 2130903040;
        public static final int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static final int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static final int preloaded_fonts = 2130903043;

        private array() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int buttons_settings_dropdownHeight = 2131165270;

        private dimen() {
        }
    }

    public static final class font {
        public static final int oxygen = 2131296256;
        public static final int roboto = 2131296257;

        private font() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int dartarrow = 2131820546;
        public static final int double_sound = 2131820547;
        public static final int finish = 2131820548;
        public static final int overthrow = 2131820551;
        public static final int return_sound = 2131820552;

        private raw() {
        }
    }

    public static final class color {
        public static final int green = 2131099756;
        public static final int ic_launcher_background = 2131099759;
        public static final int orangeColor = 2131100416;
        public static final int redColor = 2131100425;
        public static final int systemGray = 2131100438;
        public static final int systemGray2_darkMode = 2131100439;
        public static final int systemGray2_lightMode = 2131100440;
        public static final int systemGray5_darkMode = 2131100441;
        public static final int systemGray6_darkMode = 2131100442;
        public static final int systemGray6_lightMode = 2131100443;
        public static final int systemGreen_darkMode = 2131100444;
        public static final int systemGreen_lightMode = 2131100445;
        public static final int systemRed_darkMode = 2131100446;
        public static final int systemRed_lightMode = 2131100447;
        public static final int textColor_gray = 2131100448;
        public static final int white_inputScores_textColor_lightMode = 2131100453;
        public static final int yellowColor = 2131100454;

        private color() {
        }
    }

    public static final class drawable {
        public static final int biat_120 = 2131230844;
        public static final int bot = 2131230845;
        public static final int cl_120 = 2131230854;
        public static final int denmark_120 = 2131230874;
        public static final int ekstraklasa_120 = 2131230880;
        public static final int eliteserien_120 = 2131230881;
        public static final int en_pl_120 = 2131230882;
        public static final int eredivisie_120 = 2131230883;
        public static final int france_120 = 2131230884;
        public static final int germany_120 = 2131230885;
        public static final int ic_allgames = 2131230888;
        public static final int ic_arrow_down = 2131230890;
        public static final int ic_arrow_up = 2131230891;
        public static final int ic_baseline_close_24 = 2131230892;
        public static final int ic_baseline_equalizer_24 = 2131230893;
        public static final int ic_baseline_filter_list_24 = 2131230894;
        public static final int ic_baseline_keyboard_backspace_24 = 2131230895;
        public static final int ic_baseline_people_24 = 2131230896;
        public static final int ic_baseline_person_add_24 = 2131230897;
        public static final int ic_baseline_settings_24 = 2131230898;
        public static final int ic_dart = 2131230907;
        public static final int ic_delete = 2131230908;
        public static final int ic_drag_handle = 2131230909;
        public static final int ic_home_black_24dp = 2131230910;
        public static final int ic_launcher_background = 2131230912;
        public static final int ic_launcher_foreground = 2131230913;
        public static final int ic_notifications_black_24dp = 2131230921;
        public static final int ic_outline_cancel_24 = 2131230922;
        public static final int italy_120 = 2131230925;
        public static final int laliga_120 = 2131230926;
        public static final int pen_size_2_24px = 2131231001;
        public static final int person_add_white_36dp = 2131231002;
        public static final int portugal_120 = 2131231003;
        public static final int romania_120 = 2131231004;
        public static final int turkey_120 = 2131231008;
        public static final int ukraine_120 = 2131231009;

        private drawable() {
        }
    }

    public static final class string {
        public static final int ABORT_GAME = 2131886080;
        public static final int ADD = 2131886081;
        public static final int ADDED_ALL_EXISTING_PLAYERS = 2131886082;
        public static final int ADD_PLAYER = 2131886083;
        public static final int ADVERTISEMENTS = 2131886084;
        public static final int ALERT_MESSAGE_DELETE_ALLGAMES = 2131886085;
        public static final int ALERT_MESSAGE_DELETE_PLAYER = 2131886086;
        public static final int ALERT_MESSAGE_RESET = 2131886087;
        public static final int ALERT_TITLE_DELETE = 2131886088;
        public static final int ALERT_TITLE_DELETE_ALLGAMES = 2131886089;
        public static final int ALERT_TITLE_DELETE_PLAYER = 2131886090;
        public static final int ALERT_TITLE_RESET = 2131886091;
        public static final int ALL_GAMES = 2131886092;
        public static final int APP_NAME = 2131886093;
        public static final int ARROWS = 2131886094;
        public static final int ARROWS_GAME = 2131886095;
        public static final int AUDIO = 2131886096;
        public static final int AVERAGE = 2131886097;
        public static final int BACK_BUTTON_CONTENTDESCRIPTION = 2131886098;
        public static final int BIATHLON_ADS_NAME = 2131886099;
        public static final int BUNDESLIGA_NAME = 2131886100;
        public static final int CANCEL = 2131886101;
        public static final int CHAMPIONS_LEAGUE_ADS_NAME = 2131886102;
        public static final int CHANGE_ORDER = 2131886103;
        public static final int CHECK_IN = 2131886104;
        public static final int CHECK_OUT = 2131886105;
        public static final int CONTINUE = 2131886106;
        public static final int CONTINUE_GAME = 2131886107;
        public static final int CREATE_PLAYER = 2131886108;
        public static final int CRICKET = 2131886109;
        public static final int Checkout = 2131886110;
        public static final int DARTBOT_LEVEL_EASY = 2131886111;
        public static final int DARTBOT_LEVEL_HARD = 2131886112;
        public static final int DARTBOT_LEVEL_NORMAL = 2131886113;
        public static final int DELETE = 2131886114;
        public static final int DENMARK_NAME = 2131886115;
        public static final int DONT_SAVE = 2131886116;
        public static final int DOUBLE_RATE = 2131886117;
        public static final int EASY = 2131886118;
        public static final int ENABLE_SOUNDS = 2131886119;
        public static final int ENTER_NAME_TEXTFIELD_PLACEHOLDER = 2131886120;
        public static final int EREDIVISIE_NAME = 2131886121;
        public static final int FINISHED = 2131886122;
        public static final int FINISH_GAME = 2131886123;
        public static final int FIRST9_AVG = 2131886124;
        public static final int FRANCE_LIGA_NAME = 2131886125;
        public static final int GAME_IN_PROGRESS = 2131886126;
        public static final int GAME_NOT_SAVED = 2131886127;
        public static final int GAME_NOT_SAVED_MESSAGE = 2131886128;
        public static final int GAME_STATISTICS = 2131886129;
        public static final int GAME_SUMMARY = 2131886130;
        public static final int GET = 2131886131;
        public static final int HARD = 2131886132;
        public static final int HAVE_NOT_BEEN_RESET = 2131886133;
        public static final int HIGHEST_SCORE = 2131886134;
        public static final int HITS = 2131886135;
        public static final int HITS_IN_SECTOR = 2131886136;
        public static final int HOME_TABBAR_ITEM_TITLE = 2131886137;
        public static final int IN_PROGRESS = 2131886138;
        public static final int LALIGA_NAME = 2131886139;
        public static final int LAST30DAYS = 2131886140;
        public static final int LAST7DAYS = 2131886141;
        public static final int LAST_RESET = 2131886142;
        public static final int LEG = 2131886143;
        public static final int LEGS = 2131886144;
        public static final int LIFETIME = 2131886145;
        public static final int MESSAGE_FOR_GAME_ALERT = 2131886146;
        public static final int MESSAGE_GAME_FINISHED = 2131886147;
        public static final int MODE_LABEL = 2131886148;
        public static final int MPR = 2131886149;
        public static final int NEW_PLAYER = 2131886150;
        public static final int NORMAL = 2131886151;
        public static final int NORWAY_NAME = 2131886152;
        public static final int NOT_CREATED_PLAYERS = 2131886153;
        public static final int NO_SELECTED_PLAYERS = 2131886154;
        public static final int OTHER_APPS = 2131886155;
        public static final int PLAYERS = 2131886156;
        public static final int PLAYER_FINISHED = 2131886157;
        public static final int POINTS = 2131886158;
        public static final int POLAND_NAME = 2131886159;
        public static final int PORTUGAL_NAME = 2131886160;
        public static final int PREMIER_LEAGUE_NAME = 2131886161;
        public static final int PRIVACY_POLICY = 2131886162;
        public static final int RANDOM_ORDER = 2131886163;
        public static final int RATE_THE_APP = 2131886164;
        public static final int REMOVE_ADS = 2131886165;
        public static final int RESET = 2131886166;
        public static final int RESET_STATISTICS = 2131886167;
        public static final int RESTORE = 2131886168;
        public static final int RESULT = 2131886169;
        public static final int ROMANIA_NAME = 2131886170;
        public static final int SAVE = 2131886171;
        public static final int SAVE_GAME = 2131886172;
        public static final int SECTION_AVERAGE_AND_HIGHESTSCORE = 2131886173;
        public static final int SECTION_GAMES = 2131886174;
        public static final int SERIEA_NAME = 2131886175;
        public static final int SET = 2131886176;
        public static final int SETLEG_MODE = 2131886177;
        public static final int SETS = 2131886178;
        public static final int SETTINGS = 2131886179;
        public static final int SHARE_TEXT = 2131886180;
        public static final int START_GAME = 2131886181;
        public static final int STATISTICS = 2131886182;
        public static final int TODAY = 2131886183;
        public static final int TOTAL = 2131886184;
        public static final int TRIPLE_RATE = 2131886185;
        public static final int TURKEY_NAME = 2131886186;
        public static final int UKRAINE_NAME = 2131886187;
        public static final int UNDO_LAST_THROW = 2131886188;
        public static final int VICTORIES = 2131886189;
        public static final int VICTORIES_RATE = 2131886190;
        public static final int X01 = 2131886191;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886240;
        public static final int gcm_defaultSenderId = 2131886272;
        public static final int google_api_key = 2131886273;
        public static final int google_app_id = 2131886274;
        public static final int google_crash_reporting_api_key = 2131886275;
        public static final int google_storage_bucket = 2131886276;
        public static final int project_id = 2131886461;

        private string() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082690;

        private xml() {
        }
    }

    private R() {
    }
}
