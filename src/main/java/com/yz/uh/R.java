package com.yz.uh;

public final class R {

    public static final class xml {
        public static final int preference_iat=0x7f050000;
        public static final int preference_isr=0x7f050001;
        public static final int preference_tts=0x7f050002;
        public static final int preference_und=0x7f050003;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
		public static final int AppTheme=0x7f0a0001;
		public static final int AskDialogStyle=0x7f0a0002;
		public static final int AskDialogStyle1=0x7f0a0003;
		public static final int animStyle=0x7f0a0004;
		
		public static final int com_sina_weibo_sdk_loginview_default_style=0x7f0a0005;
		public static final int com_sina_weibo_sdk_loginview_silver_style=0x7f0a0006;
		
		public static final int popuStyle=0x7f0a0007;
    }
    
    public static final class string {
	public static final int a1=0x7f080003;
		public static final int a10=0x7f080004;
		public static final int a100=0x7f080005;
		public static final int a11=0x7f080006;
		public static final int a12=0x7f080007;
		public static final int a13=0x7f080008;
		public static final int a14=0x7f080009;
		public static final int a15=0x7f08000a;
		public static final int a16=0x7f08000b;
		public static final int a17=0x7f08000c;
		public static final int a18=0x7f08000d;
		public static final int a19=0x7f08000e;
		public static final int a2=0x7f08000f;
		public static final int a20=0x7f080010;

		public static final int a21=0x7f080011;
		public static final int a22=0x7f080012;
		public static final int a23=0x7f080013;
		public static final int a24=0x7f080014;
		public static final int a25=0x7f080015;
		public static final int a26=0x7f080016;
		public static final int a27=0x7f080017;
		public static final int a28=0x7f080018;
		public static final int a29=0x7f080019;
		public static final int a3=0x7f08001a;

		public static final int a30=0x7f08001b;
		public static final int a31=0x7f08001c;
		public static final int a32=0x7f08001d;
		public static final int a33=0x7f08001e;
		public static final int a34=0x7f08001f;
		public static final int a35=0x7f080020;
		public static final int a36=0x7f080021;
		public static final int a37=0x7f080022;
		public static final int a38=0x7f080023;
		public static final int a39=0x7f080024;

		public static final int a4=0x7f080025;
		public static final int a40=0x7f080026;
		public static final int a41=0x7f080027;
		public static final int a42=0x7f080028;
		public static final int a43=0x7f080029;
		public static final int a44=0x7f08002a;
		public static final int a45=0x7f08002b;
		public static final int a46=0x7f08002c;
		public static final int a47=0x7f08002d;
		public static final int a48=0x7f08002e;
		public static final int a49=0x7f08002f;
		public static final int a5=0x7f080030;

		public static final int a50=0x7f080031;
		public static final int a51=0x7f080032;
		public static final int a52=0x7f080033;
		public static final int a53=0x7f080034;
		public static final int a54=0x7f080035;
		public static final int a55=0x7f080036;
		public static final int a56=0x7f080037;
		public static final int a57=0x7f080038;
		public static final int a58=0x7f080039;
		public static final int a59=0x7f08003a;

		public static final int a6=0x7f08003b;
		public static final int a60=0x7f08003c;
		public static final int a61=0x7f08003d;
		public static final int a62=0x7f08003e;
		public static final int a63=0x7f08003f;
		public static final int a64=0x7f080040;
		public static final int a65=0x7f080041;
		public static final int a66=0x7f080042;
		public static final int a67=0x7f080043;
		public static final int a68=0x7f080044;

		public static final int a69=0x7f080045;
		public static final int a7=0x7f080046;
		public static final int a70=0x7f080047;
		public static final int a71=0x7f080048;
		public static final int a72=0x7f080049;
		public static final int a73=0x7f08004a;
		public static final int a74=0x7f08004b;
		public static final int a75=0x7f08004c;
		
		public static final int a76=0x7f08004d;
		public static final int a77=0x7f08004e;
		public static final int a78=0x7f08004f;
		public static final int a79=0x7f080050;
		
		public static final int a8=0x7f080051;
		public static final int a80=0x7f080052;
		public static final int a81=0x7f080053;
		public static final int a82=0x7f080054;
		public static final int a83=0x7f080055;
		public static final int a84=0x7f080056;
		public static final int a85=0x7f080057;
		public static final int a86=0x7f080058;
		public static final int a87=0x7f080059;
		public static final int a88=0x7f08005a;
		public static final int a89=0x7f08005b;

		public static final int a9=0x7f08005c;
		public static final int a90=0x7f08005d;
		public static final int a91=0x7f08005e;
		public static final int a92=0x7f08005f;
		public static final int a93=0x7f080060;
		public static final int a94=0x7f080061;
		public static final int a95=0x7f080062;
		public static final int a96=0x7f080063;
		public static final int a97=0x7f080064;
		public static final int a98=0x7f080065;
		public static final int a99=0x7f080066;
		public static final int adapter_serials=0x7f080067;
		public static final int after_min=0x7f080068;
		public static final int api_common_url=0x7f08052f;
		public static final int app_id=0x7f080069;
		public static final int app_name=0x7f08006a;
		public static final int app_name1=0x7f08006b;
		

	    public static final int appstart_whichlogin_tip1=0x7f08006c;
		public static final int appstart_whichlogin_tip2=0x7f08006d;
		public static final int bind_tip1=0x7f08006e;

		public static final int bind_tip2=0x7f08006f;
		public static final int blank_title=0x7f080070;
		public static final int btn_connect=0x7f080071;

		public static final int cancel=0x7f080072;
		public static final int capture_activity_msg1=0x7f080073;
		public static final int capture_activity_msg2=0x7f080074;

		public static final int capture_activity_msg3=0x7f080075;
		public static final int capture_activity_msg4=0x7f080076;
		public static final int capture_activity_msg5=0x7f080077;

		public static final int capture_activity_msg6=0x7f080078;
		public static final int capture_activity_msg7=0x7f080079;
		public static final int capture_activity_msg8=0x7f08007a;

		public static final int capture_activity_msg9=0x7f08007b;
		public static final int capture_activity_title1=0x7f08007c;
		public static final int capture_activity_title2=0x7f08007d;

		public static final int changeEmailActivity_format_error=0x7f08007e;
		public static final int change_user_name_activity_gaiyonghuyijingzhuce=0x7f08007f;
		public static final int change_user_name_activity_zhishaoshiergezifu=0x7f080080;

		public static final int changepwdtwovertify_tip1=0x7f080081;
		public static final int changepwdtwovertify_tip2=0x7f080082;

		public static final int changetowactivity_liangcishurubuyizhi=0x7f080083;
		public static final int changetowactivity_zhishaoliugezifu=0x7f080084;
		public static final int chat_item_msg_text_left_alread_open=0x7f080085;
		public static final int chat_item_msg_text_right_turn_on_light=0x7f080086;

		public static final int com_sina_weibo_sdk_login_with_weibo_account=0x7f080088;
		public static final int com_sina_weibo_sdk_login=0x7f080087;
		public static final int com_sina_weibo_sdk_logout=0x7f080089;
		public static final int common_action_after_minutes=0x7f08008a;
		public static final int common_add_failed=0x7f08008b;
		public static final int common_after_finish_tip=0x7f08008c;
		public static final int common_after_minutes=0x7f08008d;
		public static final int common_attatoin=0x7f08008e;
		public static final int common_author_set=0x7f08008f;
		public static final int common_bedroom_lamp=0x7f080090;
		public static final int common_before_finish_tip=0x7f080091;
		public static final int common_beijing_gmt=0x7f080092;
		public static final int common_cancel=0x7f080093;
		public static final int common_choose_date=0x7f080094;
		public static final int common_choose_device=0x7f080095;
		public static final int common_choose_duration=0x7f080096;
		public static final int common_choose_self_duration=0x7f080097;
		public static final int common_come_from=0x7f080098;
		public static final int common_comma=0x7f080099;
		public static final int common_confirm=0x7f08009a;
		public static final int common_conn_timeout_error=0x7f08009b;
		public static final int common_date=0x7f08009c;
		public static final int common_day=0x7f08009d;
		public static final int common_default_name=0x7f08009e;
		public static final int common_delay=0x7f08009f;
		public static final int common_delay_hour_mins=0x7f0800a0;

		public static final int common_delay_hour_mins_delay_after_hours_mins=0x7f0800a1;
		public static final int common_delay_hour_mins_delay_after_mins=0x7f0800a2;
		public static final int common_delay_mins=0x7f0800a3;

		public static final int common_delay_mins_delay_after_hour_mins=0x7f0800a4;
		public static final int common_delay_mins_delay_after_mins=0x7f0800a5;
		public static final int common_device_has_been_registered=0x7f0800a6;

		public static final int common_device_title_tv=0x7f0800a7;
		public static final int common_duration=0x7f0800a8;
		public static final int common_end_after_minutes=0x7f0800a9;
		public static final int common_energy_kwh=0x7f0800aa;
		public static final int common_everyday=0x7f0800ab;
		public static final int common_exe_after_minutes=0x7f0800ac;
		public static final int common_failed=0x7f0800ad;
		public static final int common_failed_del=0x7f0800ae;
		public static final int common_five_min=0x7f0800af;
		public static final int common_friday=0x7f0800b0;
		public static final int common_from=0x7f0800b1;
		public static final int common_hour=0x7f0800b2;
		public static final int common_hour_min=0x7f0800b3;
		public static final int common_hour_min_later=0x7f0800b4;
		public static final int common_hours_mins_exe=0x7f0800b5;
		public static final int common_i_know=0x7f0800b6;
		public static final int common_input_manual=0x7f0800b7;
		public static final int common_interval=0x7f0800b8;
		public static final int common_interval_hour_mins=0x7f0800b9;

		public static final int common_interval_hour_mins_end_after_hours_mins=0x7f0800ba;
		public static final int common_interval_hour_mins_end_after_mins=0x7f0800bb;
		public static final int common_interval_hour_mins_exe_after_hours_mins=0x7f0800bc;
		
		public static final int common_interval_hour_mins_exe_after_mins=0x7f0800bd;
		public static final int common_interval_mins=0x7f0800be;

		public static final int common_interval_mins_end_after_hour_mins=0x7f0800bf;
		public static final int common_interval_mins_end_after_mins=0x7f0800c0;
		public static final int common_interval_mins_exe_after_hour_mins=0x7f0800c1;
		public static final int common_interval_mins_exe_after_mins=0x7f0800c2;
		public static final int common_is_loading=0x7f0800c3;
		public static final int common_just_now=0x7f0800c4;
		public static final int common_kwh=0x7f0800c5;
		public static final int common_login_failed=0x7f0800c6;
		public static final int common_login_success=0x7f0800c7;
		public static final int common_loop=0x7f0800c8;
		public static final int common_minute=0x7f0800c9;
		public static final int common_monday=0x7f0800ca;
		public static final int common_moonth=0x7f0800cb;
		public static final int common_more_title_tv=0x7f0800cc;
		public static final int common_net_failed_tip=0x7f0800cd;
		public static final int common_never=0x7f0800ce;
		public static final int common_no_device_pull_refresh=0x7f0800cf;
		public static final int common_no_repeat=0x7f0800d0;
		public static final int common_none=0x7f0800d1;
		public static final int common_off=0x7f0800d2;
		public static final int common_on=0x7f0800d3;
		public static final int common_over_time_tip=0x7f0800d4;
		public static final int common_please_choose_devices=0x7f0800d5;
		public static final int common_please_choose_duration=0x7f0800d6;
		public static final int common_please_set_end_time=0x7f0800d7;
		public static final int common_please_set_exe_time=0x7f0800d8;
		public static final int common_please_set_start_time=0x7f0800d9;
		public static final int common_please_wait=0x7f0800da;
		public static final int common_power_off_tip=0x7f0800db;
		public static final int common_pull_to_refresh=0x7f0800dc;
		public static final int common_release_refresh=0x7f0800dd;
		public static final int common_repeat=0x7f0800de;
		public static final int common_repeat_kongge=0x7f0800df;
		public static final int common_request_error=0x7f0800e0;
		public static final int common_saturday=0x7f0800e1;
		public static final int common_save=0x7f0800e2;
		public static final int common_self_duration=0x7f0800e3;
		public static final int common_set_delay_time=0x7f0800e4;
		public static final int common_set_end_time=0x7f0800e5;
		public static final int common_set_excute_time=0x7f0800e6;
		public static final int common_set_start_time=0x7f0800e7;
		public static final int common_short_friday=0x7f0800e8;
		public static final int common_short_monday=0x7f0800e9;
		public static final int common_short_saturday=0x7f0800ea;
		public static final int common_short_sunday=0x7f0800eb;
		public static final int common_short_thursday=0x7f0800ec;
		public static final int common_short_tuesday=0x7f0800ed;
		public static final int common_short_wednesday=0x7f0800ee;
		public static final int common_socket_timeout_error=0x7f0800ef;
		public static final int common_succeed_config=0x7f0800f0;
		public static final int common_success=0x7f0800f1;
		public static final int common_success_add_device=0x7f0800f2;
		public static final int common_success_del=0x7f0800f3;
		public static final int common_sunday=0x7f0800f4;
		public static final int common_task_end_time_can_not_less_this_time=0x7f0800f5;
		public static final int common_task_exe_time_can_not_less_this_time=0x7f0800f6;
		public static final int common_task_start_time_can_not_less_this_time=0x7f0800f7;
		public static final int common_task_title_tv=0x7f0800f8;
		public static final int common_task_turn_off=0x7f0800f9;
		public static final int common_task_turn_on=0x7f0800fa;
		public static final int common_three_hour_tip=0x7f0800fb;
		public static final int common_thursday=0x7f0800fc;
		public static final int common_today=0x7f0800fd;
		public static final int common_tuesday=0x7f0800fe;
		public static final int common_unit_set_error=0x7f0800ff;
		public static final int common_unit_set_ok=0x7f080100;
		public static final int common_unknow_error=0x7f080101;
		public static final int common_updating=0x7f080102;
		public static final int common_wednesday=0x7f080103;
		public static final int common_weekend=0x7f080104;
		public static final int common_workday=0x7f080105;
		public static final int common_xunhuan_hour_min_over=0x7f080106;
		public static final int common_year=0x7f080107;
		public static final int common_you_have_no_author=0x7f080108;
		public static final int compete=0x7f080109;
		public static final int config=0x7f08010a;
		public static final int config_activity_msg1=0x7f08010b;
		public static final int config_activity_msg2=0x7f08010c;
		public static final int config_child_activity_msg1=0x7f08010d;
		public static final int config_child_activity_msg2=0x7f08010e;
		public static final int config_child_label_choose_wifi=0x7f08010f;
		public static final int config_child_label_searching_wifi=0x7f080110;
		public static final int config_child_searching_wifi=0x7f080111;
		public static final int config_dialog_label_configing_tip=0x7f080112;
		public static final int config_hand1_page_tip1=0x7f080113;
		public static final int config_hand1_page_tip2=0x7f080114;
		public static final int config_hand1_page_tip3=0x7f080115;
		public static final int config_hand1_page_tip4=0x7f080116;
		public static final int config_hand1_page_tip5=0x7f080117;
		public static final int config_hand1help_page_tip1=0x7f080118;
		public static final int config_hand1help_page_tip2=0x7f080119;
		public static final int config_hand2_page_tip1=0x7f08011a;
		public static final int config_hand3_page_tip1=0x7f08011b;
		public static final int config_hand3_page_tip2=0x7f08011c;
		public static final int config_hand3_page_tip3=0x7f08011d;
		public static final int config_hand3_page_tip4=0x7f08011e;
		public static final int config_hand3_page_tip5=0x7f08011f;
		public static final int config_hand3_page_tip6=0x7f080120;
		public static final int config_hand3_page_tip7=0x7f080121;
		public static final int config_hand3_page_tip8=0x7f080122;
		public static final int config_hand3help1_page_tip1=0x7f080123;
		public static final int config_hand3help1_page_tip2=0x7f080124;
		public static final int config_hand3help1_page_tip3=0x7f080125;
		public static final int config_hand3help1_tip1=0x7f0804ed;
		public static final int config_hand3help1_tip2=0x7f0804ee;
		public static final int config_hand3help1_tip3=0x7f0804ef;
		public static final int config_hand3help2_page_tip1=0x7f080126;
		public static final int config_hand3help2_page_tip2=0x7f080127;
		public static final int config_help_page_content_tv_1=0x7f080128;
		public static final int config_help_page_content_tv_2=0x7f080129;
		public static final int config_help_page_content_tv_3=0x7f08012a;
		public static final int config_help_page_content_tv_4=0x7f08012b;
		public static final int config_help_page_content_tv_5=0x7f08012c;
		public static final int config_help_page_content_tv_6=0x7f08012d;
		public static final int config_help_page_title=0x7f08012e;
		public static final int config_help_page_top_msg=0x7f08012f;
		public static final int config_label_more_config=0x7f080130;
		public static final int config_method_1_tv=0x7f080131;
		public static final int config_method_1_tv_1=0x7f080132;
		public static final int config_method_1_tv_2=0x7f080133;
		public static final int config_method_1_tv_3=0x7f080134;
		public static final int config_method_2_end=0x7f080135;
		public static final int config_method_2_end1=0x7f0804f0;
		public static final int config_method_2_end_1=0x7f080136;
		public static final int config_method_2_end_2=0x7f080137;
		public static final int config_method_2_tv=0x7f080138;
		public static final int config_method_2_tv_1=0x7f080139;
		public static final int config_method_2_tv_4=0x7f08013a;
		public static final int config_method_3_tv=0x7f08013b;
		public static final int config_method_3_tv1=0x7f0804f1;
		public static final int config_method_3_tv_1=0x7f08013c;
		public static final int config_method_3_tv_2=0x7f08013d;
		public static final int config_method_3_tv_3=0x7f08013e;
		public static final int config_other_config_more=0x7f08013f;
		public static final int config_other_net_page_dialog_1_tv=0x7f080140;
		public static final int config_other_net_page_dialog_2_tv=0x7f080141;
		public static final int config_other_net_page_dialog_3_tv=0x7f080142;
		public static final int config_other_net_page_dialog_4_tv=0x7f080143;
		public static final int config_other_net_page_dialog_5_tv=0x7f080144;
		public static final int config_other_net_page_dialog_6_tv=0x7f080145;
		public static final int config_other_net_page_dialog_7_tv=0x7f080146;
		public static final int config_other_net_page_name_ed_hint=0x7f080147;
		public static final int config_other_net_page_name_tv=0x7f080148;
		public static final int config_other_net_page_pwd_tv=0x7f080149;
		public static final int config_other_net_page_safe_none=0x7f08014a;
		public static final int config_other_net_page_safe_tv=0x7f08014b;
		public static final int config_other_net_page_title=0x7f0804f2;
		public static final int config_other_net_page_toast_msg_tv=0x7f08014c;
		public static final int config_other_net_page_top_msg=0x7f08014d;
		public static final int config_pop_configing_btn_cancel=0x7f08014e;
		public static final int config_pop_configing_label_doing=0x7f08014f;
		public static final int config_pop_configing_label_result=0x7f080150;
		public static final int config_pop_hint_pwd=0x7f080151;
		public static final int config_pop_hint_username=0x7f080152;
		public static final int config_pop_input_btn_confirm=0x7f080153;
		public static final int config_pop_input_label_input_net_info=0x7f080154;
		public static final int config_pop_input_label_passward=0x7f080155;
		public static final int config_pop_label_input_ssid=0x7f080156;
		public static final int config_pop_success_btn_confirm=0x7f080157;
		public static final int config_pop_success_title=0x7f080158;
		public static final int config_pop_unknow_result_btn_diagnose=0x7f080159;
		public static final int config_pop_unknow_result_btn_retry=0x7f08015a;
		public static final int config_pop_unknow_result_label_result=0x7f08015b;
		public static final int config_pop_unknow_result_label_unknow=0x7f08015c;
		public static final int config_route2help_page_tip1=0x7f08015d;
		public static final int config_route3_error_twice_tip=0x7f08015e;
		public static final int config_route3help1_page_tip1=0x7f08015f;
		public static final int config_route3help2_page_tip1=0x7f080160;
		public static final int config_route3help3_page_tip1=0x7f080161;
		public static final int config_route3help3_page_tip2=0x7f080162;
		public static final int config_router0_item_list_tip1=0x7f080163;
		;
    }

    public static final class styleable {
      
        public static final int[] PullToRefresh = { 0x7f010000,
                0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c,
                0x7f01000d, 0x7f01000e,
                0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012 };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] RoundProgressBar = { 0x7f010013, 0x7f010014,
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
                0x7f01001a };
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int[] com_myapps_widget_Pager = { 0x7f01001b };
        public static final int[] com_myapps_widget_PagerBar = { 0x7f01001c, 0x7f01001d,
                0x7f01001e, 0x7f01001f, 0x7f010020 };
        public static final int com_myapps_widget_Pager_pageWidth = 0;
        public static final int com_myapps_widget_PagerBar_barColor = 0;
        public static final int com_myapps_widget_PagerBar_fadeDelay = 2;
        public static final int com_myapps_widget_PagerBar_fadeDuration = 3;
        public static final int com_myapps_widget_PagerBar_highlightColor = 1;
        public static final int com_myapps_widget_PagerBar_roundRectRadius = 4;
    }
}
