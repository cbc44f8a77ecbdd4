package com.drabevia.android.gangnam.model;

public final class R {
    public static final class animator {
        public static final int anim_fade_in = 2131034112;
        public static final int anim_fade_out = 2131034113;
        public static final int anim_slide_in_bottom = 2131034114;
        public static final int anim_slide_in_right = 2131034115;
        public static final int anim_slide_out_bottom = 2131034117;
        public static final int anim_slide_out_right = 2131034118;
        public static final int anim_v_logo_desc_in = 2131034119;
        public static final int anim_v_logo_desc_out = 2131034120;
        public static final int anim_v_logo_fade_in = 2131034121;
        public static final int anim_v_logo_fade_out = 2131034122;
        public static final int anim_v_logo_icon_in = 2131034123;
        public static final int anim_v_logo_icon_out = 2131034124;
        public static final int grow_from_botright_to_topleft = 2131034125;
        public static final int grow_from_top = 2131034126;
        public static final int shrink_from_bottom = 2131034127;
        public static final int shrink_from_top = 2131034128;
    }

    public static final class drawable {
        public static final int bg_black_rounded_next = 2130837589;
        public static final int gradient_black_down = 2130837729;
        public static final int gradient_black_up = 2130837730;
        public static final int ic_fullscreen = 2130837765;
        public static final int ic_next = 2130837907;
        public static final int ic_next_pressed = 2130837908;
        public static final int ic_pause = 2130837914;
        public static final int ic_pause_pressed = 2130837915;
        public static final int ic_play = 2130837916;
        public static final int ic_play_pressed = 2130837922;
        public static final int ic_previous = 2130837936;
        public static final int ic_previous_pressed = 2130837937;
        public static final int ic_video_quality = 2130837958;
        public static final int ic_video_quality_pressed = 2130837959;
        public static final int ic_windowed = 2130837977;
        public static final int toggle_fullscreen = 2130838042;
        public static final int video_next = 2130838045;
        public static final int video_play = 2130838046;
        public static final int video_previous = 2130838047;
        public static final int video_quality = 2130838048;
        public static final int drabevia_icon = 2130838049;
        public static final int drabevia_text = 2130838050;
    }

    public static final class id {
        public static final int btn_next = 2131755459;
        public static final int btn_previous = 2131755458;
        public static final int container_playe_pause = 2131755457;
        public static final int controlsFrame = 2131755413;
        public static final int currentTime = 2131755461;
        public static final int description = 2131755464;
        public static final int fullScreenButton = 2131755438;
        public static final int iv_logo_icon = 2131755463;
        public static final int iv_logo_text = 2131755420;
        public static final int layout_duration = 2131755460;
        public static final int logo_frame = 2131755417;
        public static final int logo_text_wrap = 2131755419;
        public static final int mainFrame = 2131755434;
        public static final int nextButton = 2131755427;
        public static final int optionsFrame = 2131755456;
        public static final int playPauseButton = 2131755426;
        public static final int previousButton = 2131755423;
        public static final int seekbar = 2131755415;
        public static final int settingsButton = 2131755412;
        public static final int stream_buffering = 2131755465;
        public static final int totalTime = 2131755462;
        public static final int videoFrame = 2131755410;
        public static final int video_description_wrap = 2131755421;
    }

    public static final class layout {
        public static final int vz_player_controller = 2130903186;
    }

    public static final class string {
        public static final int advert_block_starting = 2131296346;
        public static final int advertisement = 2131296347;
        public static final int app_name = 2131296348;
        public static final int cancel = 2131296379;
        public static final int clickThruMessage = 2131296388;
        public static final int media_play_error = 2131296457;
        public static final int ok = 2131296531;
        public static final int stream_quality_4k = 2131296698;
        public static final int stream_quality_hd1080p = 2131296699;
        public static final int stream_quality_hd720p = 2131296700;
        public static final int stream_quality_high = 2131296578;
        public static final int stream_quality_low = 2131296579;
        public static final int stream_quality_medium = 2131296580;
    }

    public static final class color {
        public static final int black = 2131689483;
        public static final int black30 = 2131689485;
        public static final int black50 = 2131689486;
        public static final int red = 2131689585;
        public static final int transparent = 2131689597;
        public static final int violet50 = 2131689599;
        public static final int white = 2131689608;
        public static final int white80 = 2131689612;
    }

    public static final class bool {
        public static final int isTablet = 2131623937;
    }

    public static final class style {
        public static final int growFromBottomRight = 2131493325;
        public static final int growFromTop = 2131493326;
        public static final int textSmall = 2131493327;
        public static final int textSmall_bold = 2131493328;
        public static final int textSmaller = 2131493329;
        public static final int textSmaller_bold = 2131493330;
        public static final int textSmallest = 2131493331;
        public static final int textSmallest_bold = 2131493332;
    }
}
