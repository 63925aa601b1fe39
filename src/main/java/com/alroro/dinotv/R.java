package com.alroro.dinotv;

public final class R {

    private R() {
    }

    public static final class array {

        private array() {
        }

        public static int tablet_phase1_categories = 0x7f030001;
    }

    public static final class color {

        private color() {
        }

        public static int bg = 0x7f060021;
        public static int category_focus_text = 0x7f060030;
        public static int category_text_selector = 0x7f060031;
        public static int dialog_button_background = 0x7f060058;
        public static int dialog_button_text = 0x7f060059;
        public static int dino_green = 0x7f06005e;
        public static int dino_orange = 0x7f06005f;
        public static int guide_line = 0x7f06006b;
        public static int launcher_background = 0x7f06006e;
        public static int panel = 0x7f0602ff;
        public static int panel_alt = 0x7f060300;
        public static int panel_soft = 0x7f060301;
        public static int rail = 0x7f06030a;
        public static int settings_text_selector = 0x7f060311;
        public static int text_primary = 0x7f060318;
        public static int text_secondary = 0x7f060319;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int category_selector = 0x7f080081;
        public static int category_vertical_selector = 0x7f080082;
        public static int channel_row_selector = 0x7f080083;
        public static int dinotv_about = 0x7f080089;
        public static int dinotv_splash = 0x7f08008a;
        public static int dinotv_splash_background = 0x7f08008b;
        public static int dinotv_tv_banner = 0x7f08008c;
        public static int drawer_bg = 0x7f08008d;
        public static int ic_fullscreen_enter = 0x7f0800e8;
        public static int ic_fullscreen_exit = 0x7f0800e9;
        public static int ic_launcher_foreground = 0x7f0800eb;
        public static int ic_launcher_foreground_layer = 0x7f0800ec;
        public static int login_logo = 0x7f0800f6;
        public static int nav_selector = 0x7f080131;
        public static int program_selector = 0x7f080140;
        public static int settings_item_selector = 0x7f080141;
        public static int tv_banner = 0x7f080145;
    }

    public static final class id {

        private id() {
        }

        public static int aboutApp = 0x7f0a000e;
        public static int addFavorite = 0x7f0a0045;
        public static int automaticUpdateChecks = 0x7f0a0053;
        public static int backToGuide = 0x7f0a0054;
        public static int cancel = 0x7f0a005d;
        public static int card = 0x7f0a005f;
        public static int categories = 0x7f0a0060;
        public static int categoriesList = 0x7f0a0061;
        public static int categoryDrawer = 0x7f0a0062;
        public static int channelCount = 0x7f0a006a;
        public static int channelInfo = 0x7f0a006b;
        public static int channelInfoOverlay = 0x7f0a006c;
        public static int channelList = 0x7f0a006d;
        public static int channelLogo = 0x7f0a006e;
        public static int channelName = 0x7f0a006f;
        public static int channelNumber = 0x7f0a0070;
        public static int channels = 0x7f0a0071;
        public static int checkForUpdates = 0x7f0a0072;
        public static int clearRecent = 0x7f0a0077;
        public static int closeFullscreen = 0x7f0a007c;
        public static int closeMiniGuide = 0x7f0a007d;
        public static int currentCategory = 0x7f0a008a;
        public static int currentClock = 0x7f0a008b;
        public static int currentGroup = 0x7f0a008c;
        public static int currentTimeLine = 0x7f0a008d;
        public static int debugLogging = 0x7f0a0092;
        public static int developerSectionTitle = 0x7f0a009d;
        public static int deviceMode = 0x7f0a009e;
        public static int deviceModeBadge = 0x7f0a009f;
        public static int dialogTitle = 0x7f0a00a0;
        public static int drawerCategories = 0x7f0a00ae;
        public static int epg = 0x7f0a00bc;
        public static int error = 0x7f0a00bd;
        public static int exitApp = 0x7f0a00bf;
        public static int favorite = 0x7f0a00f8;
        public static int favoriteStar = 0x7f0a00f9;
        public static int favoritesButton = 0x7f0a00fa;
        public static int fpsCounter = 0x7f0a010b;
        public static int fullscreenLoading = 0x7f0a010d;
        public static int fullscreenToggle = 0x7f0a010e;
        public static int groupsButton = 0x7f0a0117;
        public static int guide = 0x7f0a0118;
        public static int guideLoading = 0x7f0a0119;
        public static int guideOptions = 0x7f0a011a;
        public static int guidePlaceholder = 0x7f0a011b;
        public static int guidePreview = 0x7f0a011c;
        public static int guideRoot = 0x7f0a011d;
        public static int interfaceOptions = 0x7f0a012c;
        public static int lastRefresh = 0x7f0a0135;
        public static int loading = 0x7f0a013f;
        public static int logo = 0x7f0a0140;
        public static int logout = 0x7f0a0141;
        public static int manageMultipleFavorites = 0x7f0a0143;
        public static int menuHint = 0x7f0a015c;
        public static int miniChannelLogo = 0x7f0a0160;
        public static int miniChannelName = 0x7f0a0161;
        public static int miniChannelNumber = 0x7f0a0162;
        public static int miniChannelStatus = 0x7f0a0163;
        public static int miniGuideHint = 0x7f0a0164;
        public static int miniGuideList = 0x7f0a0165;
        public static int miniGuidePanel = 0x7f0a0166;
        public static int mobilePlayer = 0x7f0a0167;
        public static int mobileToolbar = 0x7f0a0168;
        public static int moveDown = 0x7f0a0170;
        public static int moveUp = 0x7f0a0171;
        public static int name = 0x7f0a018a;
        public static int navGuide = 0x7f0a018b;
        public static int navLive = 0x7f0a018c;
        public static int navSearch = 0x7f0a018d;
        public static int networkStatistics = 0x7f0a0195;
        public static int nextProgram = 0x7f0a0197;
        public static int nowPlaying = 0x7f0a019e;
        public static int password = 0x7f0a01b8;
        public static int playbackMode = 0x7f0a01bf;
        public static int playerContainer = 0x7f0a01c0;
        public static int playerLoading = 0x7f0a01c1;
        public static int playerMessage = 0x7f0a01c2;
        public static int playerOverlayControls = 0x7f0a01c3;
        public static int playerView = 0x7f0a01c4;
        public static int previewContainer = 0x7f0a01c9;
        public static int previewEpg = 0x7f0a01ca;
        public static int previewLoading = 0x7f0a01cb;
        public static int previewPanel = 0x7f0a01cc;
        public static int previewPlayer = 0x7f0a01cd;
        public static int previewStatus = 0x7f0a01ce;
        public static int programProgress = 0x7f0a01cf;
        public static int programTime = 0x7f0a01d0;
        public static int programTitle = 0x7f0a01d1;
        public static int programs = 0x7f0a01d2;
        public static int progress = 0x7f0a01d3;
        public static int refreshButton = 0x7f0a01d9;
        public static int refreshPlaylistEpg = 0x7f0a01da;
        public static int search = 0x7f0a01ed;
        public static int searchBox = 0x7f0a01ee;
        public static int searchButton = 0x7f0a01ef;
        public static int selectedCategory = 0x7f0a01fc;
        public static int selectedProgram = 0x7f0a01fd;
        public static int selectedProgramTime = 0x7f0a01fe;
        public static int selectedProgramTitle = 0x7f0a01ff;
        public static int settingsButton = 0x7f0a0201;
        public static int settingsLoading = 0x7f0a0202;
        public static int signIn = 0x7f0a0207;
        public static int swipeChannelSensitivity = 0x7f0a0226;
        public static int timeline = 0x7f0a0247;
        public static int timelineScroll = 0x7f0a0248;
        public static int title = 0x7f0a0249;
        public static int username = 0x7f0a0260;
        public static int zapProgress = 0x7f0a026f;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_guide = 0x7f0d001c;
        public static int activity_login = 0x7f0d001d;
        public static int activity_main = 0x7f0d001e;
        public static int activity_mobile_guide = 0x7f0d001f;
        public static int activity_player = 0x7f0d0020;
        public static int activity_settings = 0x7f0d0021;
        public static int activity_tablet_guide = 0x7f0d0022;
        public static int dialog_channel_actions = 0x7f0d0033;
        public static int row_category = 0x7f0d0079;
        public static int row_channel = 0x7f0d007a;
        public static int row_guide_channel = 0x7f0d007b;
        public static int row_guide_program = 0x7f0d007c;
        public static int row_mini_guide_channel = 0x7f0d007d;
        public static int row_mobile_channel = 0x7f0d007e;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 0x7f11001c;
    }

    public static final class style {

        private style() {
        }

        public static int Theme_DinoTV = 0x7f120247;
        public static int Theme_DinoTV_Fullscreen = 0x7f120248;
    }

    public static final class xml {

        private xml() {
        }

        public static int file_paths = 0x7f140000;
    }
}
