package com.telsadex.hexinlvxing;

public final class R {
    public static final class color {
        public static final int baseBG=0x7f050000;
        public static final int actionbar_color=0x7f050001; 	 // ActionBar 背景色
        public static final int blue1=0x7f050002; 			// 首页侧滑菜单字
        public static final int mainText_color=0x7f050003; 			//灰色文字
        public static final int tab_text_nomal =0x7f050006;		// tab text normal
        public static final int hint_color =0x7f050005;			// 提示文字
        public static final int line =0x7f050007;				//线条颜色
        public static final int tab_color2=0x7f050008;			//深灰色字
        public static final int tab_color3=0x7f050009;			//灰色字
        public static final int tab_text_select =0x7f05000a;		// tab text select
        public static final int editText_isNo=0x7f05000b;		//有用无用颜色
        public static final int grey=0x7f05000c;
        public static final int secondgrey=0x7f05000d;
        public static final int whitesmoke=0x7f05000e;
        public static final int person_bacground=0x7f050010;
        public static final int translate_white=0x7f05000f;
        public static final int person_line_color =0x7f050004;
        public static final int person_item_out =0x7f050011;
        public static final int person_item_in =0x7f050012;
        public static final int person_text_black =0x7f050013;
        public static final int light_blue_color =0x7f050014;
        public static final int black_color =0x7f050015;
        public static final int list_item_desc_color =0x7f050016;
        public static final int local_food_level = 0x7f050017;
        public static final int local_food_pubtime= 0x7f050018;
        public static final int color_background_grey_tab = 0x7f050019;
        public static final int color_background_grey = 0x7f05001a;
        public static final int actionbar_list_item_selected = 0x7f05001b;
        public static final int actionbar_list_item_focused = 0x7f05001c;
        public static final int actionbar_list_item_text = 0x7f05001d;
        public static final int color_audiotour_line0 = 0x7f050020;
        public static final int color_audiotour_line1 = 0x7f050021;
        public static final int color_audiotour_line2 = 0x7f050022;
        public static final int list_item_divider = 0x7f05001f;
        public static final int filter_text_color = 0x7f05001e; //过滤条件
        public static final int text_filter_normal= 0x7f050023;
        public static final int name_color= 0x7f050024;
        public static final int grey_color= 0x7f050025;
        public static final int local_attr_title= 0x7f050026;
        public static final int setup_text_color= 0x7f050027;
        public static final int setup_text_color_selected= 0x7f050028;
        public static final int open_window_bg= 0x7f050029;
        public static final int open_window_buttom_bg= 0x7f05002a;
        public static final int open_window_buttom_b_press= 0x7f05002b;
        public static final int cancel_text_color= 0x7f05002c;
        public static final int cancel_diver_color= 0x7f05002d;
        public static final int share_window_cancel_color= 0x7f05002e;
        public static final int share_window_draw_bg= 0x7f05002f;
        public static final int select_city_cancel= 0x7f050030;
        public static final int local_city_choose= 0x7f050031; //地址
        public static final int recommend_search_title= 0x7f050034;
        public static final int food_name_color= 0x7f050033; //美食
        public static final int bg_gray= 0x7f050037;
        public static final int transparency= 0x7f050038;
        public static final int them_brown= 0x7f050035;
        public static final int destination_find= 0x7f050039;
        public static final int selection_gray= 0x7f050036;
        public static final int neo_topic_exit_color= 0x7f05003a;
        public static final int theme_tour_itemdetail_bg=0x7f05003b;
        public static final int trip_view_text_color= 0x7f05003c;
        public static final int trip_blue= 0x7f05003d;
        public static final int normal_line_color= 0x7f05003e;
        public static final int sliding_default_shadow= 0x7f05003f;
        public static final int background_line_my= 0x7f050032;
        public static final int trip_gray_bg= 0x7f050040;
        public static final int travel_windowbackground= 0x7f050042;
        public static final int green= 0x7f050043;
        public static final int view_detail_page = 0x7f050041;
        public static final int white= 0x7f050045;
        public static final int black= 0x7f050044;

        public static final int light_gray= 0x7f050046;
        public static final int perm_gray= 0x7f050047;
        public static final int perm_text_gray_bold= 0x7f050048;
        public static final int light_blue= 0x7f050049;
        public static final int pressedblue= 0x7f05004a;
        public static final int red = 0x7f05004b;
        public static final int gray = 0x7f05004c;
        public static final int orange = 0x7f05004d;
        public static final int priceorange = 0x7f05004e;
        public static final int background_transparent = 0x7f050050;
        public static final int background_gray = 0x7f05004f;

        public static final int cmcc_white=0x7f050051;
        public static final int cmcc_blue=0x7f050052;

        public static final int func_maintitle=0x7f050053;
        public static final int func_subtitle=0x7f050054;

        public static final int quit_dialog_separator=0x7f050055;
        public static final int quit_dialog_white=0x7f050056;
        public static final int quit_dialog_button=0x7f050057;

        public static final int blacktheme_focus=0x7f050058;
        public static final int dynamic_list_even=0x7f050059;
        public static final int dynamic_list_odd=0x7f05005a;
        public static final int hot_title=0x7f05005b;

        public static final int list_keytext=0x7f05005c;
        public static final int list_item_key=0x7f05005d;
        public static final int list_item_life=0x7f05005e;
        public static final int list_price=0x7f05005f;

        public static final int traffic_textcolor=0x7f050060;
        public static final int flowrate_textcolor=0x7f050061;
        public static final int flowrate_0_textcolor=0x7f050062;
        
        public static final int flowquery_prompt_text=0x7f050063;
        public static final int flowquery_text=0x7f050064;
        public static final int flowquery_text_green=0x7f050065;
        public static final int flowquery_text_red=0x7f050066;
        public static final int flowquery_warn_text=0x7f050067;
        public static final int flowquery_button_pressed=0x7f050068;
        public static final int apppostcomment_button_normal=0x7f050069;
        public static final int apppostcomment_button_press=0x7f05006a;
        public static final int report_submit_hint=0x7f05006b;
        
        public static final int traffic_titile_gray=0x7f05006c;
        
        public static final int traffic_detail_bg=0x7f05006d;
        public static final int traffic_item_bg=0x7f05006e;
        public static final int hp_li_life=0x7f05006f;
        public static final int process_clear=0x7f050071;
        public static final int garbage_clear_press=0x7f050070;

        public static final int search_type_bar_bg=0x7f050072;
        public static final int search_type_focus_bg=0x7f050073;
        public static final int search_type_unfocus_bg=0x7f050074;
        public static final int rank_selectitem_bg=0x7f050075;
        public static final int cartoon_rank_selectitem_bg=0x7f050076;
        public static final int activity_focus_color=0x7f050077;
        public static final int activity_unfocus_color=0x7f050078;
        public static final int book_focus_color=0x7f050079;
        public static final int book_unfocus_color=0x7f05007a;
        public static final int recombanneritem_focus_color=0x7f05007b;
        public static final int recombanneritem_unfocus_color=0x7f05007c;
        public static final int recombanneritem2_unfocus_color=0x7f05007d;

        public static final int bottom_fast_entrance_bg=0x7f05007e;
        public static final int bottom_fast_entrance_item_pressed=0x7f05007f;

        public static final int top_fast_entrance_item_normal=0x7f050080;
        public static final int top_fast_entrance_item_pressed=0x7f050081;
        public static final int cmcc_login_top_tab_normal=0x7f050082;
        public static final int cmcc_login_top_tab_selected=0x7f050083;
        public static final int label_grid_item_pressed=0x7f050087;
        public static final int label_grid_item_normal=0x7f050088;
        public static final int unfocused=0x7f050089;
        public static final int pressed=0x7f05008a;
        public static final int selected=0x7f05008b;
        public static final int focused=0x7f05008c;        
        public static final int book_lastupdate_focus=0x7f05008f;
        public static final int microstudy_left_pressed=0x7f05008d;
        public static final int microstudy_left_normal=0x7f05008e;
        public static final int search_ring_item_item_nofocused=0x7f050090;
        public static final int search_ring_item_item_focused=0x7f050091;
        public static final int music_pic_selected=0x7f050094;
        public static final int music_pic_unselected=0x7f050095;
        public static final int music_label_text_color=0x7f050093;
        public static final int music_street_label_text_color=0x7f050092;
        public static final int chapterpage_selected=0x7f050096;
        public static final int chapterpage_normal=0x7f050097;
        public static final int titlebar_btn_pressed=0x7f050098;
        public static final int v4titlebar_btn_pressed=0x7f0500b1;
        public static final int appdetial_assembling_error=0x7f050099;

        public static final int appdetail_type=0x7f050085;
        public static final int Translucent=0x7f050086;

        public static final int homepage_left_channel_item_bg_ruanjian_normal=0x7f05009c;
        public static final int homepage_left_title_item_bg_normal=0x7f05009a;
        public static final int homepage_left_title_item_bg_press=0x7f05009b;
        public static final int homepage_left_channel_item_bg_ruanjian_press=0x7f05009d;
        public static final int homepage_left_channel_item_bg_youxi_normal=0x7f05009e;
        public static final int homepage_left_channel_item_bg_youxi_press=0x7f05009f;
        public static final int homepage_left_channel_item_bg_yuedu_normal=0x7f0500a0;
        public static final int homepage_left_channel_item_bg_yuedu_press=0x7f0500a1;
        public static final int homepage_left_channel_item_bg_yinyue_normal=0x7f0500a2;
        public static final int homepage_left_channel_item_bg_yinyue_press=0x7f0500a3;
        public static final int homepage_left_channel_item_bg_shipin_normal=0x7f0500a4;
        public static final int homepage_left_channel_item_bg_shipin_press=0x7f0500a5;
        public static final int homepage_left_channel_item_bg_dongman_normal=0x7f0500a6;
        public static final int homepage_left_channel_item_bg_dongman_press=0x7f0500a7;
        public static final int homepage_left_menu_item_bg_normal=0x7f0500a8;
        public static final int homepage_left_menu_item_bg_press=0x7f0500a9;
        public static final int packagemanager_menu_press=0x7f0500aa;

        public static final int hp_appzie_open=0x7f0500b0;
        public static final int group_more_item=0x7f050084;
        public static final int homepage_left_list_bg=0x7f0500ab;
        public static final int homepage_left_new_tag_bg=0x7f0500ac;
        public static final int hpv4_general_fg=0x7f0500ad;
        public static final int light_blue_33=0x7f0500ae;
        public static final int hpv4_appsize=0x7f0500af;
        public static final int app_hot_word_bg=0x7f0500b2;
        public static final int app_search_bg=0x7f0500b3;
        public static final int app_soft_category_bg=0x7f0500b4;

        public static final int app_search_hot_word_text_color00=0x7f0500b5;
        public static final int app_search_hot_word_text_color01=0x7f0500b6;
        public static final int app_search_hot_word_text_color02=0x7f0500b7;
        public static final int app_search_hot_word_text_color03=0x7f0500b8;
        public static final int app_search_hot_word_text_color04=0x7f0500b9;
        public static final int app_search_hot_word_text_color05=0x7f0500ba;
        public static final int app_search_hot_word_text_color06=0x7f0500bb;
        public static final int app_search_hot_word_text_color07=0x7f0500bc;
        public static final int app_search_hot_word_text_color08=0x7f0500bd;
        public static final int app_search_hot_word_text_color09=0x7f0500be;
        public static final int app_search_hot_word_text_color10=0x7f0500bf;
        public static final int app_search_hot_word_text_color11=0x7f0500c0;

        public static final int agreement_start_focus=0x7f0500c1;
        public static final int agreement_start_normal=0x7f0500c2;

        public static final int card_progress_color=0x7f0500c3;
        public static final int card_progress_pause_color=0x7f0500c4;

        public static final int collection_item_bg_color=0x7f0500c5;
        public static final int gray_text_color = 0x7f0500c6;
        public static final int white_text_color = 0x7f0500c7;
        public static final int video_live_program_item_normal= 0x7f0500c8;
        public static final int video_live_program_item_focus = 0x7f0500c9;

        public static final int traffic_bg=0x7f0500ca;
        public static final int storage_color1=0x7f0500cb;
        public static final int storage_color2=0x7f0500cc;
        public static final int storage_color3=0x7f0500cd;

        public static final int pluginmusic_color_divider=0x7f0500cf;
        public static final int pluginmusic_btn_scan_bg_p=0x7f0500ce;

        public static final int translucenceblack=0x7f0500d0;
        public static final int translucenceshallowblack=0x7f0500d1; //渐变色最底层的
        public static final int contentmanager_bg=0x7f0500d2;

        public static final int fishbowl_blue_progress_color=0x7f0500d3;
        public static final int fishbowl_orange_progress_color=0x7f0500d4;
        public static final int fishbowl_gray_progress_color=0x7f0500d5;
        public static final int traffic_black_gray6=0x7f0500d6;
        public static final int traffic_black_gray3=0x7f0500d7;
        public static final int traffic_combos_red=0x7f0500d8;
        public static final int traffic_black_gray=0x7f0500d9;
        public static final int traffic_blue=0x7f0500da;
        public static final int traffic_line=0x7f0500db;
        public static final int traffic_detail_combo_orange=0x7f0500dc;
        public static final int traffic_detail_combo_orange2=0x7f0500dd;
        public static final int traffic_detail_combo_green=0x7f0500de;
        public static final int traffic_detail_combo_gray=0x7f0500df;
        public static final int traffic_detail_combo_dark=0x7f0500e0;
        public static final int traffic_detail_combo_textdark=0x7f0500e1;
        public static final int traffic_detail_combo_textblack=0x7f0500e2;
        public static final int traffic_app_textblack=0x7f0500e3;
        public static final int traffic_detail_combo_darkbg=0x7f0500e4;
        public static final int traffic_noti_normal=0x7f0500e5;
        public static final int traffic_noti_arm=0x7f0500e6;
        public static final int mmgenius_bg_color_focus=0x7f0500e7;
        public static final int mmgenius_bg_gray_color_focus=0x7f0500e8;
        public static final int mmgenius_bg_green_color_focus=0x7f0500e9;
        public static final int traffic_info_color_orange=0x7f0500ea;
        public static final int traffic_info_color_green=0x7f0500eb;
        public static final int traffic_wave_startcolor_green=0x7f0500ec;
        public static final int traffic_wave_centercolor_green=0x7f0500ed;
        public static final int traffic_wave_endcolor_green=0x7f0500ee;
        public static final int traffic_wave_startcolor_orange=0x7f0500ef;
        public static final int traffic_wave_centercolor_orange=0x7f0500f0;
        public static final int traffic_wave_endcolor_orange=0x7f0500f1;
        public static final int traffic_refresh_green_bg=0x7f0500f2;
        public static final int traffic_refresh_orange_bg=0x7f0500f3;
        public static final int traffic_item_startcolor=0x7f0500f4;
        public static final int traffic_item_centercolor=0x7f0500f5;
        public static final int traffic_item_endcolor=0x7f0500f6;
        public static final int titlebar_bg_color_green=0x7f0500f7;
        public static final int titlebar_bg_color_orange=0x7f0500f8;
        public static final int titlebar_verticalline_color_green=0x7f0500f9;
        public static final int titlebar_verticalline_color_orange=0x7f0500fa;
        public static final int titlebar_horizonline_color_green=0x7f0500fb;
        public static final int titlebar_horizonline_color_orange=0x7f0500fc;
        public static final int filter_bg=0x7f0500fd;
        public static final int default_title_indicator_footer_color=0x7f0500fe;
        public static final int default_title_indicator_selected_color=0x7f0500ff;
        public static final int default_title_indicator_text_color=0x7f050100;
        public static final int default_circle_indicator_fill_color=0x7f050101;
        public static final int default_circle_indicator_page_color=0x7f050102;
        public static final int default_circle_indicator_stroke_color=0x7f050103;
        public static final int default_line_indicator_selected_color=0x7f050104;
        public static final int default_line_indicator_unselected_color=0x7f050105;
        public static final int default_underline_indicator_selected_color=0x7f050106;
        public static final int btn_filter_text_selector=0x7f050107;
        public static final int btn_filter_view_text_selecotr=0x7f050108;
        public static final int btn_switchpic_tab_text_selector=0x7f050109;
        public static final int filter_item_text_selector=0x7f05010a;
        public static final int half_alpha_text_selector=0x7f05010b;
        public static final int setup_text_selector=0x7f05010c;
        public static final int transparent = 0x7f05010d;
        public static final int trip_detail_slide_text = 0x7f05010e;
        public static final int tv_travel_tab_select = 0x7f05010f;
        public static final int uif_texttab_selector=0x7f050110;
        public static final int uif_toptab=0x7f050111;

    }

}
