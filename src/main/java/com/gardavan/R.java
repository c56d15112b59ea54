package com.gardavan;

public final class R {

    public static final class attr {

        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;

        public static final int buttonSize = 2130771992;
        public static final int colorScheme = 2130771993;
        public static final int scopeUris = 2130771994;

        public static final int circleCrop = 2130771982;
        public static final int imageAspectRatio = 2130771981;
        public static final int imageAspectRatioAdjust = 2130771980;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131361816;
        public static final int common_google_signin_btn_text_dark_default = 2131361793;
        public static final int common_google_signin_btn_text_dark_disabled = 2131361794;
        public static final int common_google_signin_btn_text_dark_focused = 2131361795;
        public static final int common_google_signin_btn_text_dark_pressed = 2131361796;
        public static final int common_google_signin_btn_text_light = 2131361817;
        public static final int common_google_signin_btn_text_light_default = 2131361797;
        public static final int common_google_signin_btn_text_light_disabled = 2131361798;
        public static final int common_google_signin_btn_text_light_focused = 2131361799;
        public static final int common_google_signin_btn_text_light_pressed = 2131361800;
        public static final int common_plus_signin_btn_text_dark = 2131361818;
        public static final int common_plus_signin_btn_text_dark_default = 2131361801;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131361802;
        public static final int common_plus_signin_btn_text_dark_focused = 2131361803;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131361804;
        public static final int common_plus_signin_btn_text_light = 2131361819;
        public static final int common_plus_signin_btn_text_light_default = 2131361805;
        public static final int common_plus_signin_btn_text_light_disabled = 2131361806;
        public static final int common_plus_signin_btn_text_light_focused = 2131361807;
        public static final int common_plus_signin_btn_text_light_pressed = 2131361808;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837516;
        public static final int common_google_signin_btn_icon_dark = 2130837517;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837518;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837519;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837520;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837521;
        public static final int common_google_signin_btn_icon_light = 2130837522;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837523;
        public static final int common_google_signin_btn_icon_light_focused = 2130837524;
        public static final int common_google_signin_btn_icon_light_normal = 2130837525;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837526;
        public static final int common_google_signin_btn_text_dark = 2130837527;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837528;
        public static final int common_google_signin_btn_text_dark_focused = 2130837529;
        public static final int common_google_signin_btn_text_dark_normal = 2130837530;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837531;
        public static final int common_google_signin_btn_text_light = 2130837532;
        public static final int common_google_signin_btn_text_light_disabled = 2130837533;
        public static final int common_google_signin_btn_text_light_focused = 2130837534;
        public static final int common_google_signin_btn_text_light_normal = 2130837535;
        public static final int common_google_signin_btn_text_light_pressed = 2130837536;
        public static final int common_ic_googleplayservices = 2130837537;
        public static final int common_plus_signin_btn_icon_dark = 2130837538;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837539;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837540;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837541;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837542;
        public static final int common_plus_signin_btn_icon_light = 2130837543;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837544;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837545;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837546;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837547;
        public static final int common_plus_signin_btn_text_dark = 2130837548;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837549;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837550;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837551;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837552;
        public static final int common_plus_signin_btn_text_light = 2130837553;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837554;
        public static final int common_plus_signin_btn_text_light_focused = 2130837555;
        public static final int common_plus_signin_btn_text_light_normal = 2130837556;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837557;
    }

    public static final class dimen {
    }

    public static final class id {

        public static final int adjust_height = 2131492875;
        public static final int adjust_width = 2131492876;
        public static final int auto = 2131492881;
        public static final int dark = 2131492882;
        public static final int icon_only = 2131492878;
        public static final int light = 2131492883;
        public static final int none = 2131492877;
        public static final int normal = 2131492874;
        public static final int standard = 2131492879;
        public static final int wide = 2131492880;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558401;
    }

    public static final class layout {
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099649;
    }

    public static final class string {
        public static final int accept = 2131165184;
        public static final int common_google_play_services_api_unavailable_text = 2131165185;
        public static final int common_google_play_services_enable_button = 2131165186;
        public static final int common_google_play_services_enable_text = 2131165187;
        public static final int common_google_play_services_enable_title = 2131165188;
        public static final int common_google_play_services_install_button = 2131165189;
        public static final int common_google_play_services_install_text_phone = 2131165190;
        public static final int common_google_play_services_install_text_tablet = 2131165191;
        public static final int common_google_play_services_install_title = 2131165192;
        public static final int common_google_play_services_invalid_account_text = 2131165193;
        public static final int common_google_play_services_invalid_account_title = 2131165194;
        public static final int common_google_play_services_network_error_text = 2131165195;
        public static final int common_google_play_services_network_error_title = 2131165196;
        public static final int common_google_play_services_notification_ticker = 2131165197;
        public static final int common_google_play_services_restricted_profile_text = 2131165200;
        public static final int common_google_play_services_restricted_profile_title = 2131165201;
        public static final int common_google_play_services_sign_in_failed_text = 2131165202;
        public static final int common_google_play_services_sign_in_failed_title = 2131165203;
        public static final int common_google_play_services_unknown_issue = 2131165204;
        public static final int common_google_play_services_unsupported_text = 2131165205;
        public static final int common_google_play_services_unsupported_title = 2131165206;
        public static final int common_google_play_services_update_button = 2131165207;
        public static final int common_google_play_services_update_text = 2131165208;
        public static final int common_google_play_services_update_title = 2131165209;
        public static final int common_google_play_services_updating_text = 2131165210;
        public static final int common_google_play_services_updating_title = 2131165211;
        public static final int common_google_play_services_wear_update_text = 2131165212;
        public static final int common_open_on_phone = 2131165213;
        public static final int common_signin_button_text = 2131165214;
        public static final int common_signin_button_text_long = 2131165215;
        public static final int create_calendar_message = 2131165216;
        public static final int create_calendar_title = 2131165217;
        public static final int decline = 2131165218;
        public static final int store_picture_message = 2131165220;
        public static final int store_picture_title = 2131165221;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131427342;
    }

    public static final class styleable {

        public static final int[] AdsAttrs = {0x7f010000, 0x7f010001, 0x7f010002};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

        public static final int[] LoadingImageView = {2130771980, 2130771981, 2130771982};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int[] SignInButton = {0x7f010018, 0x7f010019, 0x7f01001a};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
