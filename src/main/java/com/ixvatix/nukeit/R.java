package com.ixvatix.nukeit;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int colorPrimary                  = 0x7f050032;
        public static int colorPrimaryDark              = 0x7f050033;
        public static int iconBackground                = 0x7f050064;
        public static int splashscreen_background       = 0x7f050250;
    }

    public static final class drawable {
        private drawable() {}
        public static int assets_png_bell                                                     = 0x7f070055;
        public static int assets_png_chevronright                                             = 0x7f070056;
        public static int assets_png_clock                                                    = 0x7f070057;
        public static int assets_png_close                                                    = 0x7f070058;
        public static int assets_png_cpu                                                      = 0x7f070059;
        public static int assets_png_fabadd                                                   = 0x7f07005a;
        public static int assets_png_machine                                                  = 0x7f07005b;
        public static int assets_png_menu                                                     = 0x7f07005c;
        public static int assets_png_nukeiticon                                               = 0x7f07005d;
        public static int assets_png_search                                                   = 0x7f07005e;
        public static int assets_png_statusidle                                               = 0x7f07005f;
        public static int assets_png_statusoffline                                            = 0x7f070060;
        public static int assets_png_statusonline                                             = 0x7f070061;
        public static int node_modules_reactnavigation_elements_src_assets_backicon           = 0x7f07009e;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask       = 0x7f07009f;
        public static int rn_edit_text_material                                               = 0x7f0700ae;
        public static int splashscreen                                                        = 0x7f0700af;
        public static int splashscreen_image                                                  = 0x7f0700b0;
        public static int widget_background                                                   = 0x7f0700b5;
        public static int widget_circle_green                                                 = 0x7f0700b6;
        public static int widget_circle_orange                                                = 0x7f0700b7;
        public static int widget_circle_red                                                   = 0x7f0700b8;
        public static int widget_circle_yellow                                                = 0x7f0700b9;
    }

    public static final class id {
        private id() {}
        public static int btn_green   = 0x7f080067;
        public static int btn_orange  = 0x7f080068;
        public static int btn_red     = 0x7f080069;
        public static int btn_yellow  = 0x7f08006a;
    }

    public static final class integer {
        private integer() {}
        public static int react_native_dev_server_port = 0x7f090033;
    }

    public static final class layout {
        private layout() {}
        public static int widget_nukeit = 0x7f0b0087;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher            = 0x7f0c0000;
        public static int ic_launcher_foreground  = 0x7f0c0001;
        public static int ic_launcher_round       = 0x7f0c0002;
    }

    public static final class raw {
        private raw() {}
        public static int assets_fonts_sfprodisplayheavy                                                = 0x7f0e0000;
        public static int assets_fonts_spacemonobold                                                    = 0x7f0e0001;
        public static int assets_fonts_spacemonoregular                                                 = 0x7f0e0002;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign        = 0x7f0e0003;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo           = 0x7f0e0004;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons        = 0x7f0e0005;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather           = 0x7f0e0006;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome       = 0x7f0e0007;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands  = 0x7f0e0008;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f0e0009;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid   = 0x7f0e000a;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands  = 0x7f0e000b;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f0e000c;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid   = 0x7f0e000d;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto          = 0x7f0e000e;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation        = 0x7f0e000f;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons          = 0x7f0e0010;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f0e0011;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons     = 0x7f0e0012;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons          = 0x7f0e0013;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons   = 0x7f0e0014;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial            = 0x7f0e0015;
    }

    public static final class string {
        private string() {}
        public static int app_name                                  = 0x7f0f001d;
        public static int expo_splash_screen_resize_mode            = 0x7f0f0049;
        public static int expo_splash_screen_status_bar_translucent = 0x7f0f004a;
        public static int widget_description                        = 0x7f0f00b7;
    }

    public static final class style {
        private style() {}
        public static int AppTheme                = 0x7f10000a;
        public static int Theme_App_SplashScreen  = 0x7f100208;
        public static int ResetEditText           = 0x7f100139;
    }

    public static final class xml {
        private xml() {}
        public static int widget_info             = 0x7f120007;
    }
}
