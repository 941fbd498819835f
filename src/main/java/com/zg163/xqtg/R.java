package com.zg163.xqtg;

public final class R {
    public static final class anim {
        public static final int activity_translate_in=0x7f040000;
        public static final int activity_translate_out=0x7f040001;
        public static final int popup_enter=0x7f040002;
        public static final int popup_exit=0x7f040003;
        public static final int rotate=0x7f040004;
    }
    public static final class attr {
        /** attribute of RoundAngleImageView
         */
        public static final int roundHeight=0x7f010001;
        public static final int roundWidth=0x7f010000;
    }
    public static final class color {
        public static final int black=0x7f070003;
        public static final int blue=0x7f070012;
        public static final int blue_light=0x7f070014;
        public static final int content_bg=0x7f070001;
        public static final int dialogbackgournd=0x7f070017;
        public static final int grey=0x7f070005;
        public static final int grey_dark=0x7f070006;
        public static final int grey_light=0x7f070013;
        public static final int grey_text=0x7f070007;
        public static final int left_down=0x7f070008;
        public static final int light_blue=0x7f07000e;
        public static final int map_fenlei=0x7f070015;
        public static final int map_fenlei_down=0x7f070016;
        public static final int milky=0x7f070004;
        public static final int more_item_down=0x7f07000f;
        public static final int navpage=0x7f070018;
        public static final int orange=0x7f07000d;
        public static final int pay_down=0x7f070011;
        public static final int pay_normal=0x7f070010;
        public static final int red_light=0x7f07000a;
        public static final int search_blue=0x7f07000b;
        public static final int search_white=0x7f07000c;
        public static final int title_blue=0x7f070000;
        public static final int transparent=0x7f070002;
        public static final int white=0x7f070009;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int about_icon=0x7f020000;
        public static final int add_comment=0x7f020001;
        public static final int add_comment_down=0x7f020002;
        public static final int advers_default=0x7f020003;
        public static final int all=0x7f020004;
        public static final int all_donw=0x7f020005;
        public static final int arrow=0x7f020006;
        public static final int auth_follow_cb_chd=0x7f020007;
        public static final int auth_follow_cb_unc=0x7f020008;
        public static final int auth_title_back=0x7f020009;
        public static final int back_web=0x7f02000a;
        public static final int baner=0x7f02000b;
        public static final int baner1=0x7f02000c;
        public static final int baner3=0x7f02000d;
        public static final int bg_map_popup=0x7f02000e;
        public static final int bg_transparent=0x7f02000f;
        public static final int bgd_relatly_line=0x7f020010;
        public static final int bt_nobgd=0x7f020011;
        public static final int bt_quxiao=0x7f020012;
        public static final int bt_shanchu=0x7f020013;
        public static final int btn_back=0x7f020014;
        public static final int btn_back_nor=0x7f020015;
        public static final int btn_blue=0x7f020016;
        public static final int btn_cancel_back=0x7f020017;
        public static final int btn_cha=0x7f020018;
        public static final int btn_check=0x7f020019;
        public static final int btn_exit=0x7f02001a;
        public static final int btn_gcoding_jifen=0x7f02001b;
        public static final int btn_geo_jf=0x7f02001c;
        public static final int btn_good=0x7f02001d;
        public static final int btn_jia=0x7f02001e;
        public static final int btn_jian=0x7f02001f;
        public static final int btn_location=0x7f020020;
        public static final int btn_more_item=0x7f020021;
        public static final int btn_neijiang=0x7f020022;
        public static final int btn_orange=0x7f020023;
        public static final int btn_order_all=0x7f020024;
        public static final int btn_order_pay=0x7f020025;
        public static final int btn_order_tui=0x7f020026;
        public static final int btn_order_unuse=0x7f020027;
        public static final int btn_order_wait=0x7f020028;
        public static final int btn_search=0x7f020029;
        public static final int btn_share=0x7f02002a;
        public static final int btn_zhong=0x7f02002b;
        public static final int btn_zigong=0x7f02002c;
        public static final int cancle_advers=0x7f02002d;
        public static final int capture=0x7f02002e;
        public static final int cft=0x7f02002f;
        public static final int cha=0x7f020030;
        public static final int cha_down=0x7f020031;
        public static final int chazhao=0x7f020032;
        public static final int chazhao_down=0x7f020033;
        public static final int check=0x7f020034;
        public static final int circle=0x7f020035;
        public static final int collect=0x7f020036;
        public static final int collect_choose=0x7f020037;
        public static final int dark_dot=0x7f020038;
        public static final int data=0x7f020039;
        public static final int defaul_load=0x7f02003a;
        public static final int del_order_btn=0x7f02003b;
        /** loginbtn   
        */
        public static final int dengluanniu_1=0x7f02003c;
        public static final int dengluanniu_2=0x7f02003d;
        public static final int dingwei=0x7f02003e;
        public static final int dingwei_down=0x7f02003f;
        public static final int dot=0x7f020040;
        public static final int dot_line=0x7f020041;
        public static final int dot_search=0x7f020042;
        public static final int edittext_back=0x7f020043;
        public static final int empt=0x7f020044;
        /** 返回  
        */
        public static final int fanhui_1=0x7f020045;
        public static final int fanhui_2=0x7f020046;
        public static final int feilei=0x7f020047;
        public static final int feilei_down=0x7f020048;
        public static final int fenlei1=0x7f020049;
        public static final int fenlei1_btn=0x7f02004a;
        public static final int fenlei1_down=0x7f02004b;
        public static final int fenlei2=0x7f02004c;
        public static final int fenlei2_btn=0x7f02004d;
        public static final int fenlei2_down=0x7f02004e;
        public static final int fenlei3=0x7f02004f;
        public static final int fenlei3_btn=0x7f020050;
        public static final int fenlei3_down=0x7f020051;
        public static final int fenlei4=0x7f020052;
        public static final int fenlei4_btn=0x7f020053;
        public static final int fenlei4_down=0x7f020054;
        public static final int fenlei5=0x7f020055;
        public static final int fenlei5_btn=0x7f020056;
        public static final int fenlei5_down=0x7f020057;
        public static final int fenlei6=0x7f020058;
        public static final int fenlei6_btn=0x7f020059;
        public static final int fenlei6_down=0x7f02005a;
        public static final int fenlei7=0x7f02005b;
        public static final int fenlei7_btn=0x7f02005c;
        public static final int fenlei7_down=0x7f02005d;
        public static final int fenlei8=0x7f02005e;
        public static final int fenlei8_btn=0x7f02005f;
        public static final int fenlei8_down=0x7f020060;
        public static final int fenlei_1=0x7f020061;
        public static final int fenlei_2=0x7f020062;
        public static final int fenlei_3=0x7f020063;
        public static final int fenlei_4=0x7f020064;
        public static final int fenlei_5=0x7f020065;
        public static final int fenlei_6=0x7f020066;
        public static final int fenlei_7=0x7f020067;
        public static final int fenlei_8=0x7f020068;
        public static final int fenlei_btn=0x7f020069;
        public static final int filled_box=0x7f02006a;
        /** 首页          
        */
        public static final int first_page=0x7f02006b;
        public static final int footer_background=0x7f02006c;
        public static final int go_web=0x7f02006d;
        public static final int good=0x7f02006e;
        public static final int good_donw=0x7f02006f;
        public static final int gou=0x7f020070;
        public static final int gps=0x7f020071;
        public static final int gray_point=0x7f020072;
        /** 引导界面背景      
        */
        public static final int guide_01=0x7f020073;
        public static final int guide_02=0x7f020074;
        public static final int guide_04=0x7f020075;
        public static final int guide_350_04=0x7f020076;
        public static final int huanying=0x7f020077;
        public static final int ic_empty=0x7f020078;
        public static final int ic_error=0x7f020079;
        public static final int ic_launcher=0x7f02007a;
        public static final int icon=0x7f02007b;
        public static final int icon_cy=0x7f02007c;
        public static final int icon_data_select=0x7f02007d;
        public static final int icon_dy=0x7f02007e;
        public static final int icon_gcoding=0x7f02007f;
        public static final int icon_gcoding2=0x7f020080;
        public static final int icon_gcoding_canyin=0x7f020081;
        public static final int icon_gcoding_canyin2=0x7f020082;
        public static final int icon_gcoding_dianyin=0x7f020083;
        public static final int icon_gcoding_dianyin2=0x7f020084;
        public static final int icon_gcoding_gouwu=0x7f020085;
        public static final int icon_gcoding_gouwu2=0x7f020086;
        public static final int icon_gcoding_jifen=0x7f020087;
        public static final int icon_gcoding_jifen2=0x7f020088;
        public static final int icon_gcoding_jiudian=0x7f020089;
        public static final int icon_gcoding_jiudian2=0x7f02008a;
        public static final int icon_gcoding_liren=0x7f02008b;
        public static final int icon_gcoding_meirong2=0x7f02008c;
        public static final int icon_gcoding_qiche=0x7f02008d;
        public static final int icon_gcoding_qiche2=0x7f02008e;
        public static final int icon_gcoding_shenghuo=0x7f02008f;
        public static final int icon_gcoding_shenghuo2=0x7f020090;
        public static final int icon_gcoding_xiuxian=0x7f020091;
        public static final int icon_gcoding_xiuxian2=0x7f020092;
        public static final int icon_geo=0x7f020093;
        public static final int icon_gw=0x7f020094;
        public static final int icon_jd=0x7f020095;
        public static final int icon_jf=0x7f020096;
        public static final int icon_lr=0x7f020097;
        public static final int icon_mi=0x7f020098;
        public static final int icon_mm=0x7f020099;
        public static final int icon_person=0x7f02009a;
        public static final int icon_phone=0x7f02009b;
        public static final int icon_pword=0x7f02009c;
        public static final int icon_qb=0x7f02009d;
        public static final int icon_qc=0x7f02009e;
        public static final int icon_qh=0x7f02009f;
        public static final int icon_quan=0x7f0200a0;
        public static final int icon_quxiao_focused=0x7f0200a1;
        public static final int icon_quxiao_unfocused=0x7f0200a2;
        public static final int icon_right=0x7f0200a3;
        public static final int icon_sh=0x7f0200a4;
        public static final int icon_shanchu_focused=0x7f0200a5;
        public static final int icon_shanchu_unfocused=0x7f0200a6;
        public static final int icon_xx=0x7f0200a7;
        public static final int img_cancel=0x7f0200a8;
        public static final int jia=0x7f0200a9;
        public static final int jiage=0x7f0200aa;
        public static final int jian=0x7f0200ab;
        public static final int jian_down=0x7f0200ac;
        public static final int jiatou_xia=0x7f0200ad;
        public static final int jinggao=0x7f0200ae;
        public static final int left_item=0x7f0200af;
        public static final int line=0x7f0200b0;
        public static final int line_black=0x7f0200b1;
        public static final int line_withe=0x7f0200b2;
        public static final int list_item_selected=0x7f0200b3;
        public static final int liuyan_edit=0x7f0200b4;
        public static final int location=0x7f0200b5;
        public static final int location_down=0x7f0200b6;
        public static final int logo_douban=0x7f0200b7;
        public static final int logo_dropbox=0x7f0200b8;
        public static final int logo_email=0x7f0200b9;
        public static final int logo_evernote=0x7f0200ba;
        public static final int logo_facebook=0x7f0200bb;
        public static final int logo_flickr=0x7f0200bc;
        public static final int logo_foursquare=0x7f0200bd;
        public static final int logo_googleplus=0x7f0200be;
        public static final int logo_instagram=0x7f0200bf;
        public static final int logo_kaixin=0x7f0200c0;
        public static final int logo_line=0x7f0200c1;
        public static final int logo_linkedin=0x7f0200c2;
        public static final int logo_mingdao=0x7f0200c3;
        public static final int logo_neteasemicroblog=0x7f0200c4;
        public static final int logo_pinterest=0x7f0200c5;
        public static final int logo_qq=0x7f0200c6;
        public static final int logo_qzone=0x7f0200c7;
        public static final int logo_renren=0x7f0200c8;
        public static final int logo_shortmessage=0x7f0200c9;
        public static final int logo_sinaweibo=0x7f0200ca;
        public static final int logo_sohumicroblog=0x7f0200cb;
        public static final int logo_sohusuishenkan=0x7f0200cc;
        public static final int logo_tencentweibo=0x7f0200cd;
        public static final int logo_tumblr=0x7f0200ce;
        public static final int logo_twitter=0x7f0200cf;
        public static final int logo_vkontakte=0x7f0200d0;
        public static final int logo_wechat=0x7f0200d1;
        public static final int logo_wechatfavorite=0x7f0200d2;
        public static final int logo_wechatmoments=0x7f0200d3;
        public static final int logo_yixin=0x7f0200d4;
        public static final int logo_yixinmoments=0x7f0200d5;
        public static final int logo_youdao=0x7f0200d6;
        public static final int merchant=0x7f0200d7;
        public static final int neijiang_01=0x7f0200d8;
        public static final int neijiang_02=0x7f0200d9;
        public static final int order_bar_all=0x7f0200da;
        public static final int order_bar_tui=0x7f0200db;
        public static final int order_bar_unuse=0x7f0200dc;
        public static final int order_bar_wait=0x7f0200dd;
        public static final int order_bg=0x7f0200de;
        public static final int order_icon_all=0x7f0200df;
        public static final int order_icon_all_check=0x7f0200e0;
        public static final int order_icon_tui=0x7f0200e1;
        public static final int order_icon_tui_check=0x7f0200e2;
        public static final int order_icon_unuse=0x7f0200e3;
        public static final int order_icon_unuse_check=0x7f0200e4;
        public static final int order_tui=0x7f0200e5;
        public static final int order_unuse=0x7f0200e6;
        public static final int order_wait=0x7f0200e7;
        public static final int overdue=0x7f0200e8;
        public static final int paixu=0x7f0200e9;
        public static final int paixu_down=0x7f0200ea;
        public static final int pay_order_btn=0x7f0200eb;
        public static final int phone=0x7f0200ec;
        public static final int phone_step_icon=0x7f0200ed;
        public static final int pin=0x7f0200ee;
        public static final int plus=0x7f0200ef;
        public static final int plus_down=0x7f0200f0;
        public static final int produc=0x7f0200f1;
        public static final int progressbar2=0x7f0200f2;
        public static final int qq_icon=0x7f0200f3;
        /** 星星自定义图标           
        */
        public static final int redstar_ratingbar_full=0x7f0200f4;
        public static final int redstar_ratingbar_full_big=0x7f0200f5;
        public static final int redstar_ratingbar_full_empty=0x7f0200f6;
        public static final int redstar_ratingbar_full_empty_big=0x7f0200f7;
        public static final int redstar_ratingbar_full_empty_mid=0x7f0200f8;
        public static final int redstar_ratingbar_full_filled=0x7f0200f9;
        public static final int redstar_ratingbar_full_filled_big=0x7f0200fa;
        public static final int redstar_ratingbar_full_filled_mid=0x7f0200fb;
        public static final int redstar_ratingbar_full_mid=0x7f0200fc;
        /** 加载
        */
        public static final int refresh_icon=0x7f0200fd;
        public static final int refresh_web=0x7f0200fe;
        public static final int right_icon=0x7f0200ff;
        public static final int right_item=0x7f020100;
        public static final int scan_line=0x7f020101;
        /** 用于二维码扫描时 扫描区域以外的阴影  
			半透明      
        */
        public static final int scan_mask=0x7f020102;
        public static final int search_bg=0x7f020103;
        public static final int search_btn=0x7f020104;
        public static final int search_del=0x7f020105;
        /** 空心点 
        */
        public static final int search_dot=0x7f020106;
        public static final int search_dot_blue=0x7f020107;
        public static final int search_history=0x7f020108;
        public static final int search_icon=0x7f020109;
        public static final int search_white=0x7f02010a;
        public static final int shang=0x7f02010b;
        public static final int share=0x7f02010c;
        public static final int share_down=0x7f02010d;
        public static final int share_vp_back=0x7f02010e;
        public static final int shizhong=0x7f02010f;
        public static final int sina=0x7f020110;
        public static final int ssdk_auth_title_back=0x7f020111;
        public static final int ssdk_back_arr=0x7f020112;
        public static final int ssdk_logo=0x7f020113;
        public static final int ssdk_oks_ptr_ptr=0x7f020114;
        public static final int ssdk_oks_shake_to_share_back=0x7f020115;
        public static final int ssdk_oks_yaoyiyao=0x7f020116;
        public static final int ssdk_title_div=0x7f020117;
        public static final int tab_bar_1=0x7f020118;
        public static final int tab_bar_2=0x7f020119;
        public static final int tab_bar_3=0x7f02011a;
        public static final int tab_bar_4=0x7f02011b;
        public static final int tab_bar_5=0x7f02011c;
        public static final int tab_icon_t01=0x7f02011d;
        public static final int tab_icon_t01_selected=0x7f02011e;
        public static final int tab_icon_t02=0x7f02011f;
        public static final int tab_icon_t02_selected=0x7f020120;
        public static final int tab_icon_t03=0x7f020121;
        public static final int tab_icon_t03_selected=0x7f020122;
        public static final int tab_icon_t04=0x7f020123;
        public static final int tab_icon_t04_selected=0x7f020124;
        public static final int tab_icon_t05=0x7f020125;
        public static final int tab_icon_t05_selected=0x7f020126;
        public static final int tel_btn=0x7f020127;
        public static final int tengxun=0x7f020128;
        public static final int text_while=0x7f020129;
        public static final int title_back=0x7f02012a;
        public static final int title_sao=0x7f02012b;
        public static final int title_shadow=0x7f02012c;
        public static final int tubiao_msm=0x7f02012d;
        public static final int tubiao_qq=0x7f02012e;
        public static final int tubiao_weixin=0x7f02012f;
        public static final int tuichu=0x7f020130;
        public static final int tuichu2=0x7f020131;
        public static final int tyzf_icon=0x7f020132;
        public static final int ump_allpage_prompt_bg=0x7f020133;
        public static final int ump_allpage_prompt_icon=0x7f020134;
        public static final int ump_allpage_tip_icon=0x7f020135;
        public static final int ump_b001=0x7f020136;
        public static final int ump_b002=0x7f020137;
        public static final int ump_b003=0x7f020138;
        public static final int ump_b004=0x7f020139;
        public static final int ump_b005=0x7f02013a;
        public static final int ump_b006=0x7f02013b;
        public static final int ump_b007=0x7f02013c;
        public static final int ump_b008=0x7f02013d;
        public static final int ump_b009=0x7f02013e;
        public static final int ump_b010=0x7f02013f;
        public static final int ump_b011=0x7f020140;
        public static final int ump_b012=0x7f020141;
        public static final int ump_b014=0x7f020142;
        public static final int ump_b015=0x7f020143;
        public static final int ump_background_info=0x7f020144;
        public static final int ump_background_loading=0x7f020145;
        public static final int ump_background_loading_banner=0x7f020146;
        public static final int ump_background_loading_toplogo=0x7f020147;
        public static final int ump_background_popup=0x7f020148;
        public static final int ump_base_icon_goods_amout=0x7f020149;
        public static final int ump_base_icon_goods_lable=0x7f02014a;
        public static final int ump_base_icon_goods_name=0x7f02014b;
        public static final int ump_base_icon_no=0x7f02014c;
        public static final int ump_base_icon_time=0x7f02014d;
        public static final int ump_btn_default_normal=0x7f02014e;
        public static final int ump_checkbox_focus=0x7f02014f;
        public static final int ump_checkbox_normal=0x7f020150;
        public static final int ump_cvv2_tip=0x7f020151;
        public static final int ump_edit_bg_normal=0x7f020152;
        public static final int ump_edit_bg_unable=0x7f020153;
        public static final int ump_footer_bg=0x7f020154;
        public static final int ump_forward_btn_forcus=0x7f020155;
        public static final int ump_forward_btn_normal=0x7f020156;
        public static final int ump_header_back_btn_forcus=0x7f020157;
        public static final int ump_header_back_btn_normal=0x7f020158;
        public static final int ump_header_bg=0x7f020159;
        public static final int ump_header_logo=0x7f02015a;
        public static final int ump_header_more_btn_normal=0x7f02015b;
        public static final int ump_header_more_btn_touch=0x7f02015c;
        public static final int ump_help_arrow_off=0x7f02015d;
        public static final int ump_help_lable_on_bg=0x7f02015e;
        public static final int ump_history_card_bg=0x7f02015f;
        public static final int ump_history_card_dividingline=0x7f020160;
        public static final int ump_icon=0x7f020161;
        public static final int ump_input_edti_bg=0x7f020162;
        public static final int ump_input_message_bg_bottom=0x7f020163;
        public static final int ump_input_message_bg_middle=0x7f020164;
        public static final int ump_input_message_bg_top=0x7f020165;
        public static final int ump_iocn_delete=0x7f020166;
        public static final int ump_key_bj=0x7f020167;
        public static final int ump_key_button_backspace=0x7f020168;
        public static final int ump_key_button_sure_down=0x7f020169;
        public static final int ump_key_button_sure_normall=0x7f02016a;
        public static final int ump_key_num_down=0x7f02016b;
        public static final int ump_key_num_normal=0x7f02016c;
        public static final int ump_key_tobig_number=0x7f02016d;
        public static final int ump_line=0x7f02016e;
        public static final int ump_line_1=0x7f02016f;
        public static final int ump_line_h=0x7f020170;
        public static final int ump_logo_loading_bottom=0x7f020171;
        public static final int ump_logo_loading_center=0x7f020172;
        public static final int ump_main_order_bg=0x7f020173;
        public static final int ump_main_order_tv_focues=0x7f020174;
        public static final int ump_main_order_tv_normal=0x7f020175;
        public static final int ump_main_progressbar=0x7f020176;
        public static final int ump_more_about=0x7f020177;
        public static final int ump_more_arrow_down=0x7f020178;
        public static final int ump_more_arrow_up=0x7f020179;
        public static final int ump_more_bg_normal=0x7f02017a;
        public static final int ump_more_bg_touch=0x7f02017b;
        public static final int ump_more_cooporation=0x7f02017c;
        public static final int ump_more_questions=0x7f02017d;
        public static final int ump_more_support_banks=0x7f02017e;
        public static final int ump_more_title_bg=0x7f02017f;
        public static final int ump_obtain_smscode_btn_down=0x7f020180;
        public static final int ump_obtain_smscode_btn_normal=0x7f020181;
        public static final int ump_obtainsms_btn_down=0x7f020182;
        public static final int ump_obtainsms_btn_normal=0x7f020183;
        public static final int ump_order_detail_bg=0x7f020184;
        public static final int ump_order_icon_goods_amout=0x7f020185;
        public static final int ump_orderdetail_divideline=0x7f020186;
        public static final int ump_page_bg=0x7f020187;
        public static final int ump_pay_success=0x7f020188;
        public static final int ump_result_face_success=0x7f020189;
        public static final int ump_select_back_checked_on=0x7f02018a;
        public static final int ump_select_bank_line_focal=0x7f02018b;
        public static final int ump_select_bank_line_normal=0x7f02018c;
        public static final int ump_select_bank_show_bg=0x7f02018d;
        public static final int ump_select_bank_show_normal=0x7f02018e;
        public static final int ump_select_bank_show_press=0x7f02018f;
        public static final int ump_selectdate_btn_down=0x7f020190;
        public static final int ump_selectdate_btn_normal=0x7f020191;
        public static final int ump_tab_all_off=0x7f020192;
        public static final int ump_tab_all_on=0x7f020193;
        public static final int ump_union=0x7f020194;
        public static final int ump_union_logo_r=0x7f020195;
        public static final int ump_union_logo_rs=0x7f020196;
        public static final int ump_unionpay_bg=0x7f020197;
        public static final int uncheck=0x7f020198;
        /** 订单状态标签 
        */
        public static final int unused=0x7f020199;
        public static final int used=0x7f02019a;
        public static final int wait=0x7f02019b;
        public static final int wait_check=0x7f02019c;
        public static final int white_dot=0x7f02019d;
        public static final int white_point=0x7f02019e;
        public static final int wx_pay=0x7f02019f;
        public static final int xia=0x7f0201a0;
        public static final int yishou=0x7f0201a1;
        /** 支付图标        
        */
        public static final int yl=0x7f0201a2;
        public static final int zfb=0x7f0201a3;
        public static final int zhong=0x7f0201a4;
        public static final int zhong_down=0x7f0201a5;
        public static final int zigong_01=0x7f0201a6;
        public static final int zigong_02=0x7f0201a7;
    }
    public static final class id {
        public static final int action_settings=0x7f090176;
        public static final int address=0x7f090069;
        public static final int adverse_layout=0x7f0900e6;
        public static final int alert=0x7f090071;
        public static final int already_pay=0x7f0900b8;
        public static final int auto_focus=0x7f090000;
        public static final int back=0x7f09002c;
        public static final int back_webview=0x7f0900fe;
        public static final int balance=0x7f0900c5;
        public static final int bank=0x7f0900c6;
        public static final int bmapView=0x7f09005d;
        public static final int bottom=0x7f090052;
        public static final int bottom_btn=0x7f09008a;
        public static final int bottom_mask=0x7f0900d6;
        public static final int bottom_pay=0x7f090097;
        public static final int bottom_view=0x7f09016b;
        public static final int bt=0x7f090053;
        public static final int btn1=0x7f0900e7;
        public static final int btn2=0x7f0900e8;
        public static final int btn3=0x7f0900e9;
        public static final int btn4=0x7f0900ea;
        public static final int btn5=0x7f0900eb;
        public static final int btn6=0x7f0900ec;
        public static final int btn7=0x7f0900ed;
        public static final int btn8=0x7f0900ee;
        public static final int bulk_filter=0x7f090027;
        public static final int bulk_img=0x7f09000b;
        public static final int bulk_list1=0x7f090026;
        public static final int bulk_merchant_address=0x7f09010d;
        public static final int bulk_merchant_name=0x7f09010c;
        public static final int bulk_name1=0x7f090166;
        public static final int bulk_name2=0x7f090167;
        public static final int bulk_price=0x7f090168;
        public static final int bulk_users=0x7f09016a;
        public static final int bulks_list=0x7f09001f;
        public static final int capture_containter=0x7f0900d0;
        public static final int capture_crop_layout=0x7f0900d4;
        public static final int capture_preview=0x7f0900d1;
        public static final int capture_scan_line=0x7f0900d5;
        public static final int cate=0x7f09002a;
        public static final int cate_item=0x7f09002b;
        public static final int cate_name=0x7f09016c;
        public static final int cate_right_name=0x7f09016d;
        public static final int cbottome_view=0x7f09010b;
        public static final int cft_icon=0x7f0900b1;
        public static final int check_pay_cft=0x7f0900b2;
        public static final int check_pay_yzf=0x7f0900aa;
        public static final int check_wx=0x7f0900ae;
        public static final int check_yl=0x7f0900b0;
        public static final int check_zfb=0x7f0900ac;
        public static final int city=0x7f0900e4;
        public static final int city_neijiang=0x7f09011c;
        public static final int city_zigong=0x7f09011b;
        public static final int collect=0x7f090009;
        public static final int comment_cha=0x7f09003b;
        public static final int comment_content=0x7f09003c;
        public static final int comment_good=0x7f090039;
        public static final int comment_group=0x7f090038;
        public static final int comment_list=0x7f09001c;
        public static final int comment_total=0x7f090013;
        public static final int comment_zhong=0x7f09003a;
        public static final int comments_count=0x7f090014;
        public static final int comments_listview=0x7f090040;
        public static final int commit_content=0x7f0900de;
        public static final int confirm_password=0x7f090037;
        public static final int confirm_pword=0x7f0900dc;
        public static final int content=0x7f09007b;
        public static final int count=0x7f090141;
        public static final int count01=0x7f09016e;
        public static final int coupons_code=0x7f09004c;
        public static final int creat_time=0x7f090105;
        public static final int deal_count=0x7f09015e;
        public static final int deal_name=0x7f09015d;
        public static final int deals_layout=0x7f090160;
        public static final int deals_release_layout=0x7f090161;
        public static final int debugg_title_bar=0x7f0900fc;
        public static final int debugging_web_footer_layout=0x7f0900fd;
        public static final int decode=0x7f090001;
        public static final int decode_failed=0x7f090002;
        public static final int decode_succeeded=0x7f090003;
        public static final int del_order=0x7f0900b3;
        public static final int describle=0x7f09006a;
        public static final int detail_bulk_price=0x7f09000c;
        public static final int detail_bulk_price1=0x7f090023;
        public static final int detail_bulk_price2=0x7f090020;
        public static final int detail_item=0x7f090132;
        public static final int detail_name=0x7f09000f;
        public static final int detail_price=0x7f09000e;
        public static final int detail_price1=0x7f090025;
        public static final int detail_price2=0x7f090022;
        public static final int detail_subname=0x7f090010;
        public static final int detail_title=0x7f090008;
        public static final int diqu=0x7f090030;
        public static final int distance1=0x7f090076;
        public static final int distance2=0x7f090077;
        public static final int distance3=0x7f090078;
        public static final int distance4=0x7f090079;
        public static final int down_msg=0x7f090145;
        public static final int edit_right_text=0x7f0900a3;
        public static final int edit_right_text_01=0x7f0900a2;
        public static final int email=0x7f0900d9;
        public static final int fankui=0x7f09006f;
        public static final int fankui_line=0x7f090070;
        public static final int fenlei=0x7f09002f;
        public static final int frameLayout=0x7f090125;
        public static final int get_verify=0x7f09004a;
        public static final int go_webview=0x7f0900ff;
        public static final int gridview=0x7f090054;
        public static final int group=0x7f090096;
        public static final int handle=0x7f09007c;
        public static final int have_more=0x7f090163;
        public static final int have_more_layout=0x7f090162;
        public static final int head_arrowImageView=0x7f09011f;
        public static final int head_contentLayout=0x7f09011e;
        public static final int head_lastUpdatedTextView=0x7f090122;
        public static final int head_progressBar=0x7f090120;
        public static final int head_tipsTextView=0x7f090121;
        public static final int history_bottom_line=0x7f090124;
        public static final int history_list=0x7f090084;
        public static final int history_name=0x7f090123;
        public static final int hot_bulk=0x7f0900ef;
        public static final int hot_layout1=0x7f090146;
        public static final int hot_layout2=0x7f09014b;
        public static final int hot_layout3=0x7f090153;
        public static final int hot_view_bulk=0x7f0900df;
        public static final int hot_view_merchant=0x7f0900e0;
        public static final int hp_point=0x7f090015;
        public static final int icon_monney=0x7f090136;
        public static final int image=0x7f090129;
        public static final int image1=0x7f090107;
        public static final int image2=0x7f090108;
        public static final int image3=0x7f090109;
        public static final int imageView=0x7f090127;
        public static final int img=0x7f09007f;
        public static final int is_comment=0x7f090173;
        public static final int is_image=0x7f09006e;
        public static final int is_push=0x7f09006d;
        public static final int is_voucher=0x7f09016f;
        public static final int is_xiqin=0x7f09009a;
        public static final int is_xiqin_jinbi=0x7f09009e;
        public static final int isselected=0x7f09012a;
        public static final int item_image_grid_text=0x7f090128;
        public static final int item_popupwindows_Photo=0x7f09012e;
        public static final int item_popupwindows_camera=0x7f09012d;
        public static final int item_popupwindows_cancel=0x7f09012f;
        public static final int itergral_view=0x7f0900a6;
        public static final int iv_start_weibo=0x7f09011d;
        public static final int jifen_layout=0x7f09008f;
        public static final int jifen_order=0x7f090090;
        public static final int jinbi_text=0x7f09009c;
        public static final int jinbi_use=0x7f0900a1;
        public static final int jinbi_use_text=0x7f0900a0;
        public static final int kuaidi_id=0x7f090131;
        public static final int layout1=0x7f090044;
        public static final int layout2=0x7f090046;
        public static final int layout3=0x7f09004b;
        public static final int left_mask=0x7f0900d7;
        public static final int liuyan=0x7f0900c8;
        public static final int ll=0x7f09004e;
        public static final int ll_popup=0x7f09012c;
        public static final int load_more=0x7f090165;
        public static final int load_url_title=0x7f090055;
        public static final int log_laytou=0x7f0900f3;
        public static final int lv_content=0x7f090144;
        public static final int main_radio=0x7f090057;
        public static final int menu_tab_cart=0x7f09005a;
        public static final int menu_tab_category=0x7f090059;
        public static final int menu_tab_home=0x7f090058;
        public static final int menu_tab_more=0x7f09005c;
        public static final int menu_tab_personal=0x7f09005b;
        public static final int merchan_bottom=0x7f090110;
        public static final int merchant_address=0x7f090061;
        public static final int merchant_detail_img=0x7f090062;
        public static final int merchant_detail_name=0x7f090063;
        public static final int merchant_detail_time=0x7f090064;
        public static final int merchant_img=0x7f090130;
        public static final int merchant_layout=0x7f09015f;
        public static final int merchant_list=0x7f090016;
        public static final int merchant_name=0x7f09005f;
        public static final int merchant_product=0x7f09006b;
        public static final int merchant_response=0x7f09010a;
        public static final int merchant_search=0x7f09006c;
        public static final int merchant_show=0x7f09005e;
        public static final int message_layout=0x7f090028;
        public static final int mid_layout=0x7f090033;
        public static final int mid_layout01=0x7f0900f9;
        public static final int mid_layout02=0x7f0900f8;
        public static final int mid_view=0x7f09010e;
        public static final int mid_view01=0x7f090115;
        public static final int mid_view02=0x7f090113;
        public static final int my_collects=0x7f090072;
        public static final int my_vouchers=0x7f090074;
        public static final int nearby_group=0x7f090075;
        public static final int nearby_merchants=0x7f0900e5;
        public static final int neijiang=0x7f0900f2;
        public static final int new_password=0x7f090036;
        public static final int new_price=0x7f09015b;
        public static final int no_result_layout=0x7f090086;
        public static final int no_view=0x7f090073;
        public static final int notify_content=0x7f090089;
        public static final int notify_title=0x7f090088;
        public static final int num=0x7f090174;
        public static final int num01=0x7f090170;
        public static final int old_password=0x7f090035;
        public static final int old_phone=0x7f090034;
        public static final int old_price=0x7f09015c;
        public static final int order_bulk_name=0x7f090134;
        public static final int order_bulk_subname=0x7f090135;
        public static final int order_comment=0x7f090139;
        public static final int order_count=0x7f09008d;
        public static final int order_details=0x7f0900ba;
        public static final int order_end_time=0x7f09013c;
        public static final int order_id=0x7f0900c0;
        public static final int order_list=0x7f0900bf;
        public static final int order_list_all=0x7f0900bb;
        public static final int order_list_tui=0x7f0900be;
        public static final int order_list_unuse=0x7f0900bd;
        public static final int order_list_wait=0x7f0900bc;
        public static final int order_name=0x7f09008b;
        public static final int order_price=0x7f09008c;
        public static final int order_remark=0x7f0900c2;
        public static final int order_shouhou=0x7f0900c3;
        public static final int order_sn=0x7f0900b5;
        public static final int order_time=0x7f0900b6;
        public static final int order_tel=0x7f090091;
        public static final int order_total=0x7f09008e;
        public static final int package_content=0x7f090111;
        public static final int package_list=0x7f090018;
        public static final int package_num=0x7f090112;
        public static final int package_remark=0x7f090019;
        public static final int package_total=0x7f090114;
        public static final int paixu=0x7f090031;
        public static final int parent=0x7f09012b;
        public static final int password=0x7f0900db;
        public static final int pay_layout=0x7f0900a8;
        public static final int pay_state=0x7f0900c1;
        public static final int peisong_layout=0x7f090092;
        public static final int reciever=0x7f090093;
        public static final int reciever_phone=0x7f090094;
        public static final int phone=0x7f0900dd;
        public static final int phone1=0x7f090060;
        public static final int phone2=0x7f09010f;
        public static final int phone2_layout=0x7f090067;
        public static final int phone_mid=0x7f090066;
        public static final int phone_num=0x7f090045;
        public static final int phone_num_show=0x7f0900cb;
        public static final int photo_bt_del=0x7f0900ce;
        public static final int photo_bt_exit=0x7f0900cd;
        public static final int photo_relativeLayout=0x7f0900cc;
        public static final int pingjia_layout=0x7f09001b;
        public static final int point=0x7f0900f5;
        public static final int popLayout=0x7f090143;
        public static final int pop_top=0x7f090116;
        public static final int price=0x7f090169;
        public static final int progressBar=0x7f090126;
        public static final int pword=0x7f090175;
        public static final int pword01=0x7f090171;
        public static final int quit=0x7f090005;
        public static final int rate=0x7f090104;
        public static final int recieve_layout=0x7f090117;
        public static final int refresh_webview=0x7f090100;
        public static final int refresh_webview_loading=0x7f090101;
        public static final int remark=0x7f090095;
        public static final int restart_preview=0x7f090004;
        public static final int result_layout=0x7f090083;
        public static final int return_group=0x7f0900c4;
        public static final int right_mask=0x7f0900d8;
        public static final int search=0x7f090081;
        public static final int search_bottom_view=0x7f090164;
        public static final int search_item=0x7f09007e;
        public static final int search_item01=0x7f090082;
        public static final int search_merchant=0x7f0900e3;
        public static final int search_product=0x7f0900e2;
        public static final int search_result_layout=0x7f090085;
        public static final int search_result_list=0x7f090087;
        public static final int search_show=0x7f0900e1;
        public static final int search_text=0x7f090080;
        public static final int search_title=0x7f09007d;
        public static final int sell=0x7f090011;
        public static final int send_dx=0x7f09011a;
        public static final int send_qq=0x7f090119;
        public static final int send_to_friend=0x7f090172;
        public static final int send_wx=0x7f090118;
        public static final int share=0x7f09000a;
        public static final int show_city=0x7f0900f0;
        public static final int show_image1=0x7f09003d;
        public static final int show_image2=0x7f09003e;
        public static final int show_image3=0x7f09003f;
        public static final int show_images=0x7f090106;
        public static final int show_message=0x7f0900c7;
        public static final int show_pic_text=0x7f0900cf;
        public static final int show_title=0x7f09002d;
        public static final int show_web=0x7f090103;
        public static final int show_xiqin_balance_view=0x7f090098;
        public static final int show_xiqin_jinbi_use_view=0x7f09009f;
        public static final int show_xiqin_jinbi_view=0x7f09009b;
        public static final int slidingdrawer=0x7f09007a;
        public static final int state=0x7f090142;
        public static final int sys_title=0x7f0900d2;
        public static final int taocan_layout=0x7f090017;
        public static final int tel1=0x7f090065;
        public static final int tel2=0x7f090068;
        public static final int telphone=0x7f0900fb;
        public static final int text=0x7f0900fa;
        public static final int text1=0x7f090041;
        public static final int text10=0x7f090156;
        public static final int text11=0x7f090158;
        public static final int text12=0x7f09015a;
        public static final int text2=0x7f090042;
        public static final int text3=0x7f090043;
        public static final int text4=0x7f09014a;
        public static final int text5=0x7f09014c;
        public static final int text6=0x7f09014e;
        public static final int text7=0x7f090150;
        public static final int text8=0x7f090152;
        public static final int text9=0x7f090154;
        public static final int tg_bulk_title=0x7f090006;
        public static final int tg_search=0x7f09002e;
        public static final int tg_title=0x7f0900c9;
        public static final int time=0x7f090012;
        public static final int title=0x7f09004f;
        public static final int title_debugging=0x7f090102;
        public static final int title_show=0x7f0900b4;
        public static final int to_comment=0x7f09001d;
        public static final int to_pay=0x7f090137;
        public static final int top_mask=0x7f0900d3;
        public static final int total=0x7f090138;
        public static final int total_pay=0x7f0900b7;
        public static final int tv_cancel=0x7f090051;
        public static final int tv_content=0x7f090050;
        public static final int unuse_num=0x7f0900f6;
        public static final int user_count=0x7f0900f4;
        public static final int user_name=0x7f0900da;
        public static final int verify_num=0x7f090049;
        public static final int version=0x7f090007;
        public static final int view=0x7f090029;
        public static final int view11=0x7f090147;
        public static final int view12=0x7f090148;
        public static final int view13=0x7f090149;
        public static final int view21=0x7f09014d;
        public static final int view22=0x7f09014f;
        public static final int view23=0x7f090151;
        public static final int view31=0x7f090155;
        public static final int view32=0x7f090157;
        public static final int view33=0x7f090159;
        public static final int viewpager=0x7f09004d;
        public static final int voucher_date=0x7f090140;
        public static final int voucher_img=0x7f090133;
        public static final int voucher_layout=0x7f09013a;
        public static final int voucher_pword=0x7f09013e;
        public static final int voucher_sn=0x7f09013d;
        public static final int voucher_state=0x7f09013f;
        public static final int voucher_state_item=0x7f09013b;
        public static final int wait_num=0x7f0900f7;
        public static final int wait_pay=0x7f0900b9;
        public static final int web_cft=0x7f0900ca;
        public static final int webview=0x7f09001a;
        public static final int webview_second=0x7f090056;
        public static final int webview_tg=0x7f090032;
        public static final int wx_icon1=0x7f0900ad;
        public static final int xiangguan_layout=0x7f09001e;
        public static final int xiqin_integral=0x7f0900a7;
        public static final int xiqin_jinbi_release=0x7f09009d;
        public static final int xiqin_need_pay=0x7f0900a5;
        public static final int xiqin_order_release=0x7f0900a4;
        public static final int xiqin_release=0x7f090099;
        public static final int your_phone=0x7f090048;
        public static final int your_uname=0x7f090047;
        public static final int yuan=0x7f090021;
        public static final int yuan1=0x7f090024;
        public static final int yuan2=0x7f09000d;
        public static final int yzf_icon=0x7f0900a9;
        public static final int zfb_icon=0x7f0900ab;
        public static final int zfb_icon1=0x7f0900af;
        public static final int zigong=0x7f0900f1;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_bulk_detail=0x7f030001;
        public static final int activity_bulks=0x7f030002;
        public static final int activity_center=0x7f030003;
        public static final int activity_change_phone=0x7f030004;
        public static final int activity_change_word=0x7f030005;
        public static final int activity_comment=0x7f030006;
        public static final int activity_comments=0x7f030007;
        public static final int activity_find_password=0x7f030008;
        public static final int activity_get_coupons=0x7f030009;
        public static final int activity_guide=0x7f03000a;
        public static final int activity_image_grid=0x7f03000b;
        public static final int activity_load_url=0x7f03000c;
        public static final int activity_main=0x7f03000d;
        public static final int activity_main_tab=0x7f03000e;
        public static final int activity_map_merchants=0x7f03000f;
        public static final int activity_merchant_detail=0x7f030010;
        public static final int activity_merchants=0x7f030011;
        public static final int activity_more=0x7f030012;
        public static final int activity_my_collects=0x7f030013;
        public static final int activity_my_comments=0x7f030014;
        public static final int activity_my_vouchers=0x7f030015;
        public static final int activity_nearby_map_merchants=0x7f030016;
        public static final int activity_new_search=0x7f030017;
        public static final int activity_notify=0x7f030018;
        public static final int activity_order_commit=0x7f030019;
        public static final int activity_order_confirm=0x7f03001a;
        public static final int activity_order_detail=0x7f03001b;
        public static final int activity_order_list=0x7f03001c;
        public static final int activity_order_return=0x7f03001d;
        public static final int activity_overlay=0x7f03001e;
        public static final int activity_pay_cft=0x7f03001f;
        public static final int activity_phone_regist=0x7f030020;
        public static final int activity_photo=0x7f030021;
        public static final int activity_picture_text=0x7f030022;
        public static final int activity_qr_scan=0x7f030023;
        public static final int activity_regist=0x7f030024;
        public static final int activity_return=0x7f030025;
        public static final int activity_search=0x7f030026;
        public static final int activity_splash=0x7f030027;
        public static final int activity_tg=0x7f030028;
        public static final int activity_user=0x7f030029;
        public static final int activity_user_center=0x7f03002a;
        public static final int activity_userinfo=0x7f03002b;
        public static final int activity_xqhg=0x7f03002c;
        public static final int bulk_detail_comment_item=0x7f03002d;
        public static final int bulk_detail_merchant_item=0x7f03002e;
        public static final int bulk_detail_package_item=0x7f03002f;
        public static final int dialog_send=0x7f030030;
        public static final int guide_four=0x7f030031;
        public static final int guide_one=0x7f030032;
        public static final int guide_three=0x7f030033;
        public static final int guide_two=0x7f030034;
        public static final int head=0x7f030035;
        public static final int history_list_item=0x7f030036;
        public static final int image_detail_fragment=0x7f030037;
        public static final int image_detail_pager=0x7f030038;
        public static final int item_image_grid=0x7f030039;
        public static final int item_popupwindows=0x7f03003a;
        public static final int merchants_list_item=0x7f03003b;
        public static final int order_creat_radiobutton=0x7f03003c;
        public static final int order_detail_item=0x7f03003d;
        public static final int order_detail_vouchert_item=0x7f03003e;
        public static final int order_list_item=0x7f03003f;
        public static final int pay_result=0x7f030040;
        public static final int poplayout=0x7f030041;
        public static final int poplayoutitem=0x7f030042;
        public static final int progressbar=0x7f030043;
        public static final int search_item_layout=0x7f030044;
        public static final int search_result_deal_item=0x7f030045;
        public static final int search_result_list_item=0x7f030046;
        public static final int simple_load_more_layout=0x7f030047;
        public static final int tg_bulk_list_item=0x7f030048;
        public static final int tg_bulk_list_pop=0x7f030049;
        public static final int tg_bulk_pop_left_item=0x7f03004a;
        public static final int tg_bulk_pop_right_item=0x7f03004b;
        public static final int unuse_list_item=0x7f03004c;
        public static final int vouchers_list_item=0x7f03004d;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
        public static final int unionpay_key=0x7f050001;
    }
    public static final class string {
        public static final int action_settings=0x7f060040;
        public static final int app_name=0x7f06003f;
        public static final int app_tip=0x7f060059;
        /** auth page variables 
        */
        public static final int auth_cancel=0x7f060056;
        public static final int auth_complete=0x7f060058;
        public static final int auth_error=0x7f060057;
        /** title_bar      
        */
        public static final int bulk_detail_title=0x7f060046;
        public static final int bulk_title=0x7f060044;
        /** 取消button    
        */
        public static final int cancel=0x7f060030;
        public static final int change_phone=0x7f06004f;
        public static final int change_pword=0x7f06004e;
        /** share to douban     
        */
        public static final int douban=0x7f060019;
        /** share to dropbox     
        */
        public static final int dropbox=0x7f060023;
        /** share to email   
        */
        public static final int email=0x7f060014;
        /** share to evernote     
        */
        public static final int evernote=0x7f06001b;
        /** share to facebook     
        */
        public static final int facebook=0x7f060010;
        /** 完成button    
        */
        public static final int finish=0x7f060031;
        public static final int first_page=0x7f060042;
        /** share to flickr     
        */
        public static final int flickr=0x7f060021;
        /** share to foursquare     
        */
        public static final int foursquare=0x7f06001e;
        public static final int google_plus_client_inavailable=0x7f060004;
        /** share to google plus     
        */
        public static final int googleplus=0x7f06001d;
        public static final int hello_world=0x7f060041;
        /** share to instagram     
        */
        public static final int instagram=0x7f060025;
        public static final int instagram_client_inavailable=0x7f060007;
        /** share to kaixin     
        */
        public static final int kaixin=0x7f060013;
        /** share to line     
        */
        public static final int line=0x7f060029;
        public static final int line_client_inavailable=0x7f060009;
        /** share to linkedin     
        */
        public static final int linkedin=0x7f06001c;
        public static final int list_comment=0x7f060049;
        public static final int list_friends=0x7f060039;
        public static final int list_merchants=0x7f060047;
        /** common resouce and params     
        */
        public static final int logining=0x7f060055;
        /** 商家详情
        */
        public static final int merchant_detail=0x7f06004a;
        /** share to mingdao     
        */
        public static final int mingdao=0x7f060028;
        public static final int mingdao_share_content=0x7f06002c;
        /** share to multi      
        */
        public static final int multi_share=0x7f060035;
        public static final int my_acount=0x7f06004b;
        /** 我的信息
        */
        public static final int my_info=0x7f06004d;
        public static final int my_rigist=0x7f06004c;
        public static final int my_vouchers=0x7f060048;
        /** share to neteasemicroblog     
        */
        public static final int neteasemicroblog=0x7f060018;
        public static final int order_detail=0x7f060053;
        public static final int order_list=0x7f060052;
        public static final int order_return=0x7f060050;
        /** 支付android SDK参数      
        */
        public static final int pay_result_callback_msg=0x7f06005a;
        public static final int pay_result_tip=0x7f06005b;
        public static final int picture_text=0x7f060043;
        /** share to pinterest     
        */
        public static final int pinterest=0x7f060020;
        public static final int pinterest_client_inavailable=0x7f060006;
        /** State and push Refresh View * 
        */
        public static final int pull_to_refresh=0x7f06003b;
        /** share to qq     
        */
        public static final int qq=0x7f06001f;
        public static final int qq_client_inavailable=0x7f060005;
        /** share to qzone     
        */
        public static final int qzone=0x7f06000c;
        public static final int refreshing=0x7f06003d;
        public static final int release_to_refresh=0x7f06003c;
        /** share to renren     
        */
        public static final int renren=0x7f060012;
        public static final int scan_tips=0x7f06005c;
        public static final int select_one_plat_at_least=0x7f060038;
        /** about shake to share     
        */
        public static final int shake2share=0x7f06003e;
        public static final int share=0x7f060034;
        /** full share menu     
        */
        public static final int share_canceled=0x7f060037;
        public static final int share_completed=0x7f060036;
        public static final int share_failed=0x7f06003a;
        public static final int share_to=0x7f060033;
        public static final int share_to_mingdao=0x7f06002d;
        /** full share text     
        */
        public static final int share_to_qq=0x7f06002b;
        public static final int share_to_qzone=0x7f06002a;
        public static final int share_to_qzone_default=0x7f06002e;
        public static final int sharing=0x7f060032;
        /** share to shortmessage     
        */
        public static final int shortmessage=0x7f060015;
        /** share to sinaweibo     
        */
        public static final int sinaweibo=0x7f06000a;
        /** share to sohumicroblog     
        */
        public static final int sohumicroblog=0x7f060016;
        /** share to sohusuishenkan     
        */
        public static final int sohusuishenkan=0x7f060017;
        /** share to tencentweibo     
        */
        public static final int tencentweibo=0x7f06000b;
        /** share to tumblr     
        */
        public static final int tumblr=0x7f060022;
        /** share to twitter     
        */
        public static final int twitter=0x7f060011;
        public static final int use_login_button=0x7f06002f;
        public static final int user_center=0x7f060051;
        public static final int userid_found=0x7f060054;
        /** share to vkontakte     
        */
        public static final int vkontakte=0x7f060024;
        /** all share types     
        */
        public static final int wechat=0x7f06000d;
        public static final int wechat_client_inavailable=0x7f060003;
        public static final int wechatfavorite=0x7f06000f;
        public static final int wechatmoments=0x7f06000e;
        public static final int weibo_oauth_regiseter=0x7f060000;
        /** weibo client share url  and content     
        */
        public static final int weibo_upload_content=0x7f060002;
        /** share to website     
        */
        public static final int website=0x7f060001;
        public static final int xqhg_title=0x7f060045;
        /** share to yixin     
        */
        public static final int yixin=0x7f060026;
        public static final int yixin_client_inavailable=0x7f060008;
        public static final int yixinmoments=0x7f060027;
        /** share to youdao     
        */
        public static final int youdao=0x7f06001a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        /** Application theme.      
        */
        public static final int AppTheme=0x7f0a0002;
        public static final int NavPage=0x7f0a0001;
        public static final int RedStartRatingBar=0x7f0a0003;
        public static final int RedStartRatingBarBig=0x7f0a0005;
        public static final int RedStartRatingBarMid=0x7f0a0004;
        /** 白色    
        */
        public static final int white_lv0=0x7f0a0006;
        public static final int white_lv1=0x7f0a0007;
        public static final int white_lv2=0x7f0a0008;
        public static final int white_lv3=0x7f0a0009;
        public static final int white_lv4=0x7f0a000a;
        /** 橙色    
        */
        public static final int orange_lv0=0x7f0a000b;
        public static final int orange_lv2=0x7f0a000d;
        public static final int orange_lv3=0x7f0a000e;
        public static final int orange_lv4=0x7f0a000c;
        /** 红色    
        */
        public static final int red_lv0=0x7f0a000f;
        /** 灰色       
        */
        public static final int grey_lv0=0x7f0a0010;
        public static final int grey_lv1=0x7f0a0011;
        public static final int grey_lv2=0x7f0a0012;
        public static final int grey_lv3=0x7f0a0013;
        public static final int grey_lv4=0x7f0a0014;
        public static final int grey_lv5=0x7f0a0015;
        /** 黑色     
        */
        public static final int black_lv0=0x7f0a0016;
        public static final int black_lv1=0x7f0a0017;
        public static final int black_lv2=0x7f0a0018;
        public static final int black_lv4=0x7f0a0019;
        /** 蓝色   
        */
        public static final int blue_lv0=0x7f0a001a;
        public static final int blue_lv1=0x7f0a001d;
        public static final int blue_lv2=0x7f0a001b;
        public static final int blue_lv3=0x7f0a001e;
        public static final int blue_lv4=0x7f0a001c;
        public static final int orange_lv1=0x7f0a001f;
        public static final int cdialog=0x7f0a0020;
        public static final int CustomCheckboxTheme=0x7f0a0021;
        public static final int CustomDialogStyle=0x7f0a0023;
        public static final int PopupAnimation1=0x7f0a0022;
        public static final int TitleStyle=0x7f0a0024;
        public static final int TitleText=0x7f0a0025;
    }
    public static final class styleable {
        /** Attributes that can be used with a RoundAngleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RoundAngleImageView_roundHeight com.zg163.xqtg:roundHeight}</code></td><td> </td></tr>
           <tr><td><code>{@link #RoundAngleImageView_roundWidth com.zg163.xqtg:roundWidth}</code></td><td> </td></tr>
           </table>
           @see #RoundAngleImageView_roundHeight
           @see #RoundAngleImageView_roundWidth
         */
        public static final int[] RoundAngleImageView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the <code>com.zg163.xqtg:roundHeight</code>
          attribute's value can be found in the {@link #RoundAngleImageView} array.

          @attr name com.zg163.xqtg:roundHeight
        */
        public static final int RoundAngleImageView_roundHeight = 1;
        /**
          <p>This symbol is the offset where the <code>com.zg163.xqtg:roundWidth</code>
          attribute's value can be found in the {@link #RoundAngleImageView} array.

          @attr name com.zg163.xqtg:roundWidth
        */
        public static final int RoundAngleImageView_roundWidth = 0;
    }
}
