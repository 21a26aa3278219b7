package com.quadatec.hd.activity;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int send_dialog_enter_anim=0x7f040002;
        public static final int send_dialog_exit_anim=0x7f040003;
        public static final int sort_gridview_fade_out=0x7f040004;
        public static final int translucent_enter=0x7f040005;
        public static final int translucent_exit=0x7f040006;
    }
    public static final class array {
        public static final int list=0x7f090001;
        public static final int tvback_text_week=0x7f090000;
        public static final int dlg_tvback_dlg_option=0x7f090002;
        public static final int tab_item_name=0x7f090003;
        public static final int hd_category_type=0x7f090004;
        public static final int category_order=0x7f090005;
        public static final int category_order_num=0x7f090006;
        public static final int resource_type=0x7f090007;
        public static final int system_error_code=0x7f090008;
        public static final int server_error_code=0x7f090009;
        public static final int common_error_code=0x7f09000a;
        public static final int feedbackKinds=0x7f09000b;
        public static final int share_perference_key=0x7f09000c;
    }
    public static final class attr {
        /** @attr name com.quadatec.hd.activity:animationDuration */
        public static final int animationDuration=0x7f010004;
        /** @attr name com.quadatec.hd.activity:position */
        public static final int position=0x7f010005;
        /** @attr name com.quadatec.hd.activity:linearFlying */
        public static final int linearFlying=0x7f010006;
        /** @attr name com.quadatec.hd.activity:openedHandle */
        public static final int openedHandle=0x7f010007;
        /** @attr name com.quadatec.hd.activity:closedHandle */
        public static final int closedHandle=0x7f010008;
        /** @attr name com.quadatec.hd.activity:transitionDrawable */
        public static final int transitionDrawable=0x7f010009;
        /** @attr name com.quadatec.hd.activity:transitionDrawableLength */
        public static final int transitionDrawableLength=0x7f01000a;
        /** @attr name com.quadatec.hd.activity:transitionTextColorUp */
        public static final int transitionTextColorUp=0x7f01000b;
        /** @attr name com.quadatec.hd.activity:transitionTextColorDown */
        public static final int transitionTextColorDown=0x7f01000c;
        /** @attr name com.quadatec.hd.activity:hdorientation */
        public static final int hdorientation=0x7f01000d;
        /** @attr name com.quadatec.hd.activity:handle */
        public static final int handle=0x7f01000e;
        /** @attr name com.quadatec.hd.activity:up */
        public static final int up=0x7f01000f;
        /** @attr name com.quadatec.hd.activity:next */
        public static final int next=0x7f010010;
        /** @attr name com.quadatec.hd.activity:content */
        public static final int content=0x7f010011;
        /** @attr name com.quadatec.hd.activity:bottomOffset */
        public static final int bottomOffset=0x7f010012;
        /** @attr name com.quadatec.hd.activity:topOffset */
        public static final int topOffset=0x7f010013;
        /** @attr name com.quadatec.hd.activity:allowSingleTap */
        public static final int allowSingleTap=0x7f010014;
        /** @attr name com.quadatec.hd.activity:animateOnClick */
        public static final int animateOnClick=0x7f010015;
        /** @attr name com.quadatec.hd.activity:img */
        public static final int img=0x7f010016;
        /** @attr name com.quadatec.hd.activity:space */
        public static final int space=0x7f010017;
        /** @attr name com.quadatec.hd.activity:bgOnImage */
        public static final int bgOnImage=0x7f010000;
        /** @attr name com.quadatec.hd.activity:bgOffImage */
        public static final int bgOffImage=0x7f010001;
        /** @attr name com.quadatec.hd.activity:switchImage */
        public static final int switchImage=0x7f010002;
        /** @attr name com.quadatec.hd.activity:class_type */
        public static final int class_type=0x7f010003;
    }
    public static final class color {
        public static final int second_menu_selected_backgroud=0x7f0b0000;
        public static final int second_menu_unselected_backgroud=0x7f0b0001;
        public static final int red=0x7f0b0002;
        public static final int light_gray=0x7f0b0003;
        public static final int category_bg=0x7f0b0004;
        public static final int category_bottom=0x7f0b0005;
        public static final int week_focus=0x7f0b0006;
        public static final int green=0x7f0b0007;
        public static final int translucent=0x7f0b0008;
        public static final int azure=0x7f0b0009;
        public static final int all_white=0x7f0b000a;
        public static final int all_gray=0x7f0b000b;
        public static final int tvback_gray=0x7f0b000c;
        public static final int ffffff=0x7f0b000d;
        public static final int blue=0x7f0b000e;
        public static final int gray=0x7f0b000f;
        public static final int gold=0x7f0b0010;
        public static final int item_white=0x7f0b0011;
        public static final int tvback_bg=0x7f0b0012;
        public static final int tvback_press=0x7f0b0013;
        public static final int tab_text_focus_color=0x7f0b0014;
        public static final int tab_text_color=0x7f0b0015;
        public static final int balck=0x7f0b0017;
        public static final int transparent=0x7f0b0016;
        public static final int bg_uc=0x7f0b0018;
        public static final int bg_uc_left=0x7f0b0019;
        public static final int text_uc_left=0x7f0b001a;
        public static final int text_uc_continue_play=0x7f0b001b;
        public static final int text_uc_preference=0x7f0b001c;
        public static final int tvback_left_list_hint=0x7f0b001d;
        public static final int play_green=0x7f0b001e;
        public static final int play_yellow=0x7f0b001f;
        public static final int play_gray=0x7f0b0020;
        public static final int home_small_image_title=0x7f0b0021;
        public static final int home_green_line=0x7f0b0022;
        public static final int supervod_text_color_black=0x7f0b0023;
        public static final int supervod_user_category=0x7f0b0024;
        public static final int supervod_text_color_white=0x7f0b0025;
        public static final int film_btn_bg_selector=0x7f0b0026;
        public static final int live_color=0x7f0b0027;
        public static final int ott_channel=0x7f0b0028;
        public static final int segment_button_selector=0x7f0b0029;
        public static final int segmentweek_color=0x7f0b002a;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int supervod_text_size_normal=0x7f060002;
        public static final int supervod_text_size_high=0x7f060003;
        public static final int item_multimage_width=0x7f060004;
        public static final int item_multimage_height=0x7f060005;
        public static final int category_more_text_size=0x7f060006;
        public static final int week_channel_text_size=0x7f060007;
        public static final int search_list_item_size=0x7f060008;
        public static final int ott_video_width=0x7f060009;
        public static final int ott_video_height=0x7f06000a;
        public static final int ott_video_small_width=0x7f06000b;
        public static final int ott_video_small_height=0x7f06000c;
        public static final int home_gallery_title_sp=0x7f06000d;
        public static final int home_gallery_content_sp=0x7f06000e;
        public static final int search_width=0x7f06000f;
        public static final int search_height=0x7f060010;
        public static final int tv_detail_seg_font=0x7f060011;
        public static final int tv_detail_seg_marginRight=0x7f060012;
        public static final int search_key_length=0x7f060013;
        public static final int more_left_margin=0x7f060014;
    }
    public static final class drawable {
        public static final int a_z=0x7f020000;
        public static final int a_z_click=0x7f020001;
        public static final int alert_error=0x7f020002;
        public static final int alert_ok=0x7f020003;
        public static final int alert_wanring=0x7f020004;
        public static final int all_screen=0x7f020005;
        public static final int backgroud=0x7f020006;
        public static final int backgroud_share=0x7f020007;
        public static final int background=0x7f020008;
        public static final int ball=0x7f020009;
        public static final int banner_play=0x7f02000a;
        public static final int bg_content=0x7f02000b;
        public static final int bg_content_num=0x7f02000c;
        public static final int bg_gallery=0x7f02000d;
        public static final int bg_home_group=0x7f02000e;
        public static final int bg_hot=0x7f02000f;
        public static final int bg_poster_default=0x7f020010;
        public static final int bg_poster_gallery_default=0x7f020011;
        public static final int bg_share_qq_small=0x7f020012;
        public static final int bg_share_renren_small=0x7f020013;
        public static final int bg_share_sina_small=0x7f020014;
        public static final int bg_share_uc=0x7f020015;
        public static final int bg_welcome=0x7f020016;
        public static final int btn_add_playlist=0x7f020017;
        public static final int btn_bg_select=0x7f020018;
        public static final int btn_bg_selector=0x7f020019;
        public static final int btn_bound=0x7f02001a;
        public static final int btn_bound_uc=0x7f02001b;
        public static final int btn_cancel=0x7f02001c;
        public static final int btn_close=0x7f02001d;
        public static final int btn_close_share=0x7f02001e;
        public static final int btn_delete_bg=0x7f02001f;
        public static final int btn_display_default=0x7f020020;
        public static final int btn_display_press=0x7f020021;
        public static final int btn_login=0x7f020022;
        public static final int btn_long_bg=0x7f020023;
        public static final int btn_long_bg_press=0x7f020024;
        public static final int btn_main_user_center=0x7f020025;
        public static final int btn_play=0x7f020026;
        public static final int btn_return=0x7f020027;
        public static final int btn_search=0x7f020028;
        public static final int btn_select=0x7f020029;
        public static final int btn_share_qq_lareg=0x7f02002a;
        public static final int btn_share_renren_large=0x7f02002b;
        public static final int btn_share_sina_large=0x7f02002c;
        public static final int btn_title=0x7f02002d;
        public static final int btn_tvback_add_list=0x7f02002e;
        public static final int btn_tvback_play=0x7f02002f;
        public static final int btn_uc_edit=0x7f020030;
        public static final int btn_uc_left_focus=0x7f020031;
        public static final int btn_unbound=0x7f020032;
        public static final int btn_undelete_bg=0x7f020033;
        public static final int card_bg_drop_down_box=0x7f020034;
        public static final int card_btn_account_clear=0x7f020035;
        public static final int channel_default=0x7f020036;
        public static final int channel_playdetail_background=0x7f020037;
        public static final int collect=0x7f020038;
        public static final int collect_disabled=0x7f020039;
        public static final int collect_used=0x7f02003a;
        public static final int cur_channel_selected=0x7f02003b;
        public static final int date_bg=0x7f02003c;
        public static final int date_list=0x7f02003d;
        public static final int date_seletor=0x7f02003e;
        public static final int defaultimage=0x7f02003f;
        public static final int desktop_menu_normal=0x7f020040;
        public static final int desktop_menu_selected=0x7f020041;
        public static final int desktop_tab_selector=0x7f020042;
        public static final int detail_background=0x7f020043;
        public static final int detail_bad=0x7f020044;
        public static final int detail_bad_noselected=0x7f020045;
        public static final int detail_bad_selected=0x7f020046;
        public static final int detail_btn_current_select=0x7f020047;
        public static final int detail_close=0x7f020048;
        public static final int detail_favorite=0x7f020049;
        public static final int detail_favorite_noselected=0x7f02004a;
        public static final int detail_favorite_selected=0x7f02004b;
        public static final int detail_further=0x7f02004c;
        public static final int detail_good=0x7f02004d;
        public static final int detail_good_noselected=0x7f02004e;
        public static final int detail_good_selected=0x7f02004f;
        public static final int detail_green=0x7f020050;
        public static final int detail_music=0x7f020051;
        public static final int detail_music_background=0x7f020052;
        public static final int detail_mychannel=0x7f020053;
        public static final int detail_mychannel_noselected=0x7f020054;
        public static final int detail_mychannel_selected=0x7f020055;
        public static final int detail_padplay=0x7f020056;
        public static final int detail_padplay_noselected=0x7f020057;
        public static final int detail_padplay_selected=0x7f020058;
        public static final int detail_separator=0x7f020059;
        public static final int detail_share=0x7f02005a;
        public static final int detail_single=0x7f02005b;
        public static final int detail_single_selected=0x7f02005c;
        public static final int detail_star=0x7f02005d;
        public static final int detail_star_noselected=0x7f02005e;
        public static final int detail_star_selected=0x7f02005f;
        public static final int detail_tvplay=0x7f020060;
        public static final int detail_tvplay_noselected=0x7f020061;
        public static final int detail_tvplay_selected=0x7f020062;
        public static final int dialog_login=0x7f020063;
        public static final int dialog_psd=0x7f020064;
        public static final int dic_background=0x7f020065;
        public static final int down=0x7f020066;
        public static final int down_disabled=0x7f020067;
        public static final int down_used=0x7f020068;
        public static final int dropdown=0x7f020069;
        public static final int episode_default=0x7f02006a;
        public static final int episode_selected=0x7f02006b;
        public static final int film_btn_bg_background=0x7f02006c;
        public static final int film_btn_bg_selector=0x7f02006d;
        public static final int further_background=0x7f02006e;
        public static final int further_default=0x7f02006f;
        public static final int further_selected=0x7f020070;
        public static final int grouplist_item_bg_normal=0x7f020071;
        public static final int homepage_init=0x7f020072;
        public static final int ic_action_search=0x7f020073;
        public static final int ic_arrow_up_black=0x7f020074;
        public static final int ic_launcher=0x7f020075;
        public static final int ic_pulltorefresh_arrow=0x7f020076;
        public static final int ic_pulltorefresh_arrow_up=0x7f020077;
        public static final int image_clear_search=0x7f020078;
        public static final int inputdlg=0x7f020079;
        public static final int list_image_border=0x7f02007a;
        public static final int list_line=0x7f02007b;
        public static final int live_background=0x7f02007c;
        public static final int live_channel=0x7f02007d;
        public static final int live_channel_background=0x7f02007e;
        public static final int live_channel_selected=0x7f02007f;
        public static final int live_channel_separater=0x7f020080;
        public static final int live_channel_week=0x7f020081;
        public static final int live_data_separater=0x7f020082;
        public static final int live_favorite=0x7f020083;
        public static final int live_favorite_noselected=0x7f020084;
        public static final int live_favorite_selected=0x7f020085;
        public static final int live_play=0x7f020086;
        public static final int live_play_normal=0x7f020087;
        public static final int live_play_selected=0x7f020088;
        public static final int live_program_separater=0x7f020089;
        public static final int live_week_background=0x7f02008a;
        public static final int live_week_selected=0x7f02008b;
        public static final int live_week_separater=0x7f02008c;
        public static final int live_week_separater_right=0x7f02008d;
        public static final int live_week_separater_top=0x7f02008e;
        public static final int logo=0x7f02008f;
        public static final int logo_big_renren=0x7f020090;
        public static final int logo_big_renren_gray=0x7f020091;
        public static final int logo_big_sina=0x7f020092;
        public static final int logo_big_sina_gray=0x7f020093;
        public static final int logo_big_tencent=0x7f020094;
        public static final int logo_big_tencent_gray=0x7f020095;
        public static final int main_bottom_background=0x7f020096;
        public static final int main_top_background=0x7f020097;
        public static final int main_top_playing_background=0x7f020098;
        public static final int menu=0x7f020099;
        public static final int menu_arrowhead=0x7f02009a;
        public static final int menu_backgroud=0x7f02009b;
        public static final int menu_default=0x7f02009c;
        public static final int menu_selected=0x7f02009d;
        public static final int multi_icon=0x7f02009e;
        public static final int mychannel_close=0x7f02009f;
        public static final int mychannel_curplay=0x7f0200a0;
        public static final int mychannel_error=0x7f0200a1;
        public static final int ott_channel=0x7f0200a2;
        public static final int ott_channel_normal=0x7f0200a3;
        public static final int ott_channel_selected=0x7f0200a4;
        public static final int ott_channelid=0x7f0200a5;
        public static final int ott_separater=0x7f0200a6;
        public static final int ottchannel_live=0x7f0200a7;
        public static final int page_indicator=0x7f0200a8;
        public static final int page_indicator_focused=0x7f0200a9;
        public static final int pc_c_bg=0x7f0200aa;
        public static final int pc_c_fb=0x7f0200ab;
        public static final int pc_c_fb_invalide=0x7f0200ac;
        public static final int pc_c_ff=0x7f0200ad;
        public static final int pc_c_ff_invalide=0x7f0200ae;
        public static final int pc_c_lock=0x7f0200af;
        public static final int pc_c_pad=0x7f0200b0;
        public static final int pc_c_pad_disabled=0x7f0200b1;
        public static final int pc_c_pause=0x7f0200b2;
        public static final int pc_c_play=0x7f0200b3;
        public static final int pc_c_tv=0x7f0200b4;
        public static final int pc_c_tv_disabled=0x7f0200b5;
        public static final int pc_c_unlock=0x7f0200b6;
        public static final int pc_nav_back=0x7f0200b7;
        public static final int pc_nav_bg=0x7f0200b8;
        public static final int pc_slider_bg=0x7f0200b9;
        public static final int pc_slider_blue=0x7f0200ba;
        public static final int pc_slider_dot=0x7f0200bb;
        public static final int pc_sound=0x7f0200bc;
        public static final int pc_sound_bar=0x7f0200bd;
        public static final int pc_sound_big=0x7f0200be;
        public static final int pc_sound_dot=0x7f0200bf;
        public static final int pc_sound_small=0x7f0200c0;
        public static final int pc_stop=0x7f0200c1;
        public static final int playtv_seekbar_progress=0x7f0200c2;
        public static final int poster_content=0x7f0200c3;
        public static final int poster_image_border=0x7f0200c4;
        public static final int poster_play=0x7f0200c5;
        public static final int progress=0x7f0200c6;
        public static final int right_category_backgroud=0x7f0200c7;
        public static final int search_backgroud=0x7f0200c8;
        public static final int search_background_whole=0x7f0200c9;
        public static final int search_btn=0x7f0200ca;
        public static final int search_divider=0x7f0200cb;
        public static final int search_edit=0x7f0200cc;
        public static final int search_image_close=0x7f0200cd;
        public static final int second_menu_background=0x7f0200ce;
        public static final int second_menu_selected_background=0x7f0200cf;
        public static final int segment_button_press=0x7f0200d0;
        public static final int segment_selected=0x7f0200d1;
        public static final int segmentweek=0x7f0200d2;
        public static final int segmentweek_normal=0x7f0200d3;
        public static final int segmentweek_selected=0x7f0200d4;
        public static final int selection=0x7f0200d5;
        public static final int selection_disabled=0x7f0200d6;
        public static final int selection_used=0x7f0200d7;
        public static final int share_text=0x7f0200d8;
        public static final int silence=0x7f0200d9;
        public static final int singer=0x7f0200da;
        public static final int sort_icon_bg_click=0x7f0200db;
        public static final int sound_big=0x7f0200dc;
        public static final int sound_low=0x7f0200dd;
        public static final int sound_progress=0x7f0200de;
        public static final int sound_progress_blue=0x7f0200df;
        public static final int sound_seekbar_progress=0x7f0200e0;
        public static final int sound_thumb=0x7f0200e1;
        public static final int sso_load_icon=0x7f0200e2;
        public static final int switch_off=0x7f0200e3;
        public static final int switch_on=0x7f0200e4;
        public static final int switch_slider=0x7f0200e5;
        public static final int tab_icon_film=0x7f0200e6;
        public static final int tab_icon_film_focus=0x7f0200e7;
        public static final int tab_icon_guide=0x7f0200e8;
        public static final int tab_icon_guide_focus=0x7f0200e9;
        public static final int tab_icon_home=0x7f0200ea;
        public static final int tab_icon_home_focus=0x7f0200eb;
        public static final int tab_icon_more=0x7f0200ec;
        public static final int tab_icon_more_focus=0x7f0200ed;
        public static final int tab_icon_mtv=0x7f0200ee;
        public static final int tab_icon_mtv_focus=0x7f0200ef;
        public static final int tab_icon_mylist=0x7f0200f0;
        public static final int tab_icon_mylist_focus=0x7f0200f1;
        public static final int tab_icon_ott=0x7f0200f2;
        public static final int tab_icon_ott_focus=0x7f0200f3;
        public static final int tab_icon_tv=0x7f0200f4;
        public static final int tab_icon_tv_focus=0x7f0200f5;
        public static final int tab_icon_tvback=0x7f0200f6;
        public static final int tab_icon_tvback_focus=0x7f0200f7;
        public static final int tab_item_light=0x7f0200f8;
        public static final int tvback_item_list=0x7f0200f9;
        public static final int tvback_item_seletor=0x7f0200fa;
        public static final int tvback_left_bg=0x7f0200fb;
        public static final int tvback_left_list=0x7f0200fc;
        public static final int tvback_left_seletor=0x7f0200fd;
        public static final int tvback_list_selector=0x7f0200fe;
        public static final int tvback_right_row_bg=0x7f0200ff;
        public static final int up=0x7f020100;
        public static final int up_disabled=0x7f020101;
        public static final int up_used=0x7f020102;
        public static final int user_category_edit=0x7f020103;
        public static final int user_category_info=0x7f020104;
        public static final int usercenter_bg_left=0x7f020105;
        public static final int usercenter_icon_collect=0x7f020106;
        public static final int usercenter_icon_feedback=0x7f020107;
        public static final int usercenter_icon_record=0x7f020108;
        public static final int usercenter_icon_user=0x7f020109;
        public static final int usercenter_icon_user_category=0x7f02010a;
        public static final int usercenter_icon_user_category_focus=0x7f02010b;
        public static final int usercenter_title_top=0x7f02010c;
        public static final int video_cover_default=0x7f02010d;
        public static final int white=0x7f02010e;
        public static final int black=0x7f02010f;
        public static final int black_alph=0x7f020111;
        public static final int gray1=0x7f020110;
        public static final int playtv_bg_drawable=0x7f020112;
        public static final int home_poster_edge=0x7f020113;
    }
    public static final class id {
        public static final int fast_scroller=0x7f0a009a;
        public static final int lineaySearch=0x7f0a0009;
        public static final int btn_return=0x7f0a0041;
        public static final int resumegradeBtn=0x7f0a000e;
        public static final int lineayTV=0x7f0a0036;
        public static final int hostestBtn=0x7f0a000d;
        public static final int shareText=0x7f0a0050;
        public static final int defaultcBtn=0x7f0a000b;
        public static final int video_name=0x7f0a00a9;
        public static final int imgbtn_user=0x7f0a0018;
        public static final int play_scale_text=0x7f0a00c9;
        public static final int category1=0x7f0a0008;
        public static final int rightcategory=0x7f0a0011;
        public static final int btn_search=0x7f0a0019;
        public static final int btn_renren=0x7f0a004a;
        public static final int lineary=0x7f0a0017;
        public static final int tv_fav=0x7f0a00b7;
        public static final int main_pull_refresh_view=0x7f0a0015;
        public static final int textv_top=0x7f0a0115;
        public static final int textv_tab_item=0x7f0a001e;
        public static final int imgv_tab_item=0x7f0a001d;
        public static final int relative2=0x7f0a0118;
        public static final int bottom=0x7f0a0003;
        public static final int lineary2=0x7f0a0038;
        public static final int progressBar=0x7f0a00f4;
        public static final int edge2=0x7f0a0064;
        public static final int frame_image=0x7f0a009e;
        public static final int linear_renren=0x7f0a0049;
        public static final int btnedit=0x7f0a009c;
        public static final int btn_bound_renren=0x7f0a004b;
        public static final int framelayout_login=0x7f0a0084;
        public static final int spinner_cityitem=0x7f0a008a;
        public static final int alpha=0x7f0a0076;
        public static final int gvSingle=0x7f0a0075;
        public static final int gv=0x7f0a00cc;
        public static final int detail_favorite=0x7f0a002c;
        public static final int edit_identity=0x7f0a00d8;
        public static final int textv_content_num=0x7f0a0045;
        public static final int leftcategory=0x7f0a000a;
        public static final int imageBtn=0x7f0a006f;
        public static final int movie_type=0x7f0a0000;
        public static final int edit_psd=0x7f0a0089;
        public static final int btn_cancel=0x7f0a0048;
        public static final int pw_type_bg_tablelayout=0x7f0a0085;
        public static final int scrollview=0x7f0a00a3;
        public static final int textversion=0x7f0a010c;
        public static final int content=0x7f0a00b4;
        public static final int text=0x7f0a007a;
        public static final int listView=0x7f0a0099;
        public static final int relative3=0x7f0a011a;
        public static final int btn_collect=0x7f0a0108;
        public static final int soundBtn=0x7f0a00a1;
        public static final int relative=0x7f0a0044;
        public static final int btn_finish=0x7f0a00d6;
        public static final int vf=0x7f0a001c;
        public static final int relative1=0x7f0a0116;
        public static final int layout1=0x7f0a00d5;
        public static final int user_rate=0x7f0a00fc;
        public static final int btn_sina=0x7f0a004c;
        public static final int lineay_episode=0x7f0a0033;
        public static final int btn_close=0x7f0a0042;
        public static final int btn_configure_cancel=0x7f0a0103;
        public static final int gridGroup=0x7f0a006a;
        public static final int tv_type=0x7f0a0001;
        public static final int btn_configure=0x7f0a0102;
        public static final int line2=0x7f0a00b8;
        public static final int view=0x7f0a0104;
        public static final int ucm_row_logo=0x7f0a0130;
        public static final int user_mode=0x7f0a00fe;
        public static final int grid=0x7f0a009d;
        public static final int rightRate=0x7f0a00a8;
        public static final int feedback_content=0x7f0a0053;
        public static final int feedback_submit=0x7f0a0056;
        public static final int listweek=0x7f0a007f;
        public static final int edit_smartcard=0x7f0a0087;
        public static final int btn_login=0x7f0a008f;
        public static final int videaview=0x7f0a009f;
        public static final int bg_shadow=0x7f0a0105;
        public static final int livelist=0x7f0a0081;
        public static final int list_card=0x7f0a0095;
        public static final int left=0x7f0a0004;
        public static final int lineay_tv_Film=0x7f0a002a;
        public static final int relayout=0x7f0a0066;
        public static final int edge1=0x7f0a0063;
        public static final int layout_uc_content=0x7f0a010d;
        public static final int textcollect=0x7f0a0074;
        public static final int pull_to_refresh_image=0x7f0a00d2;
        public static final int main=0x7f0a0082;
        public static final int pull_to_refresh_text=0x7f0a00d3;
        public static final int edit_pet=0x7f0a008b;
        public static final int line1=0x7f0a00b6;
        public static final int linear=0x7f0a0077;
        public static final int btn_autologin=0x7f0a008c;
        public static final int tvSaturday=0x7f0a00f1;
        public static final int edit_msg=0x7f0a0046;
        public static final int imgv_delete=0x7f0a0098;
        public static final int textview=0x7f0a0070;
        public static final int slidingDrawer=0x7f0a00b2;
        public static final int btn_play=0x7f0a00f6;
        public static final int boport=0x7f0a0092;
        public static final int btn_bound_sina=0x7f0a004d;
        public static final int imageview_curplay=0x7f0a0061;
        public static final int textplay=0x7f0a0072;
        public static final int imageview_trigon=0x7f0a00a5;
        public static final int segmentBtn2=0x7f0a007e;
        public static final int segmentBtn1=0x7f0a007d;
        public static final int framelayout=0x7f0a006e;
        public static final int textweek=0x7f0a007b;
        public static final int textdate=0x7f0a007c;
        public static final int textv_descrip=0x7f0a0068;
        public static final int gridv=0x7f0a006d;
        public static final int lineayChannel=0x7f0a005d;
        public static final int lineay=0x7f0a005f;
        public static final int recommendrank=0x7f0a0060;
        public static final int gallery=0x7f0a0065;
        public static final int textview2=0x7f0a00e6;
        public static final int gallery_layout=0x7f0a0062;
        public static final int textView2=0x7f0a00e3;
        public static final int textv_name=0x7f0a0067;
        public static final int textview1=0x7f0a00e5;
        public static final int uc_vp=0x7f0a00fa;
        public static final int textView1=0x7f0a00e2;
        public static final int layout_uc_tab=0x7f0a0106;
        public static final int textView3=0x7f0a00e4;
        public static final int imageview=0x7f0a00a6;
        public static final int search_close=0x7f0a00db;
        public static final int gridv_banner=0x7f0a001b;
        public static final int imgview_default=0x7f0a0083;
        public static final int comm_detail_rl_content=0x7f0a0020;
        public static final int uc_btn_logoff=0x7f0a0112;
        public static final int MyFavoriteItem_iv_state=0x7f0a0129;
        public static final int MyFavoriteItem_tv_title=0x7f0a012a;
        public static final int MyFavorite_btn_clear=0x7f0a0128;
        public static final int MyFavorite_btn_delete=0x7f0a0127;
        public static final int MyFavorite_btn_edit=0x7f0a0124;
        public static final int MyFavorite_lo_bottombar=0x7f0a0126;
        public static final int MyFavorite_lv=0x7f0a0125;
        public static final int MyFavorite_tv_count=0x7f0a0123;
        public static final int MyPlayRecordItem_iv_state=0x7f0a0139;
        public static final int MyPlayRecordItem_tv_contiue=0x7f0a013c;
        public static final int MyPlayRecordItem_tv_playstatus=0x7f0a013b;
        public static final int MyPlayRecordItem_tv_title=0x7f0a013a;
        public static final int PlayRecord_btn_clear=0x7f0a0138;
        public static final int PlayRecord_btn_delete=0x7f0a0137;
        public static final int PlayRecord_btn_edit=0x7f0a0134;
        public static final int PlayRecord_lo_bottombar=0x7f0a0136;
        public static final int PlayRecord_lv=0x7f0a0135;
        public static final int PlayRecord_tv_count=0x7f0a0133;
        public static final int SecondaryProgress=0x01010000;
        public static final int accoutn_mycity=0x7f0a0110;
        public static final int all=0x7f0a0012;
        public static final int alphabetBtn=0x7f0a000f;
        public static final int app_notification_id=0x7f0a0006;
        public static final int boip=0x7f0a0091;
        public static final int btn=0x7f0a005c;
        public static final int btn_bound_tencent=0x7f0a004f;
        public static final int btn_help=0x7f0a010b;
        public static final int btn_record=0x7f0a0107;
        public static final int btn_renren_bound=0x7f0a011b;
        public static final int btn_resetpsd=0x7f0a0090;
        public static final int btn_send=0x7f0a0047;
        public static final int btn_showpsd=0x7f0a008e;
        public static final int btn_sina_bound=0x7f0a0117;
        public static final int btn_tencent=0x7f0a004e;
        public static final int btn_tencent_bound=0x7f0a0119;
        public static final int btn_user=0x7f0a0109;
        public static final int btn_user_category=0x7f0a010a;
        public static final int channelListView=0x7f0a00e9;
        public static final int comm_detail_rl_title=0x7f0a0021;
        public static final int descript=0x7f0a003f;
        public static final int detail_btn_close=0x7f0a0022;
        public static final int detail_descrip=0x7f0a0032;
        public static final int detail_iv_poster=0x7f0a0024;
        public static final int detail_mychannel=0x7f0a0031;
        public static final int detail_padplay=0x7f0a0030;
        public static final int detail_ratingBar=0x7f0a0025;
        public static final int detail_share=0x7f0a002e;
        public static final int detail_share_text=0x7f0a002d;
        public static final int detail_textfavorite=0x7f0a002b;
        public static final int detail_tv_row1=0x7f0a0027;
        public static final int detail_tv_row2=0x7f0a0028;
        public static final int detail_tv_row3=0x7f0a0029;
        public static final int detail_tv_title=0x7f0a0023;
        public static final int detail_tvplay=0x7f0a002f;
        public static final int down_pb=0x7f0a013e;
        public static final int dragger=0x7f0a00b3;
        public static final int edit_confirm_psd=0x7f0a00da;
        public static final int edit_new_psd=0x7f0a00d9;
        public static final int fast_position=0x7f0a009b;
        public static final int feedback_email=0x7f0a0055;
        public static final int feedback_mobphone=0x7f0a0054;
        public static final int feedback_type=0x7f0a0052;
        public static final int feedbacklayout=0x7f0a0051;
        public static final int film=0x7f0a0057;
        public static final int film_grid=0x7f0a0016;
        public static final int furtherBtn=0x7f0a0010;
        public static final int hd=0x7f0a0013;
        public static final int image=0x7f0a005a;
        public static final int imageBtn1=0x7f0a0071;
        public static final int imageBtn2=0x7f0a0073;
        public static final int imgSingle=0x7f0a0058;
        public static final int img_background=0x7f0a0040;
        public static final int imgv_gallery_item=0x7f0a006b;
        public static final int imgv_icon=0x7f0a00f8;
        public static final int imgv_poster=0x7f0a006c;
        public static final int layout_smartcard=0x7f0a0086;
        public static final int line3=0x7f0a00ba;
        public static final int linearLayout1=0x7f0a001f;
        public static final int lineary1=0x7f0a0037;
        public static final int lineary_btn=0x7f0a0035;
        public static final int lineay_episode_firstLevel=0x7f0a0034;
        public static final int live_btn=0x7f0a0079;
        public static final int ll=0x7f0a00eb;
        public static final int lvChannelItem=0x7f0a00f3;
        public static final int multi_img=0x7f0a005b;
        public static final int myaccountlayout=0x7f0a010e;
        public static final int myfavoritelayout=0x7f0a0122;
        public static final int myuser_category=0x7f0a00f9;
        public static final int n_progress=0x7f0a0141;
        public static final int n_text=0x7f0a0140;
        public static final int n_title=0x7f0a013f;
        public static final int newestBtn=0x7f0a000c;
        public static final int playpad=0x7f0a003e;
        public static final int playpad_videoview=0x7f0a00aa;
        public static final int playrecordlayout=0x7f0a0132;
        public static final int playtv=0x7f0a003d;
        public static final int playtv_backgroud=0x7f0a00ab;
        public static final int playtv_control_btn=0x7f0a00c2;
        public static final int playtv_duration=0x7f0a00c8;
        public static final int playtv_footer=0x7f0a00a2;
        public static final int playtv_header=0x7f0a00ac;
        public static final int playtv_lock_btn=0x7f0a00c0;
        public static final int playtv_nav_back_btn=0x7f0a00ad;
        public static final int playtv_nav_stop_btn=0x7f0a00ae;
        public static final int playtv_nav_title=0x7f0a00af;
        public static final int playtv_next_btn=0x7f0a00c3;
        public static final int playtv_pad_btn=0x7f0a00c1;
        public static final int playtv_play_btn=0x7f0a00c4;
        public static final int playtv_playtime=0x7f0a00c6;
        public static final int playtv_previous_btn=0x7f0a00c5;
        public static final int playtv_right=0x7f0a00b0;
        public static final int playtv_right_menu=0x7f0a00b1;
        public static final int playtv_seekbar_btn=0x7f0a00c7;
        public static final int playtv_sound_bar=0x7f0a00a0;
        public static final int playtv_unlock_btn=0x7f0a00bc;
        public static final int price=0x7f0a005e;
        public static final int progressBar1=0x7f0a00cb;
        public static final int pull_to_load_image=0x7f0a00cf;
        public static final int pull_to_load_progress=0x7f0a00ce;
        public static final int pull_to_load_text=0x7f0a00d0;
        public static final int pull_to_refresh_header=0x7f0a00cd;
        public static final int pull_to_refresh_progress=0x7f0a00d1;
        public static final int pull_to_refresh_updated_at=0x7f0a00d4;
        public static final int radioBtn_advisory=0x7f0a012e;
        public static final int radioBtn_demand=0x7f0a012d;
        public static final int radioBtn_other=0x7f0a012f;
        public static final int radioBtn_question=0x7f0a012b;
        public static final int radioBtn_suggestion=0x7f0a012c;
        public static final int rcip=0x7f0a0093;
        public static final int rcport=0x7f0a0094;
        public static final int relativelayout=0x7f0a00ea;
        public static final int right=0x7f0a0005;
        public static final int rlayout_top=0x7f0a0007;
        public static final int score_textview=0x7f0a0026;
        public static final int search_btn=0x7f0a00de;
        public static final int search_button=0x7f0a00e1;
        public static final int search_image_close=0x7f0a00dd;
        public static final int search_list=0x7f0a00df;
        public static final int search_text=0x7f0a00dc;
        public static final int search_tv=0x7f0a00e0;
        public static final int segment=0x7f0a00a4;
        public static final int segmentButton=0x7f0a003a;
        public static final int selection_name=0x7f0a00e7;
        public static final int sound_big_btn=0x7f0a00bd;
        public static final int sound_low_btn=0x7f0a00be;
        public static final int sound_silence_btn=0x7f0a00bf;
        public static final int standard=0x7f0a0014;
        public static final int sv=0x7f0a0039;
        public static final int sview=0x7f0a0080;
        public static final int text_autologin=0x7f0a008d;
        public static final int textv_cardId=0x7f0a0097;
        public static final int textv_cardName=0x7f0a0096;
        public static final int textv_playing=0x7f0a001a;
        public static final int textv_smartcard=0x7f0a00d7;
        public static final int textv_title=0x7f0a0043;
        public static final int time=0x7f0a0078;
        public static final int title=0x7f0a003c;
        public static final int top=0x7f0a0002;
        public static final int tv=0x7f0a013d;
        public static final int tvFriday=0x7f0a00f0;
        public static final int tvLayout=0x7f0a00e8;
        public static final int tvMonday=0x7f0a00ec;
        public static final int tvName=0x7f0a0059;
        public static final int tvNext=0x7f0a00bb;
        public static final int tvPlayer=0x7f0a00b5;
        public static final int tvSunday=0x7f0a00f2;
        public static final int tvThursday=0x7f0a00ef;
        public static final int tvTime=0x7f0a00f5;
        public static final int tvTitle=0x7f0a00f7;
        public static final int tvTuesday=0x7f0a00ed;
        public static final int tvUp=0x7f0a00b9;
        public static final int tvWednesday=0x7f0a00ee;
        public static final int tvorpad_processLayout=0x7f0a00ca;
        public static final int uc_btn_resetpwd=0x7f0a0113;
        public static final int uc_btn_submit=0x7f0a0121;
        public static final int uc_te_idnumber=0x7f0a011e;
        public static final int uc_te_newpwd=0x7f0a011f;
        public static final int uc_te_repeatpwd=0x7f0a0120;
        public static final int uc_tv_mycity=0x7f0a0111;
        public static final int uc_tv_smartcardid=0x7f0a010f;
        public static final int uc_tv_smartcardid2=0x7f0a011d;
        public static final int uc_v_logininfo=0x7f0a00fb;
        public static final int uc_v_resetpwd=0x7f0a011c;
        public static final int ucm_row_txt=0x7f0a0131;
        public static final int userLoginDialogBtn=0x7f0a0088;
        public static final int user_category_rate=0x7f0a00fd;
        public static final int user_commit=0x7f0a0101;
        public static final int user_current_group=0x7f0a00ff;
        public static final int user_importcategory=0x7f0a0100;
        public static final int user_relative=0x7f0a0114;
        public static final int video_percent=0x7f0a00a7;
        public static final int viewGroup=0x7f0a0069;
        public static final int volume=0x7f0a003b;
    }
    public static final class integer {

        public static final int dragged_item_fade_out_duration=0x7f0c0000;
    }
    
    public static final class interpolator {
        public static final int accelerate_quad=0x7f050000;
        public static final int decelerate_quad=0x7f050001;
    }
    
    public static final class layout {
        public static final int category_bar_widget=0x7f030000;
        public static final int desktop_gridview_item=0x7f030002;
        public static final int detail_film=0x7f030003;
        public static final int detail_music=0x7f030004;
        public static final int detail_tv=0x7f030005;
        public static final int dialog=0x7f030006;
        public static final int dialog_send_msg=0x7f030007;
        public static final int dialog_share_platform=0x7f030008;
        public static final int feedback=0x7f030009;
        public static final int gallery1=0x7f03000a;
        public static final int grid_item=0x7f03000b;
        public static final int gridview=0x7f03000c;
        public static final int home=0x7f03000d;
        public static final int home_grid_item=0x7f03000f;
        public static final int imagesegment=0x7f030011;
        public static final int list_item=0x7f030012;
        public static final int livechannel=0x7f030015;
        public static final int main=0x7f03001a;
        public static final int ottchannel=0x7f03001d;
        public static final int ottchannel_seg=0x7f03001e;
        public static final int picture_item=0x7f03001f;
        public static final int playtv=0x7f030020;
        public static final int pop=0x7f030021;
        public static final int pop_item=0x7f030022;
        public static final int refresh_footer=0x7f030023;
        public static final int refresh_header=0x7f030024;
        public static final int segmentdata=0x7f030028;
        public static final int segmentimage=0x7f030029;
        public static final int segmentweek=0x7f03002a;
        public static final int selections_item=0x7f03002b;
        public static final int test=0x7f03002d;
        public static final int tvback_channel_item=0x7f03002f;
        public static final int tvback_item=0x7f030030;
        public static final int user_category=0x7f030031;
        public static final int more_item=0x7f03001b;
        public static final int usercenter=0x7f030033;
        public static final int usercenter_favorite_row=0x7f030036;
        public static final int usercenter_record_row=0x7f03003a;
        public static final int usercenter_account=0x7f030034;
        public static final int usercenter_menu_row=0x7f030038;
        public static final int usercenter_favorite=0x7f030035;
        public static final int usercenter_record=0x7f030039;
        public static final int usercenter_feedback=0x7f030037;
        public static final int live_week_item=0x7f030014;
        public static final int version_download=0x7f03003b;
        public static final int version_notify=0x7f03003c;
        public static final int user_configuration=0x7f030032;
        public static final int desktop=0x7f030001;
        public static final int home_gallery_item=0x7f03000e;
        public static final int home_list_item=0x7f030010;
        public static final int live_item=0x7f030013;
        public static final int login=0x7f030016;
        public static final int login_configuration=0x7f030017;
        public static final int login_multicard_dialog=0x7f030018;
        public static final int login_multicard_list_item=0x7f030019;
        public static final int mychannel=0x7f03001c;
        public static final int reset_psd=0x7f030025;
        public static final int searchdialog=0x7f030026;
        public static final int searchdialog_item=0x7f030027;
        public static final int singletextview=0x7f03002c;
        public static final int tvback=0x7f03002e;
        public static final int welcome=0x7f03003d;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int switcher_open=0x7f070004;
        public static final int switcher_close=0x7f070005;
        public static final int share_content_first=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int ConnectRefused=0x7f0700f3;
        public static final int ConnectReset=0x7f0700f4;
        public static final int ConnectTimeOut=0x7f0700f2;
        public static final int all=0x7f070013;
        public static final int alphabet=0x7f070011;
        public static final int auth_exception=0x7f07009c;
        public static final int auth_failed=0x7f07009b;
        public static final int auth_success=0x7f07009a;
        public static final int backmobile=0x7f0700f7;
        public static final int backpad=0x7f0700f8;
        public static final int backtv=0x7f0700f6;
        public static final int balance_not_enough=0x7f07008c;
        public static final int below_one=0x7f07008d;
        public static final int bind=0x7f070098;
        public static final int btn_user_category=0x7f07006a;
        public static final int channel_add_limit=0x7f070113;
        public static final int channel_no_addplaylist=0x7f070114;
        public static final int choose_drama=0x7f070039;
        public static final int close=0x7f070045;
        public static final int collecte=0x7f07001c;
        public static final int collecte_add_successful=0x7f07001b;
        public static final int collecte_delete_my_successful=0x7f07001e;
        public static final int collecte_delete_successful=0x7f07001d;
        public static final int collecte_successful=0x7f07001a;
        public static final int collected=0x7f070019;
        public static final int collection_channel=0x7f070102;
        public static final int confirm=0x7f070089;
        public static final int confirm_psd=0x7f070053;
        public static final int confirm_psd_hint=0x7f070054;
        public static final int data_exception=0x7f0700f5;
        public static final int defaultc=0x7f07000d;
        public static final int delete_data=0x7f070088;
        public static final int detail_btn_add=0x7f070036;
        public static final int detail_btn_close=0x7f070037;
        public static final int detail_btn_fav=0x7f070035;
        public static final int detail_btn_pad_play=0x7f070034;
        public static final int detail_btn_play=0x7f070033;
        public static final int detail_point=0x7f07001f;
        public static final int detail_txt_desc=0x7f07002f;
        public static final int detail_txt_director=0x7f07002b;
        public static final int detail_txt_episode=0x7f070030;
        public static final int detail_txt_price=0x7f07008b;
        public static final int detail_txt_singer=0x7f07002e;
        public static final int detail_txt_starttime=0x7f07002d;
        public static final int detail_txt_type=0x7f07002a;
        public static final int detail_txt_year=0x7f07002c;
        public static final int dialog_cancel=0x7f070008;
        public static final int dialog_msg_network_fail=0x7f07000a;
        public static final int dialog_msg_quit=0x7f07000b;
        public static final int dialog_ok=0x7f070009;
        public static final int dialog_progress_tip=0x7f0700ba;
        public static final int dialog_tip=0x7f070007;
        public static final int drama=0x7f070025;
        public static final int drama_end=0x7f070027;
        public static final int drama_first=0x7f070026;
        public static final int drama_single=0x7f070029;
        public static final int drama_upgrade=0x7f070028;
        public static final int feedback_comfirm=0x7f070084;
        public static final int feedbackok=0x7f0700a5;
        public static final int finish=0x7f070044;
        public static final int framework_tab_search=0x7f07007e;
        public static final int friday=0x7f0700c0;
        public static final int friday1=0x7f0700c7;
        public static final int further=0x7f070012;
        public static final int hava_watch=0x7f07008e;
        public static final int hd=0x7f070014;
        public static final int hello_world=0x7f070003;
        public static final int hotest=0x7f07000f;
        public static final int hour=0x7f070090;
        public static final int identity=0x7f07004f;
        public static final int identity_hint=0x7f070050;
        public static final int ig_app_level_device_type_invalid=0x7f0700f0;
        public static final int ig_app_level_user_invalid=0x7f0700ef;
        public static final int ig_system_level_resource_lack=0x7f0700ee;
        public static final int ig_system_level_system_error=0x7f0700ed;
        public static final int ig_system_level_system_guard=0x7f0700ec;
        public static final int ik_app_level_authorization_invalid=0x7f0700d6;
        public static final int ik_app_level_channel_noexit=0x7f0700dd;
        public static final int ik_app_level_no_money=0x7f0700da;
        public static final int ik_app_level_no_order=0x7f0700d9;
        public static final int ik_app_level_resource_noexist=0x7f0700d8;
        public static final int ik_app_level_session_invalid=0x7f0700db;
        public static final int ik_app_level_terminal_type_invalid=0x7f0700dc;
        public static final int ik_app_level_volume_outofrange=0x7f0700d7;
        public static final int ik_message_code_app_exit=0x7f0700eb;
        public static final int ik_message_code_list_all_play_finish=0x7f0700e3;
        public static final int ik_message_code_list_no_money=0x7f0700e6;
        public static final int ik_message_code_list_no_order=0x7f0700e5;
        public static final int ik_message_code_list_resource_noexist=0x7f0700e4;
        public static final int ik_message_code_list_single_play_finish=0x7f0700e2;
        public static final int ik_message_code_list_terminal_type_invalid=0x7f0700e1;
        public static final int ik_message_code_operation_timeout=0x7f0700ea;
        public static final int ik_message_code_otherplace_login=0x7f0700e9;
        public static final int ik_message_code_resource_lack=0x7f0700e8;
        public static final int ik_message_code_state_play_control_lost=0x7f0700e0;
        public static final int ik_message_code_state_play_finish=0x7f0700df;
        public static final int ik_message_code_state_playing=0x7f0700de;
        public static final int ik_message_code_system_error=0x7f0700e7;
        public static final int ik_system_level_resource_lack=0x7f0700d4;
        public static final int ik_system_level_system_busy=0x7f0700d5;
        public static final int ik_system_level_system_error=0x7f0700d3;
        public static final int key_identity=0x7f0700af;
        public static final int key_ip=0x7f0700ac;
        public static final int key_port=0x7f0700ad;
        public static final int key_psd=0x7f0700b0;
        public static final int key_user=0x7f0700ae;
        public static final int latest=0x7f07000e;
        public static final int listshow_sort=0x7f070016;
        public static final int listshow_sort_asce=0x7f070018;
        public static final int listshow_sort_desc=0x7f070017;
        public static final int live_now_play=0x7f070101;
        public static final int login=0x7f070042;
        public static final int login_auto=0x7f07004d;
        public static final int login_city=0x7f07004c;
        public static final int login_error_card_isnull=0x7f070056;
        public static final int login_error_card_length=0x7f070055;
        public static final int login_error_city_isnull=0x7f070058;
        public static final int login_error_ip_isnull=0x7f070059;
        public static final int login_error_psd_isnull=0x7f070057;
        public static final int login_fail=0x7f070127;
        public static final int login_isloading=0x7f07005d;
        public static final int login_pet_tip=0x7f07005f;
        public static final int login_petname=0x7f070046;
        public static final int login_petname_hint=0x7f070047;
        public static final int login_psd=0x7f070048;
        public static final int login_psd_hint=0x7f070049;
        public static final int login_showpsd=0x7f07004e;
        public static final int login_smartcard=0x7f07004a;
        public static final int login_smartcard_hint=0x7f07004b;
        public static final int menu_settings=0x7f070006;
        public static final int message_success=0x7f0700d2;
        public static final int mina_connrefused=0x7f07011d;
        public static final int mina_connrefused_en=0x7f070122;
        public static final int mina_connreset=0x7f07011e;
        public static final int mina_connreset_en=0x7f070123;
        public static final int mina_netconnfail=0x7f07011b;
        public static final int mina_netconnfail_en=0x7f070120;
        public static final int mina_netconntimeout=0x7f07011c;
        public static final int mina_netconntimeout_en=0x7f070121;
        public static final int mina_sendtimeout=0x7f07011a;
        public static final int mina_sendtimeout_en=0x7f07011f;
        public static final int minute=0x7f070091;
        public static final int monday=0x7f0700bc;
        public static final int monday1=0x7f0700c3;
        public static final int music_intro=0x7f070023;
        public static final int music_programe_list=0x7f070022;
        public static final int net_connecte_fail=0x7f070104;
        public static final int new_psd=0x7f070051;
        public static final int new_psd_hint=0x7f070052;
        public static final int no_balance_message=0x7f07000c;
        public static final int om_tip=0x7f0700ab;
        public static final int operate_success=0x7f07008a;
        public static final int play_auto_next=0x7f070040;
        public static final int play_auto_pre=0x7f07003f;
        public static final int play_device_nosupport=0x7f070024;
        public static final int play_next_video=0x7f070041;
        public static final int play_stop=0x7f070085;
        public static final int play_vod_message=0x7f070086;
        public static final int playchannel_add=0x7f07010d;
        public static final int playchannel_complete=0x7f070117;
        public static final int playchannel_confirmDel=0x7f070119;
        public static final int playchannel_del=0x7f07010f;
        public static final int playchannel_delFailture=0x7f070110;
        public static final int playchannel_delSuccessed=0x7f070111;
        public static final int playchannel_edit=0x7f070115;
        public static final int playchannel_movice=0x7f070116;
        public static final int playchannel_playing=0x7f070118;
        public static final int playchannel_repeat=0x7f07010e;
        public static final int playchannel_repeatSuccess=0x7f070112;
        public static final int playontv_successful=0x7f070103;
        public static final int playurl_invalide=0x7f07003c;
        public static final int playvideo_nosupport_pad=0x7f07003d;
        public static final int playvideo_nosupport_tv=0x7f07003e;
        public static final int plot=0x7f070021;
        public static final int post_data=0x7f07005e;
        public static final int progress_loading=0x7f070100;
        public static final int progressshow=0x7f0700ff;
        public static final int pull_to_refresh_footer_last=0x7f0700a4;
        public static final int pull_to_refresh_footer_pull_label=0x7f0700a2;
        public static final int pull_to_refresh_footer_refreshing_label=0x7f0700a3;
        public static final int pull_to_refresh_footer_release_label=0x7f0700a1;
        public static final int pull_to_refresh_pull_label=0x7f07009e;
        public static final int pull_to_refresh_refreshing_label=0x7f0700a0;
        public static final int pull_to_refresh_release_label=0x7f07009f;
        public static final int rate=0x7f070031;
        public static final int reset_psd_error_identity_isnull=0x7f07005a;
        public static final int reset_psd_error_psd_inconformity=0x7f07005c;
        public static final int reset_psd_error_psd_isnull=0x7f07005b;
        public static final int resetpsd=0x7f070043;
        public static final int resumegrade=0x7f070010;
        public static final int rmb=0x7f070032;
        public static final int saturday=0x7f0700c1;
        public static final int saturday1=0x7f0700c8;
        public static final int search_input=0x7f070106;
        public static final int search_limit_blank=0x7f07010a;
        public static final int search_no_match=0x7f070109;
        public static final int search_result=0x7f07010b;
        public static final int search_search=0x7f070105;
        public static final int searching_wait=0x7f070108;
        public static final int share=0x7f070020;
        public static final int share_content_latter=0x7f07009d;
        public static final int share_renren=0x7f070094;
        public static final int share_sina=0x7f070092;
        public static final int share_tecent=0x7f070093;
        public static final int standard=0x7f070015;
        public static final int sunday=0x7f0700c2;
        public static final int sunday1=0x7f0700c9;
        public static final int system_err_id=0x7f0700f1;
        public static final int takecity_failture=0x7f070065;
        public static final int thursday=0x7f0700bf;
        public static final int thursday1=0x7f0700c6;
        public static final int tip=0x7f070087;
        public static final int tip_send=0x7f070095;
        public static final int tip_send_empty=0x7f070097;
        public static final int tip_send_error=0x7f070096;
        public static final int title_usergroup=0x7f0700fe;
        public static final int today=0x7f0700bb;
        public static final int tuesday=0x7f0700bd;
        public static final int tuesday1=0x7f0700c4;
        public static final int tvDown=0x7f07003b;
        public static final int tvUp=0x7f07003a;
        public static final int unbind=0x7f070099;
        public static final int uopdateservice_failture=0x7f0700d1;
        public static final int updaeservice_new=0x7f0700ca;
        public static final int update_time=0x7f070107;
        public static final int updateservice_done=0x7f0700d0;
        public static final int updateservice_log=0x7f0700cc;
        public static final int updateservice_next=0x7f0700ce;
        public static final int updateservice_up=0x7f0700cf;
        public static final int updateservice_update=0x7f0700cd;
        public static final int updateservice_version=0x7f0700cb;
        public static final int user_cancel=0x7f0700b8;
        public static final int user_category_info=0x7f0700b2;
        public static final int user_category_rate=0x7f0700b4;
        public static final int user_center=0x7f070066;
        public static final int user_center_clear=0x7f07006e;
        public static final int user_center_collect=0x7f070068;
        public static final int user_center_continue_play=0x7f07006f;
        public static final int user_center_delete=0x7f07006d;
        public static final int user_center_edit=0x7f07006c;
        public static final int user_center_error_content_illegal=0x7f07007d;
        public static final int user_center_error_content_null=0x7f07007c;
        public static final int user_center_help=0x7f07006b;
        public static final int user_center_help_advisory=0x7f07007a;
        public static final int user_center_help_content=0x7f070074;
        public static final int user_center_help_demand=0x7f070079;
        public static final int user_center_help_email=0x7f070076;
        public static final int user_center_help_other=0x7f07007b;
        public static final int user_center_help_phone=0x7f070075;
        public static final int user_center_help_question=0x7f070077;
        public static final int user_center_help_suggestion=0x7f070078;
        public static final int user_center_help_title=0x7f070073;
        public static final int user_center_play_next=0x7f070071;
        public static final int user_center_playcontinue_error=0x7f070060;
        public static final int user_center_record=0x7f070067;
        public static final int user_center_replay=0x7f070070;
        public static final int user_center_user=0x7f070069;
        public static final int user_center_user_exit=0x7f070072;
        public static final int user_commit=0x7f0700b7;
        public static final int user_commit_success=0x7f070081;
        public static final int user_configuration_logininfo=0x7f070126;
        public static final int user_configuration_server=0x7f070124;
        public static final int user_configuration_user=0x7f070125;
        public static final int user_current_group=0x7f0700b6;
        public static final int user_failture=0x7f070080;
        public static final int user_importcategory=0x7f0700b9;
        public static final int user_info=0x7f0700b1;
        public static final int user_mode=0x7f0700b5;
        public static final int user_playlist=0x7f07010c;
        public static final int user_rate=0x7f0700b3;
        public static final int user_single=0x7f070083;
        public static final int user_success=0x7f07007f;
        public static final int user_total=0x7f070082;
        public static final int usergroup_commit=0x7f0700fc;
        public static final int usergroup_edit_success=0x7f0700fd;
        public static final int usergroup_empty=0x7f0700f9;
        public static final int usergroup_inconformity=0x7f0700fb;
        public static final int usergroup_overload=0x7f0700fa;
        public static final int videoservice_play=0x7f070038;
        public static final int vod_commit=0x7f070062;
        public static final int vod_hint_boip=0x7f0700a7;
        public static final int vod_hint_boport=0x7f0700a8;
        public static final int vod_hint_rcip=0x7f0700a9;
        public static final int vod_hint_rcport=0x7f0700aa;
        public static final int vod_login_city_message=0x7f070064;
        public static final int vod_login_message=0x7f070063;
        public static final int vod_resetpassword=0x7f070061;
        public static final int vod_user_configure=0x7f0700a6;
        public static final int watched=0x7f07008f;
        public static final int wednesday=0x7f0700be;
        public static final int wednesday1=0x7f0700c5;
    }
    public static final class style {
        public static final int AppTheme=0x7f080001;
        public static final int ShareDialog = 0x7f08001f;
        public static final int AppBaseTheme=0x7f080000;
        public static final int Btn_UserCenter_Text=0x7f08001b;
        public static final int Button=0x7f080006;
        public static final int DefaultShareDialog=0x7f080002;
        public static final int Detail_Button=0x7f08000d;
        public static final int Detail_Info=0x7f08000f;
        public static final int Detail_Movie_Name=0x7f08000e;
        public static final int Detail_Poster=0x7f080008;
        public static final int Detail_Row=0x7f080009;
        public static final int DialogWindowAnim=0x7f080021;
        public static final int Float_Score=0x7f08000b;
        public static final int Int_Score=0x7f08000a;
        public static final int SegmentButton=0x7f080005;
        public static final int SendMsgDialog=0x7f080020;
        public static final int TextView=0x7f080004;
        public static final int Text_Score=0x7f08000c;
        public static final int Title=0x7f080016;
        public static final int animation_translucent=0x7f080019;
        public static final int channelgrid_btn=0x7f080062;
        public static final int detail_btn=0x7f080007;
        public static final int detail_film_detail_iv_poster=0x7f080028;
        public static final int detail_film_linearLayout1=0x7f080026;
        public static final int detail_film_linearLayoutimage=0x7f080027;
        public static final int detail_ratingBar=0x7f08001a;
        public static final int detail_tv_scroll_height=0x7f080060;
        public static final int detal_film_detail_btn_close=0x7f080024;
        public static final int detal_film_detail_tv_title=0x7f080025;
        public static final int file_detail_star_margintop=0x7f080050;
        public static final int file_picitem_height=0x7f080043;
        public static final int film_detail_scrool_height=0x7f08004f;
        public static final int font_22_to_18=0x7f080053;
        public static final int font_23_20=0x7f08005b;
        public static final int font_24_22=0x7f080055;
        public static final int font_size_18_14=0x7f080046;
        public static final int font_size_18_16=0x7f080045;
        public static final int font_size_20_18=0x7f080044;
        public static final int handle_style=0x7f08001e;
        public static final int home_bottom_height=0x7f08002f;
        public static final int home_bottom_padding=0x7f080037;
        public static final int home_gallery=0x7f080057;
        public static final int home_gallery_font=0x7f080034;
        public static final int home_gallery_intro_font=0x7f080035;
        public static final int home_gallery_item_image=0x7f08002a;
        public static final int home_gallery_viewgroup=0x7f080058;
        public static final int home_grid_item_image_height=0x7f08002c;
        public static final int home_list_item_height=0x7f08002b;
        public static final int imgagesment_margin=0x7f08005c;
        public static final int login_btn_text=0x7f080012;
        public static final int login_btn_top=0x7f08002d;
        public static final int login_edittext=0x7f080013;
        public static final int login_rember_display=0x7f080033;
        public static final int login_spinner=0x7f080014;
        public static final int login_textview=0x7f080011;
        public static final int margin_top_20_10=0x7f08004d;
        public static final int ott_bottom_margin=0x7f080048;
        public static final int ott_scroll_heigth=0x7f080047;
        public static final int ott_video_showheight=0x7f08004a;
        public static final int play_font_size=0x7f080032;
        public static final int play_list_img_width_height=0x7f08004b;
        public static final int play_list_price_widht=0x7f080063;
        public static final int playtv_control_width=0x7f080022;
        public static final int playtv_seekbar_width=0x7f080023;
        public static final int resetpsd_btn_top=0x7f08002e;
        public static final int searchButton=0x7f080015;
        public static final int search_close_size=0x7f080030;
        public static final int search_dialog_name_margin=0x7f080061;
        public static final int search_image_close_marginleft=0x7f080052;
        public static final int search_list_itme_margin=0x7f080054;
        public static final int search_text_width=0x7f080051;
        public static final int search_title_height=0x7f080039;
        public static final int search_title_size=0x7f080031;
        public static final int search_width_height=0x7f080038;
        public static final int segment1_height=0x7f08005d;
        public static final int segment_height=0x7f080059;
        public static final int segment_image_width_height=0x7f080042;
        public static final int segmentdata_width=0x7f08005f;
        public static final int segmentweek_height=0x7f08005a;
        public static final int sharetextsize=0x7f080003;
        public static final int sound_seekbar_width=0x7f080029;
        public static final int textplay_width_height=0x7f08005e;
        public static final int theme_dialog=0x7f080018;
        public static final int theme_transparent=0x7f080017;
        public static final int tvBackWeek=0x7f080010;
        public static final int tv_detail_img_width_height=0x7f08004c;
        public static final int tv_detail_scroll_top=0x7f080036;
        public static final int tv_detail_star_margintop=0x7f08004e;
        public static final int user_center_help_edittext=0x7f08001d;
        public static final int user_center_help_edittextcontent=0x7f08001c;
        public static final int useraccount_resetpwd_font=0x7f08003f;
        public static final int useraccount_share_listmargin=0x7f08003d;
        public static final int useraccount_share_sina=0x7f08003e;
        public static final int usercenter_btn_finish_width=0x7f08003a;
        public static final int usercenter_help_detail_top=0x7f080041;
        public static final int usercenter_help_title_top=0x7f080040;
        public static final int usercenter_version_font=0x7f08003c;
        public static final int usercenter_width=0x7f08003b;
        public static final int video_margin_bottom=0x7f080056;
        public static final int voice_seekbar_height=0x7f080049;
        
    }
    public static final class styleable {
        /**
        <ul>
        <li>{@link #DrawOutPanel_animationDuration com.quadatec.hd.activity:animationDuration}</li>
        <li>{@link #DrawOutPanel_position com.quadatec.hd.activity:position}</li>
        <li>{@link #DrawOutPanel_linearFlying com.quadatec.hd.activity:linearFlying}</li>
        <li>{@link #DrawOutPanel_openedHandle com.quadatec.hd.activity:openedHandle}</li>
        <li>{@link #DrawOutPanel_closedHandle com.quadatec.hd.activity:closedHandle}</li>
        </ul>
         */
        public static final int[] DrawOutPanel = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#animationDuration}
          attribute's value can be found in the {@link #DrawOutPanel} array.
          @attr name com.quadatec.hd.activity:animationDuration
        */
        public static final int DrawOutPanel_animationDuration = 0;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#position}
          attribute's value can be found in the {@link #DrawOutPanel} array.
          @attr name com.quadatec.hd.activity:position
        */
        public static final int DrawOutPanel_position = 1;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#linearFlying}
          attribute's value can be found in the {@link #DrawOutPanel} array.
          @attr name com.quadatec.hd.activity:linearFlying
        */
        public static final int DrawOutPanel_linearFlying = 2;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#openedHandle}
          attribute's value can be found in the {@link #DrawOutPanel} array.
          @attr name com.quadatec.hd.activity:openedHandle
        */
        public static final int DrawOutPanel_openedHandle = 3;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#closedHandle}
          attribute's value can be found in the {@link #DrawOutPanel} array.
          @attr name com.quadatec.hd.activity:closedHandle
        */
        public static final int DrawOutPanel_closedHandle = 4;
        public static final int[] FurtherBarWidget = {
            0x7f010003
        };
        /**
         * <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#class_type}
         * attribute's value can be found in the {@link #FurtherBarWidget} array.
         * @attr name com.quadatec.hd.activity:class_type
         */
        public static final int FurtherBarWidget_class_type = 0;
        public static final int[] Lyr = {
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016
        };
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#hdorientation}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:hdorientation
        */
        public static final int Lyr_hdorientation = 0;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#handle}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:handle
        */
        public static final int Lyr_handle = 1;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#up}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:up
        */
        public static final int Lyr_up = 2;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#next}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:next
        */
        public static final int Lyr_next = 3;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#content}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:content
        */
        public static final int Lyr_content = 4;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#bottomOffset}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:bottomOffset
        */
        public static final int Lyr_bottomOffset = 5;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#topOffset}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:topOffset
        */
        public static final int Lyr_topOffset = 6;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#allowSingleTap}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:allowSingleTap
        */
        public static final int Lyr_allowSingleTap = 7;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#animateOnClick}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:animateOnClick
        */
        public static final int Lyr_animateOnClick = 8;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#img}
          attribute's value can be found in the {@link #Lyr} array.
          @attr name com.quadatec.hd.activity:img
        */
        public static final int Lyr_img = 9;
        public static final int[] PosterGallery = {
            0x7f010017
        };
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#space}
          attribute's value can be found in the {@link #PosterGallery} array.
          @attr name com.quadatec.hd.activity:space
        */
        public static final int PosterGallery_space = 0;
        public static final int[] SlidingButton = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#bgOnImage}
          attribute's value can be found in the {@link #SlidingButton} array.
          @attr name com.quadatec.hd.activity:bgOnImage
        */
        public static final int SlidingButton_bgOnImage = 0;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#bgOffImage}
          attribute's value can be found in the {@link #SlidingButton} array.
          @attr name com.quadatec.hd.activity:bgOffImage
        */
        public static final int SlidingButton_bgOffImage = 1;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#switchImage}
          attribute's value can be found in the {@link #SlidingButton} array.
          @attr name com.quadatec.hd.activity:switchImage
        */
        public static final int SlidingButton_switchImage = 2;
        public static final int[] SmoothButton = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#transitionDrawable}
          attribute's value can be found in the {@link #SmoothButton} array.
          @attr name com.quadatec.hd.activity:transitionDrawable
        */
        public static final int SmoothButton_transitionDrawable = 0;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#transitionDrawableLength}
          attribute's value can be found in the {@link #SmoothButton} array.
          @attr name com.quadatec.hd.activity:transitionDrawableLength
        */
        public static final int SmoothButton_transitionDrawableLength = 1;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#transitionTextColorUp}
          attribute's value can be found in the {@link #SmoothButton} array.
          @attr name com.quadatec.hd.activity:transitionTextColorUp
        */
        public static final int SmoothButton_transitionTextColorUp = 2;
        /**
          <p>This symbol is the offset where the {@link com.quadatec.hd.activity.R.attr#transitionTextColorDown}
          attribute's value can be found in the {@link #SmoothButton} array.
          @attr name com.quadatec.hd.activity:transitionTextColorDown
        */
        public static final int SmoothButton_transitionTextColorDown = 3;
    };
}
