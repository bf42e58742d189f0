package com.google.android.gms.ads;

public final class R {

    public static final class attr {
        public static final int adSize = 2130771999;
        public static final int adSizes = 2130772000;
        public static final int adUnitId = 2130772001;
        public static final int buttonSize = 2130772179;
        public static final int circleCrop = 2130772153;
        public static final int colorScheme = 2130772180;
        public static final int imageAspectRatio = 2130772152;
        public static final int imageAspectRatioAdjust = 2130772151;
        public static final int scopeUris = 2130772181;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131492895;
        public static final int common_google_signin_btn_text_dark = 2131492995;
        public static final int common_google_signin_btn_text_dark_default = 2131492896;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492897;
        public static final int common_google_signin_btn_text_dark_focused = 2131492898;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492899;
        public static final int common_google_signin_btn_text_light = 2131492996;
        public static final int common_google_signin_btn_text_light_default = 2131492900;
        public static final int common_google_signin_btn_text_light_disabled = 2131492901;
        public static final int common_google_signin_btn_text_light_focused = 2131492902;
        public static final int common_google_signin_btn_text_light_pressed = 2131492903;
        public static final int common_plus_signin_btn_text_dark = 2131492997;
        public static final int common_plus_signin_btn_text_dark_default = 2131492904;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492905;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492906;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492907;
        public static final int common_plus_signin_btn_text_light = 2131492998;
        public static final int common_plus_signin_btn_text_light_default = 2131492908;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492909;
        public static final int common_plus_signin_btn_text_light_focused = 2131492910;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492911;
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837689;
        public static final int common_google_signin_btn_icon_dark = 2130837690;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837691;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837692;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837693;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837694;
        public static final int common_google_signin_btn_icon_light = 2130837695;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837696;
        public static final int common_google_signin_btn_icon_light_focused = 2130837697;
        public static final int common_google_signin_btn_icon_light_normal = 2130837698;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837699;
        public static final int common_google_signin_btn_text_dark = 2130837700;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837701;
        public static final int common_google_signin_btn_text_dark_focused = 2130837702;
        public static final int common_google_signin_btn_text_dark_normal = 2130837703;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837704;
        public static final int common_google_signin_btn_text_light = 2130837705;
        public static final int common_google_signin_btn_text_light_disabled = 2130837706;
        public static final int common_google_signin_btn_text_light_focused = 2130837707;
        public static final int common_google_signin_btn_text_light_normal = 2130837708;
        public static final int common_google_signin_btn_text_light_pressed = 2130837709;
        public static final int common_ic_googleplayservices = 2130837710;
        public static final int common_plus_signin_btn_icon_dark = 2130837711;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837712;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837713;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837714;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837715;
        public static final int common_plus_signin_btn_icon_light = 2130837716;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837717;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837718;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837719;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837720;
        public static final int common_plus_signin_btn_text_dark = 2130837721;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837722;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837723;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837724;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837725;
        public static final int common_plus_signin_btn_text_light = 2130837726;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837727;
        public static final int common_plus_signin_btn_text_light_focused = 2130837728;
        public static final int common_plus_signin_btn_text_light_normal = 2130837729;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837730;
    }

    public static final class id {
        public static final int adjust_height = 2131558535;
        public static final int adjust_width = 2131558536;
        public static final int auto = 2131558545;
        public static final int dark = 2131558546;
        public static final int icon_only = 2131558542;
        public static final int light = 2131558547;
        public static final int none = 2131558503;
        public static final int normal = 2131558499;
        public static final int standard = 2131558543;
        public static final int wide = 2131558544;
        public static final int wrap_content = 2131558508;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427343;
    }

    public static final class layout {
    }

    public static final class raw {
    }

    public static final class string {
        public static final int accept = 2131099710;
        public static final int auth_google_play_services_client_facebook_display_name = 2131099716;
        public static final int auth_google_play_services_client_google_display_name = 2131099717;
        public static final int common_google_play_services_api_unavailable_text = 2131099667;
        public static final int common_google_play_services_enable_button = 2131099668;
        public static final int common_google_play_services_enable_text = 2131099669;
        public static final int common_google_play_services_enable_title = 2131099670;
        public static final int common_google_play_services_install_button = 2131099671;
        public static final int common_google_play_services_install_text_phone = 2131099672;
        public static final int common_google_play_services_install_text_tablet = 2131099673;
        public static final int common_google_play_services_install_title = 2131099674;
        public static final int common_google_play_services_invalid_account_text = 2131099675;
        public static final int common_google_play_services_invalid_account_title = 2131099676;
        public static final int common_google_play_services_network_error_text = 2131099677;
        public static final int common_google_play_services_network_error_title = 2131099678;
        public static final int common_google_play_services_notification_ticker = 2131099679;
        public static final int common_google_play_services_restricted_profile_text = 2131099680;
        public static final int common_google_play_services_restricted_profile_title = 2131099681;
        public static final int common_google_play_services_sign_in_failed_text = 2131099682;
        public static final int common_google_play_services_sign_in_failed_title = 2131099683;
        public static final int common_google_play_services_unknown_issue = 2131099684;
        public static final int common_google_play_services_unsupported_text = 2131099685;
        public static final int common_google_play_services_unsupported_title = 2131099686;
        public static final int common_google_play_services_update_button = 2131099687;
        public static final int common_google_play_services_update_text = 2131099688;
        public static final int common_google_play_services_update_title = 2131099689;
        public static final int common_google_play_services_updating_text = 2131099690;
        public static final int common_google_play_services_updating_title = 2131099691;
        public static final int common_google_play_services_wear_update_text = 2131099692;
        public static final int common_open_on_phone = 2131099693;
        public static final int common_signin_button_text = 2131099694;
        public static final int common_signin_button_text_long = 2131099695;
        public static final int create_calendar_message = 2131099785;
        public static final int create_calendar_title = 2131099786;
        public static final int decline = 2131099788;
        public static final int store_picture_message = 2131100120;
        public static final int store_picture_title = 2131100121;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131296508;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
    }
}
