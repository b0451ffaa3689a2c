package com.dradenix.mjliewview;

public final class R {
  public static final class id {

    public static final int iv_gag=0x7f0f0988;

    public static final int iv_gdt_skip=0x7f0f078f;

    public static final int iv_go_search;

    public static final int iv_icon;

    public static final int iv_image=0x7f0f0223;

    public static final int iv_image_1;

    public static final int iv_image_2;

    public static final int iv_image_3;

    public static final int iv_imageview=0x7f0f0135;

    public static final int iv_item_ad=0x7f0f06a2;

    public static final int iv_item_rank_icon;

    public static final int iv_item_reply_is_owner;

    public static final int iv_line;

    public static final int iv_liveview_search_tips;

    public static final int iv_location;

    public static final int iv_location_big;

    public static final int iv_location_icon;

    public static final int iv_location_small;

    public static final int iv_moji_ad=0x7f0f07f9;

    public static final int iv_moji_ad_close=0x7f0f0374;

    public static final int iv_moji_ad_icon=0x7f0f0865;

    public static final int iv_moji_ad_pic=0x7f0f0373;

    public static final int iv_moji_ad_pic_live=0x7f0f06e0;

    public static final int iv_more;

    public static final int iv_no_friend;

    public static final int iv_pic1=0x7f0f030b;

    public static final int iv_pic2=0x7f0f030c;

    public static final int iv_pic3=0x7f0f0862;

    public static final int iv_praise;

    public static final int iv_praise_line=0x7f0f0152;

    public static final int iv_red_fans;

    public static final int iv_reply;

    public static final int iv_report=0x7f0f012a;

    public static final int iv_return_top;

    public static final int iv_save_to_sd=0x7f0f0986;

    public static final int iv_select_city_arrow;

    public static final int iv_send_comment_like=0x7f0f0984;

    public static final int iv_silenced=0x7f0f081d;

    public static final int iv_small_gdt_click=0x7f0f0799;

    public static final int iv_small_gdt_logo=0x7f0f0795;

    public static final int iv_small_gdt_splash=0x7f0f0797;

    public static final int iv_splash_logo=0x7f0f078c;

    public static final int iv_stream_ad_label=0x7f0f085e;

    public static final int iv_subject_pic;

    public static final int iv_take_photo;

    public static final int iv_title_back;

    public static final int iv_title_icon=0x7f0f012f;

    public static final int iv_type=0x7f0f08fa;

    public static final int iv_ungag=0x7f0f098a;

    public static final int iv_userpic;

    public static final int iv_value=0x7f0f0848;

    public static final int iv_video_ad_label=0x7f0f086c;

    public static final int iv_voice=0x7f0f0318;

    public static final int jc_video_player_standard=0x7f0f0868;

    public static final int key;

    public static final int layout=0x7f0f0133;

    public static final int layout_bottom=0x7f0f060a;

    public static final int layout_progressbar;

    public static final int layout_top=0x7f0f0611;

    public static final int left=0x7f0f004d;

    public static final int leftBottom=0x7f0f0012;

    public static final int leftTop=0x7f0f0013;

    public static final int linear_progress;

    public static final int listView=0x7f0f08d3;

    public static final int list_picCM;

    public static final int list_websit=0x7f0f0218;

    public static final int listview;

    public static final int liveview_loading_more;

    public static final int liveview_timeview;

    public static final int ll=0x7f0f0555;

    public static final int ll_add_city=0x7f0f0227;

    public static final int ll_click_container=0x7f0f0792;

    public static final int ll_comment;

    public static final int ll_config_nut;

    public static final int ll_container;

    public static final int ll_content;

    public static final int ll_credit_webview=0x7f0f016f;

    public static final int ll_dialog_bottom=0x7f0f084a;

    public static final int ll_first;

    public static final int ll_first_permission_description=0x7f0f06a7;

    public static final int ll_hot_liveview_ranking_country;

    public static final int ll_hot_liveview_ranking_local;

    public static final int ll_hot_liveview_ranking_new;

    public static final int ll_hot_liveview_ranking_oversea;

    public static final int ll_hot_liveview_ranking_world;

    public static final int ll_image=0x7f0f056e;

    public static final int ll_item;

    public static final int ll_item_comment;

    public static final int ll_item_reply_comment;

    public static final int ll_label;

    public static final int ll_left=0x7f0f08e0;

    public static final int ll_liveview_all_hot_btn;

    public static final int ll_liveview_search;

    public static final int ll_liveview_search_tips;

    public static final int ll_location;

    public static final int ll_login_praise;

    public static final int ll_name_content=0x7f0f0800;

    public static final int ll_other_air_nut_btn;

    public static final int ll_personal_header_bg;

    public static final int ll_praise;

    public static final int ll_ranking_list;

    public static final int ll_recommend_title;

    public static final int ll_root=0x7f0f007c;

    public static final int ll_select_city;

    public static final int ll_time_textview=0x7f0f02e0;

    public static final int ll_title=0x7f0f012d;

    public static final int ll_title_bar;

    public static final int ll_video_detail=0x7f0f086d;

    public static final int ll_video_title=0x7f0f086a;

    public static final int load_bar=0x7f0f0a0a;

    public static final int loading=0x7f0f0614;

    public static final int loadingTv;

    public static final int loading_info;

    public static final int loading_layout;

    public static final int loading_progress;

    public static final int loading_view=0x7f0f0007;

    public static final int locating_icon;

    public static final int lv_credit_task=0x7f0f00cc;

    public static final int lv_livevie_search;

    public static final int main_tab_iv=0x7f0f06f2;

    public static final int manual_share_indicator=0x7f0f06f6;

    public static final int manual_share_workspace=0x7f0f06f5;

    public static final int mask=0x7f0f08fc;

    public static final int masker=0x7f0f08d2;

    public static final int message;

    public static final int min=0x7f0f0837;

    public static final int minMax=0x7f0f0828;

    public static final int mj_dialog_list=0x7f0f0829;

    public static final int mj_dialog_list_radio=0x7f0f082b;

    public static final int mj_dialog_list_text=0x7f0f082a;

    public static final int mj_title_bar;

    public static final int month=0x7f0f0834;

    public static final int my_emptylayout=0x7f0f02bd;

    public static final int net_error_layout=0x7f0f02b8;

    public static final int never=0x7f0f0018;

    public static final int nick;

    public static final int no_network_retry_view=0x7f0f0008;

    public static final int no_network_view=0x7f0f0009;

    public static final int no_photo_fl;

    public static final int no_scroll_gridView;

    public static final int numberPassword=0x7f0f0057;

    public static final int options1=0x7f0f08c4;

    public static final int options2=0x7f0f08c5;

    public static final int options3=0x7f0f08c6;

    public static final int optionspicker=0x7f0f08c3;

    public static final int outmost_container=0x7f0f0654;

    public static final int oval=0x7f0f000e;

    public static final int pager;

    public static final int pb;

    public static final int pb_add_city;

    public static final int pb_loading=0x7f0f0191;

    public static final int pb_loading_info=0x7f0f02be;

    public static final int pb_progress=0x7f0f082c;

    public static final int people_num;

    public static final int personal_attention_operate;

    public static final int personal_default_background;

    public static final int personal_layout_msg_refresh_other;

    public static final int personal_photo_blank_space;

    public static final int personal_photo_footer_tx;

    public static final int personal_photo_fragment;

    public static final int personal_photo_list;

    public static final int photographer_listview;

    public static final int point=0x7f0f0827;

    public static final int pop_cancle;

    public static final int pop_share_title_ll=0x7f0f08d4;

    public static final int pos_air_index_middle_banner=0x7f0f0024;

    public static final int pos_air_index_review_list=0x7f0f0025;

    public static final int pos_below_city_selection=0x7f0f0026;

    public static final int pos_discount_entry=0x7f0f0027;

    public static final int pos_discourse_dard=0x7f0f0028;

    public static final int pos_display_window_card=0x7f0f0029;

    public static final int pos_dress_assistant=0x7f0f002a;

    public static final int pos_dress_assistant_card_one=0x7f0f002b;

    public static final int pos_dress_assistant_card_three=0x7f0f002c;

    public static final int pos_dress_assistant_card_two=0x7f0f002d;

    public static final int pos_dress_assistant_clothes=0x7f0f002e;

    public static final int pos_dress_assistant_props=0x7f0f002f;

    public static final int pos_dressing_index=0x7f0f0030;

    public static final int pos_feed_stream_card_center_entry=0x7f0f0031;

    public static final int pos_feed_stream_card_entry=0x7f0f0032;

    public static final int pos_feed_stream_middle_article=0x7f0f0033;

    public static final int pos_game_gate=0x7f0f0034;

    public static final int pos_index_h5_below=0x7f0f0035;

    public static final int pos_little_ink_sister_tips=0x7f0f0036;

    public static final int pos_live_details_bottom=0x7f0f0037;

    public static final int pos_lower_daily_details=0x7f0f0038;

    public static final int pos_my_page_dynamic_menu=0x7f0f0039;

    public static final int pos_my_page_dynamic_menu_two=0x7f0f003a;

    public static final int pos_my_page_find_app=0x7f0f003b;

    public static final int pos_operating_article_central=0x7f0f003c;

    public static final int pos_push_article_middle=0x7f0f003d;

    public static final int pos_splash=0x7f0f003e;

    public static final int pos_tab_page=0x7f0f003f;

    public static final int pos_time_scene_top=0x7f0f0040;

    public static final int pos_time_scene_top_three=0x7f0f0041;

    public static final int pos_time_scene_top_two=0x7f0f0042;

    public static final int pos_time_view_comments_list=0x7f0f0043;

    public static final int pos_voice_broadcast_above=0x7f0f0044;

    public static final int pos_voice_broadcast_under=0x7f0f0045;

    public static final int pos_weather_background=0x7f0f0046;

    public static final int pos_weather_front_page_bottom=0x7f0f0047;

    public static final int pos_weather_front_page_middle=0x7f0f0048;

    public static final int pos_weather_front_page_top=0x7f0f0049;

    public static final int pos_weather_home_index_entry=0x7f0f004a;

    public static final int praiseHead;

    public static final int praiseList;

    public static final int praiseName;

    public static final int praise_layout;

    public static final int pref_back=0x7f0f083b;

    public static final int prize;

    public static final int progress=0x7f0f060c;

    public static final int progressBar_webView=0x7f0f0095;

    public static final int ptr_classic_header_rotate_view=0x7f0f02dd;

    public static final int ptr_classic_header_rotate_view_header_last_update=0x7f0f02dc;

    public static final int ptr_classic_header_rotate_view_header_text=0x7f0f02da;

    public static final int ptr_classic_header_rotate_view_header_title=0x7f0f02db;

    public static final int ptr_classic_header_rotate_view_progressbar=0x7f0f02de;

    public static final int pull_to_refresh_cloud=0x7f0f0889;

    public static final int pull_to_refresh_cloud1=0x7f0f09c1;

    public static final int pull_to_refresh_sun=0x7f0f088a;

    public static final int pull_to_refresh_sun1=0x7f0f09c2;

    public static final int pull_to_refresh_text=0x7f0f088b;

    public static final int pulltofresh;

    public static final int rLayout_pickPhoto=0x7f0f06fd;

    public static final int rLayout_takePhoto=0x7f0f06fc;

    public static final int radio1;

    public static final int radioGroup;

    public static final int range;

    public static final int rangeLayout=0x7f0f0530;

    public static final int rational_negative=0x7f0f0722;

    public static final int rational_positive=0x7f0f071f;

    public static final int rational_text=0x7f0f071e;

    public static final int rational_text_content=0x7f0f0721;

    public static final int rational_text_title=0x7f0f0720;

    public static final int rb_hot;

    public static final int rb_live;

    public static final int rb_liveview;

    public static final int rb_select_one=0x7f0f0839;

    public static final int rb_select_two=0x7f0f083a;

    public static final int rb_user;

    public static final int rc_paused_text;

    public static final int rc_progress_bar;

    public static final int rc_progress_text;

    public static final int rc_title;

    public static final int re_try=0x7f0f02bc;

    public static final int rect=0x7f0f000f;

    public static final int replyBar;

    public static final int replyCancleBtn;

    public static final int replyText;

    public static final int retry=0x7f0f02ba;

    public static final int retry_btn=0x7f0f0a0d;

    public static final int retry_layout=0x7f0f0a0b;

    public static final int retry_title=0x7f0f0a0c;

    public static final int rg_liveview_search;

    public static final int rg_select=0x7f0f0838;

    public static final int rg_tab_group;

    public static final int ri_publish_fail;

    public static final int right=0x7f0f004e;

    public static final int rightBottom=0x7f0f0014;

    public static final int rightTop=0x7f0f0015;

    public static final int riv_item_face;

    public static final int riv_personal_header_logo;

    public static final int riv_presonal_live_view;

    public static final int riv_rank_country_icon;

    public static final int riv_rank_local_icon;

    public static final int riv_rank_new_icon;

    public static final int riv_rank_oversea_icon;

    public static final int riv_rank_world_icon;

    public static final int riv_user_icon;

    public static final int rl=0x7f0f02e5;

    public static final int rl_ad_desc=0x7f0f0867;

    public static final int rl_add_air_nut;

    public static final int rl_address_ok;

    public static final int rl_banner=0x7f0f044b;

    public static final int rl_content_bg=0x7f0f0866;

    public static final int rl_credit_no_data=0x7f0f0170;

    public static final int rl_edit;

    public static final int rl_edit_textview;

    public static final int rl_edit_weather;

    public static final int rl_gdt_full_splash=0x7f0f078b;

    public static final int rl_gdt_skip=0x7f0f078e;

    public static final int rl_gdt_small_splash=0x7f0f0794;

    public static final int rl_gdt_splash=0x7f0f078d;

    public static final int rl_hot_liveview_viewpager=0x7f0f06b6;

    public static final int rl_image=0x7f0f075b;

    public static final int rl_item=0x7f0f0482;

    public static final int rl_item_ad;

    public static final int rl_last_slogin;

    public static final int rl_layout_skip=0x7f0f079a;

    public static final int rl_liveview_all_hot;

    public static final int rl_location_for=0x7f0f08ca;

    public static final int rl_moji_ad=0x7f0f0863;

    public static final int rl_moji_ad_pic=0x7f0f0372;

    public static final int rl_moji_ad_pic_live=0x7f0f06df;

    public static final int rl_moji_ad_title=0x7f0f0864;

    public static final int rl_more_now_liveview;

    public static final int rl_other_air_nut;

    public static final int rl_pic1=0x7f0f085f;

    public static final int rl_pic2=0x7f0f0860;

    public static final int rl_pic3=0x7f0f0861;

    public static final int rl_praise;

    public static final int rl_publisd_fail_item;

    public static final int rl_rank_item;

    public static final int rl_red_dot=0x7f0f0715;

    public static final int rl_reply;

    public static final int rl_root;

    public static final int rl_title_back=0x7f0f00fa;

    public static final int rl_title_bar;

    public static final int rl_video=0x7f0f0605;

    public static final int rl_video_title=0x7f0f0869;

    public static final int rl_weather;

    public static final int rl_wifi_toast=0x7f0f0616;

    public static final int roundImageView=0x7f0f016c;

    public static final int rrl_rize_layout;

    public static final int rv;

    public static final int scroll_view;

    public static final int search;

    public static final int searchBar=0x7f0f03ed;

    public static final int sendBtn;

    public static final int send_blog;

    public static final int separator=0x7f0f03ea;

    public static final int server_error_layout=0x7f0f02bb;

    public static final int shade=0x7f0f0226;

    public static final int shareQR=0x7f0f0900;

    public static final int share_add_shot_layout=0x7f0f06f9;

    public static final int share_common=0x7f0f08ff;

    public static final int share_counting_words=0x7f0f075e;

    public static final int share_del_pic_type2=0x7f0f075d;

    public static final int share_edit_type2=0x7f0f075a;

    public static final int share_image=0x7f0f08fe;

    public static final int share_image_bottom=0x7f0f0903;

    public static final int share_image_top=0x7f0f0901;

    public static final int share_mj_title_bar=0x7f0f06f4;

    public static final int share_pic_type2=0x7f0f075c;

    public static final int share_platform_desc=0x7f0f06fe;

    public static final int share_rl_bottom=0x7f0f0902;

    public static final int share_title=0x7f0f08fd;

    public static final int share_type2=0x7f0f06f7;

    public static final int share_weather_use_layout=0x7f0f06f8;

    public static final int sns_pager;

    public static final int sns_personal_photos_date=0x7f0f0774;

    public static final int sns_personal_photos_date_day;

    public static final int sns_personal_photos_date_ll=0x7f0f0775;

    public static final int sns_personal_photos_date_month;

    public static final int sns_personal_photos_gridview;

    public static final int sns_personal_photos_week;

    public static final int sns_subject_banner;

    public static final int sns_subject_name;

    public static final int sns_subject_time;

    public static final int space=0x7f0f082d;

    public static final int starBar=0x7f0f0796;

    public static final int start=0x7f0f0615;

    public static final int status_layout;

    public static final int subject_time;

    public static final int subject_title;

    public static final int surface_container=0x7f0f0606;

    public static final int tab_scroller_control;

    public static final int tb_titleBar;

    public static final int tbl_header=0x7f0f0169;

    public static final int textPassword=0x7f0f0058;

    public static final int textView=0x7f0f016b;

    public static final int textVisiblePassword=0x7f0f0059;

    public static final int textWebPassword=0x7f0f005a;

    public static final int text_view_message=0x7f0f09bd;

    public static final int thumb=0x7f0f0609;

    public static final int time;

    public static final int timeView;

    public static final int time_picker=0x7f0f0832;

    public static final int time_textview;

    public static final int time_textview_up;

    public static final int timepicker=0x7f0f08c7;

    public static final int title=0x7f0f02ad;

    public static final int titleFrame=0x7f0f084f;

    public static final int title_bar;

    public static final int title_layout=0x7f0f012b;

    public static final int title_left_btn=0x7f0f0a08;

    public static final int title_text=0x7f0f0a09;

    public static final int titlebar=0x7f0f038e;

    public static final int toast_action=0x7f0f066e;

    public static final int toast_btn=0x7f0f0672;

    public static final int toast_credit_stats=0x7f0f066f;

    public static final int total=0x7f0f060d;

    public static final int totalCount;

    public static final int tvTitle=0x7f0f04f0;

    public static final int tv_action=0x7f0f005f;

    public static final int tv_ad_desc=0x7f0f0858;

    public static final int tv_add_attention;

    public static final int tv_add_city;

    public static final int tv_address;

    public static final int tv_adert_des=0x7f0f0712;

    public static final int tv_again_publish;

    public static final int tv_all_time=0x7f0f0618;

    public static final int tv_animal;

    public static final int tv_attention;

    public static final int tv_attention_btn;

    public static final int tv_attention_username;

    public static final int tv_btn_cancel;

    public static final int tv_building;

    public static final int tv_cancel=0x7f0f07fb;

    public static final int tv_category=0x7f0f083d;

    public static final int tv_change_user;

    public static final int tv_channel_ad_desc=0x7f0f0854;

    public static final int tv_channel_ad_title=0x7f0f0856;

    public static final int tv_close=0x7f0f088c;

    public static final int tv_comment_count;

    public static final int tv_comment_num;

    public static final int tv_content;

    public static final int tv_count=0x7f0f0225;

    public static final int tv_des=0x7f0f08d6;

    public static final int tv_des_des;

    public static final int tv_des_title;

    public static final int tv_desc=0x7f0f085d;

    public static final int tv_edit_title;

    public static final int tv_fans;

    public static final int tv_first_permission_content=0x7f0f06a6;

    public static final int tv_first_permission_title=0x7f0f06a5;

    public static final int tv_first_run_agreement_content=0x7f0f037b;

    public static final int tv_footer=0x7f0f09fd;

    public static final int tv_friend_dynamic;

    public static final int tv_friend_liveview;

    public static final int tv_full_detail=0x7f0f060f;

    public static final int tv_full_wifi=0x7f0f0613;

    public static final int tv_function=0x7f0f0843;

    public static final int tv_function_desc=0x7f0f0844;

    public static final int tv_gdt_skip=0x7f0f0790;

    public static final int tv_item_ad_desc=0x7f0f06a3;

    public static final int tv_item_ad_title=0x7f0f06a4;

    public static final int tv_item_content;

    public static final int tv_item_content_live=0x7f0f06de;

    public static final int tv_item_floor=0x7f0f0801;

    public static final int tv_item_name;

    public static final int tv_item_reply_content;

    public static final int tv_item_reply_name;

    public static final int tv_item_reply_time;

    public static final int tv_item_time;

    public static final int tv_item_title_live=0x7f0f06dc;

    public static final int tv_left_words=0x7f0f0700;

    public static final int tv_listName;

    public static final int tv_liveview_all_hot;

    public static final int tv_liveview_search;

    public static final int tv_loadingTv;

    public static final int tv_loading_info;

    public static final int tv_loading_message=0x7f0f082e;

    public static final int tv_location=0x7f0f05d2;

    public static final int tv_mark;

    public static final int tv_message=0x7f0f000a;

    public static final int tv_moji_ad_content=0x7f0f0371;

    public static final int tv_moji_ad_title=0x7f0f0370;

    public static final int tv_my_ad_title=0x7f0f0711;

    public static final int tv_my_attention;

    public static final int tv_my_fans;

    public static final int tv_name;

    public static final int tv_next=0x7f0f0131;

    public static final int tv_num=0x7f0f0130;

    public static final int tv_other_air_nut_btn;

    public static final int tv_owner;

    public static final int tv_people;

    public static final int tv_personal_hot_pic_num;

    public static final int tv_personal_live_view_num;

    public static final int tv_pic_autherCM;

    public static final int tv_pic_clickCount;

    public static final int tv_pic_praiseCount;

    public static final int tv_plant;

    public static final int tv_praise;

    public static final int tv_praise_count;

    public static final int tv_praise_num;

    public static final int tv_praise_subject;

    public static final int tv_publish;

    public static final int tv_qq=0x7f0f0302;

    public static final int tv_retry_view=0x7f0f000b;

    public static final int tv_save_draft;

    public static final int tv_save_draft_date;

    public static final int tv_search_result_local_name;

    public static final int tv_search_result_name;

    public static final int tv_select_city_name;

    public static final int tv_send=0x7f0f09fe;

    public static final int tv_send_comment_like=0x7f0f0983;

    public static final int tv_send_topic;

    public static final int tv_setting_personality_extend=0x7f0f0847;

    public static final int tv_show_wifi=0x7f0f0617;

    public static final int tv_small_gdt_title=0x7f0f0798;

    public static final int tv_splash_skip=0x7f0f079b;

    public static final int tv_subject_pic_name;

    public static final int tv_summary=0x7f0f0849;

    public static final int tv_text_count;

    public static final int tv_time;

    public static final int tv_title;

    public static final int tv_titleBar_name;

    public static final int tv_title_name;

    public static final int tv_topic_count;

    public static final int tv_type;

    public static final int tv_unit=0x7f0f08d7;

    public static final int tv_user_credit=0x7f0f016e;

    public static final int tv_user_fans_count;

    public static final int tv_user_liveview_count;

    public static final int tv_user_name;

    public static final int tv_user_sign;

    public static final int tv_value=0x7f0f0811;

    public static final int tv_video_detail=0x7f0f086e;

    public static final int tv_video_title=0x7f0f086b;

    public static final int tv_weather;

    public static final int tv_weatherContext=0x7f0f0701;

    public static final int tv_weatherTitle=0x7f0f06ff;

    public static final int tv_weather_title=0x7f0f019b;

    public static final int tv_weibo=0x7f0f0a00;

    public static final int tv_weixin=0x7f0f0301;

    public static final int tv_worth_to_attention=0x7f0f0725;

    public static final int user_face;

    public static final int usertype;

    public static final int v_input_manager_space=0x7f0f09ff;

    public static final int v_line=0x7f0f02ed;

    public static final int video_ad_view=0x7f0f0853;

    public static final int viewLayout=0x7f0f0329;

    public static final int view_bottom_line=0x7f0f0846;

    public static final int view_center_line=0x7f0f084d;

    public static final int view_group_gap=0x7f0f083c;

    public static final int view_loading=0x7f0f0a05;

    public static final int view_one=0x7f0f083f;

    public static final int view_three=0x7f0f0841;

    public static final int view_two=0x7f0f0840;

    public static final int volume_progressbar=0x7f0f0619;

    public static final int vp_attention_fans;

    public static final int vp_liveview_search;

    public static final int vp_main_liveview;

    public static final int vp_viewpager=0x7f0f0134;

    public static final int vv_push_splash_video_view=0x7f0f078a;

  }
}
