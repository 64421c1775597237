package com.telsadex.hexinlvxing;

public final class R {

	public static final class menu {
		public static final int welcome = 0x7f0d0000;
	}

	public static final class string {
		public static final int app_name = 0x7f090006;
		public static final int action_settings = 0x7f090007;
		
		public static final int foods_travel = 0x7f090011;
		public static final int travel_nation = 0x7f090015;
		public static final int attraction_travel = 0x7f090012;
		public static final int culture_travel = 0x7f090013;
		public static final int boutique_travel = 0x7f09002c;
		public static final int yunnan_preview = 0x7f090014;
		
		public static final int native_people = 0x7f090018;
		public static final int foods = 0x7f090016;
		public static final int play_with_you = 0x7f090019;
		public static final int my = 0x7f09001a;
		public static final int all = 0x7f090017;
		public static final int topic = 0x7f09001b;
		public static final int native_people_today_recommend = 0x7f090028;
		public static final int native_people_play_with_you = 0x7f090029;
		public static final int native_people_eat_with_you = 0x7f09002a;
		public static final int native_people_recomment = 0x7f09002b;
		
		public static final int culture = 0x7f090026;
		public static final int travel_notes = 0x7f090027;
		public static final int strategy = 0x7f090025;
		public static final int spots = 0x7f090023;
		public static final int show = 0x7f090024;
		public static final int welcome_loginFailed = 0x7f090022;
		
		public static final int home_title = 0x7f090008;
		public static final int xlistview_header_hint_normal = 0x7f090009;
        public static final int xlistview_header_hint_ready = 0x7f09000a;
        public static final int xlistview_header_hint_loading = 0x7f09000b;
        public static final int xlistview_header_last_time = 0x7f09000c;
        public static final int xlistview_footer_hint_normal = 0x7f09000d;
        public static final int xlistview_footer_hint_ready = 0x7f09000e;
        public static final int pull_to_refresh_pull_label = 0x7f090000;
        public static final int pull_to_refresh_release_label = 0x7f090001;
        public static final int pull_to_refresh_refreshing_label = 0x7f090002;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f090003;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f090004;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f090005;
        public static final int is_last_page = 0x7f09000f;
        public static final int check_user_network = 0x7f090010;
        
        public static final int save = 0x7f09001e;
        public static final int search_hot_hint = 0x7f09001f;
        public static final int sure = 0x7f09001c;
        public static final int cancel = 0x7f09001d;
        public static final int title = 0x7f090020;
        public static final int submit = 0x7f090021;
        public static final int cuihu_park = 0x7f09002e;
        public static final int hoodoos = 0x7f09002d;
        public static final int Jiuxiang = 0x7f09002f;
        public static final int local_people_recomment = 0x7f090030;
        public static final int top_rated = 0x7f090031;
        public static final int i_want_comment = 0x7f090033;
        public static final int nearest = 0x7f090032;
        public static final int progress_dialog = 0x7f090034;
        public static final int welcome_login_ok = 0x7f090035;
        public static final int welcome_login_no = 0x7f090036;
        public static final int collection_success = 0x7f090037;
        public static final int collection_failure = 0x7f090038;
        public static final int please_login_first = 0x7f09003a;
        public static final int praise_success = 0x7f09003b;
        public static final int praise_have_done = 0x7f09003c;
        public static final int praise_cancel = 0x7f09003d;
        public static final int has_collect = 0x7f09003e;
        public static final int has_cancel_collection = 0x7f090039;
        public static final int playGuide = 0x7f09003f;
        public static final int foodGuide = 0x7f090040;
        public static final int performanceGuide = 0x7f090041;
        public static final int travalNoteGuide = 0x7f090042;
        public static final int city_no_have = 0x7f09004a;
        public static final int position_fail = 0x7f090049;
        public static final int attraction = 0x7f090048;
        public static final int getDataing = 0x7f090047;
        public static final int routeline_nodata = 0x7f090046;
        public static final int no_data = 0x7f090045;
        public static final int no_mor_data = 0x7f090043;
        public static final int album = 0x7f090044;
        public static final int map_navigate = 0x7f09004c;
        public static final int more = 0x7f09004b;
        public static final int Attractions_level = 0x7f090129;
        public static final int Ticket_prices = 0x7f09012a;
        public static final int Opening_Hours = 0x7f09012b;
        public static final int address = 0x7f09012c;
        public static final int Will_eat_grounds = 0x7f09012d;
        
        public static final int personData_title = 0x7f09004f;
        public static final int personData_title_nickname = 0x7f090050;
        public static final int personData_title_gender = 0x7f090051;
        public static final int personData_title_address= 0x7f090052;
        public static final int personData_title_signature = 0x7f090053;
        public static final int personData_toast_null = 0x7f090054;
        public static final int person_gender_keepSerect= 0x7f090055;
        public static final int person_gender_male = 0x7f090056;
        public static final int person_gender_female = 0x7f090057;
        public static final int person_islogin = 0x7f090058;
        public static final int person_sign = 0x7f090059;
        public static final int person_isSign = 0x7f09005a;
        public static final int person_login = 0x7f09005b;
        public static final int person_collection_delecte_t = 0x7f09005c;
        public static final int person_collection_delecte_f = 0x7f09005d;
        public static final int person_button_isNoLogin = 0x7f09005f;
        public static final int person_text_isNoLogin = 0x7f09005e;
        public static final int person_updata_hint = 0x7f090060;
        public static final int person_updataImg = 0x7f09004d;
        public static final int person_updataaddress = 0x7f09004e;
        public static final int mytrip_theme_tour= 0x7f090138;
        public static final int mytrip_empty_title = 0x7f090137;
        public static final int mytrip_edit= 0x7f090139;
        public static final int mytrip_name_title= 0x7f09013a;
        public static final int mytrip_starttime_title = 0x7f09013b;
        public static final int delete_trip = 0x7f09013c;
        public static final int copy_mytrip = 0x7f09013d;
        public static final int goback = 0x7f09013e;
        public static final int remind = 0x7f090140;

        public static final int text_loading_notion = 0x7f09013f;
        public static final int text_loadingcode = 0x7f090141;
        public static final int text_networktimeout = 0x7f090142;
        public static final int text_networkpoor = 0x7f090143;
        public static final int text_loadingerror = 0x7f090144;
        public static final int text_networkerror = 0x7f090145;
        public static final int text_urlerror = 0x7f090146;
        public static final int nomatchdata= 0x7f090147;
        public static final int text_refresh = 0x7f090148;
        public static final int uninstall_piracy_apps_prompt_format = 0x7f090149;
        public static final int uninstall_piracy_apps_button_confirm = 0x7f09014a;
        public static final int uninstall_piracy_apps_title = 0x7f09014b;
        
        public static final int dialog_title_notify1 = 0x7f09014c;
        public static final int dialog_title_notify2 = 0x7f09014d;
        public static final int dialog_title_selectnet = 0x7f09014e;
        public static final int dialog_button_retry = 0x7f09014f;
        public static final int dialog_button_setnet = 0x7f090150;
        public static final int dialog_button_exit = 0x7f090151;
        public static final int dialog_button_exit2 = 0x7f090152;
        public static final int dialog_button_confirm1 = 0x7f090153;
        public static final int dialog_button_confirm2 = 0x7f090154;
        public static final int dialog_button_cancel1 = 0x7f090157;
        public static final int dialog_button_cancel2 = 0x7f090158;
        public static final int dialog_button_continue = 0x7f090155;
        public static final int toast_netunuse = 0x7f090156;
        public static final int dialog_button_modifysetting = 0x7f090159;
        public static final int dialog_button_download = 0x7f09015a;
        public static final int dialog_title_waiting = 0x7f09015b;
        public static final int dialog_button_save = 0x7f09015c;
        public static final int dialog_button_nosave = 0x7f09015d;
        public static final int PersonLoginActivity_Name = 0x7f090061;
        public static final int login_userLogin = 0x7f090062;
        public static final int login_userRegister = 0x7f090063;
        public static final int login_userForgerpsw = 0x7f090064;
        public static final int login_dataDownload = 0x7f090065;
        public static final int login_loginerror = 0x7f090067;
        public static final int login_serverException = 0x7f090066;
        public static final int login_messageTimeout = 0x7f090068;
        public static final int login_messageError = 0x7f090069;
        public static final int login_phoneFormatError = 0x7f09006a;
        public static final int login_phoneNumberExist = 0x7f09006b;
        public static final int login_passwordError = 0x7f09006c;
        public static final int login_quickError = 0x7f09006d;
        public static final int login_MessageCodeTimeOut = 0x7f09007b;
        public static final int login_MessageCodeWrong = 0x7f09007a;
        public static final int login_userError = 0x7f090078;
        public static final int login_existSameRandomNumber = 0x7f090079;
        public static final int login_WAPdwanguanwrong = 0x7f09007d;
        public static final int login_messageRamdonaNotSameHttpRequest= 0x7f09007c;
        public static final int login_WrongRequest = 0x7f09007e;
        public static final int login_tokenError = 0x7f09007f;
        public static final int login_tokenCheckKSOverdue = 0x7f090080;
        public static final int login_tokenCheckKSNoneExist = 0x7f090081;
        public static final int login_tokenCheckSqnErr = 0x7f090082;
        public static final int login_macError = 0x7f090083;
        public static final int login_sourceidNotExist = 0x7f090084;
        public static final int login_appidNotExist = 0x7f090085;
        public static final int login_clientauthNotExist= 0x7f090086;
        public static final int login_passidNotExist= 0x7f090087;
        public static final int login_redisinfoNotExist= 0x7f090088;
        public static final int login_btidNotExist= 0x7f090089;
        public static final int login_ksnafNotSame= 0x7f09008a;
        public static final int login_phoneFromWrong= 0x7f09008b;
        public static final int login_phoneNumberNotExist= 0x7f09008c;
        public static final int login_certificateValidation_versionExpired= 0x7f09008d;
        public static final int login_gba_webservice_userFail= 0x7f09008e;
        public static final int login_getMessageCode_msgtypeWrong= 0x7f09008f;
        public static final int login_newpasswordNotSameAsNowPassword= 0x7f090090;
        public static final int login_passwordSoEasy= 0x7f090091;
        public static final int login_userRegisteFail= 0x7f090092;
        public static final int login_sourceidIllegal= 0x7f090093;
        public static final int login_wapWapPhoneNumberEmpty= 0x7f090094;
        public static final int login_nameIllegally= 0x7f090095;
        public static final int login_emailIllegally= 0x7f090096;
        public static final int login_requestOtherToken= 0x7f090097;
        public static final int login_saveUserNotExist= 0x7f090098;
        public static final int login_saveRandomNmuberNotExist= 0x7f090099;
        public static final int login_encryptWrong = 0x7f09009b;
        public static final int login_SendMessageFail = 0x7f09009c;
        public static final int login_UseThirdInterfaceFail = 0x7f09009d;
        public static final int login_ServiceWrong = 0x7f09009a;
        public static final int login_SIPSystemError = 0x7f0900b3;
        
        public static final int login_success = 0x7f090072;
        public static final int login_exitLogin_success = 0x7f090074;
        public static final int login_wrong_request = 0x7f090075;
        public static final int login_userNotExist = 0x7f090076;
        public static final int login_userNotSupportWayTologin = 0x7f090077;
        public static final int login_autoLoginFailed = 0x7f09006e;

        public static final int login_nameAndPassword_notEmpty = 0x7f09006f;
        public static final int login_name_notEmpty = 0x7f090070;
        public static final int login_password_notEmpty = 0x7f090071;
        
        public static final int login_auto_success = 0x7f090073;

        public static final int uninstall = 0x7f0900f5;
        public static final int about_text = 0x7f0900e9;
        public static final int about_title = 0x7f0900ea;
        public static final int about_exitLogin = 0x7f0900eb;
        public static final int about_isNew = 0x7f0900ec;
        public static final int about_checkVersionFailed = 0x7f0900ed;
        public static final int about_sd = 0x7f0900ee;
        public static final int share_cancel = 0x7f0900ef;
        public static final int share_to = 0x7f0900f0;
        public static final int errcode_success = 0x7f0900f1;
        public static final int errcode_cancel = 0x7f0900f2;
        public static final int errcode_deny = 0x7f0900f3;
        public static final int errcode_unknown = 0x7f0900f4;
        public static final int fb_notEmpty = 0x7f0900e4;
        public static final int fb_isOK = 0x7f0900e5;
        public static final int fb_isNo = 0x7f0900e6;
        public static final int complatint_text1 = 0x7f0900e7;
        public static final int complatint_text2 = 0x7f0900e8;
        public static final int login_registerUserNoOperateinBlackList = 0x7f0900c3;
        public static final int login_loginUserNoOperateinBlackList = 0x7f0900c6;
        public static final int login_changePasswordUserNoOperateinBlackList= 0x7f0900c4;
        public static final int login_restartPasswordUserNoOperateinBlackList= 0x7f0900c5;
        public static final int login_parameterCheckWrong= 0x7f0900c2;
        public static final int login_noUserRequest= 0x7f0900c0;
        public static final int login_queryWrong= 0x7f0900bf;
        public static final int login_noUsemac= 0x7f0900be;
        public static final int login_queryEmpty= 0x7f0900bd;
        public static final int login_thisSourceIdRegister99Times= 0x7f0900bc;
        public static final int login_this_sourceId_appPackage_si= 0x7f0900bb;
        public static final int login_saveMessageIsEmpty= 0x7f0900ba;
        public static final int login_savephoneIsEmpty= 0x7f0900b9;
        public static final int login_encryptFail= 0x7f0900b8;
        public static final int login_defaultRegisterFail= 0x7f0900b7;
        public static final int login_noUseAuthWay= 0x7f0900b6;
        public static final int login_authorizationEmity= 0x7f0900b4;
        public static final int login_signMessageEmpty= 0x7f0900b5;
        
        
        public static final int Theme_tour_search_title = 0x7f090131;
        public static final int Theme_tour_Recommend = 0x7f09012e;
        public static final int Theme_tour_content = 0x7f09012f;
        public static final int Theme_tour_mark = 0x7f090130;

        public static final int login_SIPsuccess = 0x7f0900a5;
        
        public static final int login_SIPchecktokenerror = 0x7f0900a6;
        public static final int login_SIPuserexist = 0x7f0900a7;
        public static final int login_SIPuserNoaccount = 0x7f0900a8;
        public static final int login_SIPuserNoaccountCancel = 0x7f0900a9;
        
        
        public static final int login_SIPuserNameError = 0x7f0900aa;
        public static final int login_SIPuserNameNotEmpty = 0x7f0900ab;
        public static final int login_SIPuserNameNotEmptyCancel = 0x7f0900ac;
        public static final int login_SIPPhoneillegal = 0x7f0900ad;
        
        public static final int login_SIPopertypeIsEmpty = 0x7f0900ae;
        public static final int login_SIPsourceidNotExist = 0x7f0900af;
        public static final int login_SIPsourceidIllegal = 0x7f0900b0;
        public static final int login_SIPbtidNotExist = 0x7f0900b1;
        public static final int login_SIPksNotExist = 0x7f0900b2;

        
        public static final int login_aoiMessageSendFailed = 0x7f0900cf;
        public static final int login_aoiTokenOtherError =   0x7f0900d0;
        public static final int login_aoiTokenPhoneIllegal = 0x7f0900c7;
        public static final int login_aoiTokenPhoneNotRegister = 0x7f0900c8;
        public static final int login_aoiTokenRequestTimeout = 0x7f0900c9;
        public static final int login_aoiTokenUserConfirmLogin = 0x7f0900ca;
        public static final int login_aoiTokenUserCancelLogin = 0x7f0900cb;
        public static final int login_aoiTokensourceidIllegal = 0x7f0900cc;
        public static final int login_aoiUserOffline = 0x7f0900cd;
        
        
        public static final int login_aoiUserNotConfirm =   0x7f0900ce;
        public static final int login_sendVerTimesOut =  0x7f0900d1;
        
        
        public static final int login_changePasswrodFail = 0x7f09009f;
        public static final int login_synchroPasswrodFaIL = 0x7f09009e;
        public static final int login_checkPasswordFail = 0x7f0900a1;
        public static final int login_oldPasswordWrong = 0x7f0900a2;
        public static final int login_otherWrong = 0x7f0900a0;
        public static final int login_userAlreadyExist = 0x7f0900a3;
        public static final int login_passwordFromIllegally = 0x7f0900a4;
        
        public static final int login_RuntimeException = 0x7f0900c1;
        
        public static final int regist_title = 0x7f0900d2;
        public static final int perm_quit=0x7f09015e;
        public static final int perm_continue=0x7f09015f;
        public static final int perm_go_setting=0x7f090160;
        public static final int perm_way_one=0x7f090161;
        public static final int perm_way_two=0x7f090162;
        public static final int perm_way_three=0x7f090163;
        public static final int regist_information_incorrect=0x7f0900d4;
        public static final int regist_password_inconsistent=0x7f0900d3;
        public static final int regist_password_identical=0x7f0900d5;
        public static final int regist_password_simple=0x7f0900d6;
        public static final int regist_set_success=0x7f0900d7;
        public static final int regist_serviceException=0x7f0900d9;
        public static final int regist_nameIsNo=0x7f0900da;
        public static final int regist_suceess=0x7f0900db;
        public static final int code_send_success=0x7f0900d8;
        
        
        public static final int forget_title = 0x7f0900dc;
        public static final int title_submit = 0x7f0900dd;
        public static final int title_feelback = 0x7f0900de;
        public static final int title_integarl = 0x7f0900df;
        public static final int title_collection = 0x7f0900e0;
        public static final int title_complaint = 0x7f0900e1;
        public static final int title_help = 0x7f0900e2;
        public static final int title_cancel = 0x7f0900e3;
        
        public static final int SY = 0x7f0900f6;
        public static final int FJZL = 0x7f0900f8;
        public static final int BDRTJ = 0x7f0900f7;
        public static final int FJZLJD = 0x7f0900fc;
        public static final int FJZLYJ = 0x7f0900fd;
        public static final int WHZLMZ = 0x7f0900fe;
        public static final int WHZLJR = 0x7f0900ff;
        public static final int WHZLMZKB = 0x7f090100;
        public static final int XCYCG = 0x7f0900fb;
        public static final int MSZL = 0x7f0900f9;
        public static final int MSZL2 = 0x7f0900fa;
        public static final int MZZL = 0x7f090101;
        public static final int KQLX = 0x7f090102;
        public static final int GRZX1 = 0x7f090103;
        public static final int GRZX2 = 0x7f090104;
        public static final int BDRJD = 0x7f090105;
        public static final int BDRMS = 0x7f090106;
        public static final int BDRYQ = 0x7f090107;
        public static final int BDRYJ = 0x7f090108;
        public static final int BDRDNW = 0x7f090109;
        public static final int BDRDNC = 0x7f09010a;
        public static final int BDRTJYC = 0x7f09010b;
        public static final int JPYJ = 0x7f09010c;
        public static final int BDR = 0x7f09010d;
        public static final int BNY = 0x7f09010e;
        public static final int DJ = 0x7f09010f;
        public static final int PF = 0x7f090110;
        public static final int FX = 0x7f090111;
        public static final int SC = 0x7f090112;
        public static final int CSXZ = 0x7f090113;
        public static final int SS = 0x7f090114;
        public static final int WDZL = 0x7f090115;
        public static final int WDSC = 0x7f090116;
        public static final int WDJF = 0x7f090117;
        public static final int WDJY = 0x7f090119;
        public static final int SYBZ = 0x7f09011a;
        public static final int GYHCLX = 0x7f09011b;
        public static final int FWTS = 0x7f090118;
        public static final int TCDL = 0x7f09011c;
        public static final int QD = 0x7f09011d;
        public static final int XGNC = 0x7f09011e;
        public static final int XGXB = 0x7f09011f;
        public static final int XGDZ = 0x7f090120;
        public static final int XGTX = 0x7f090122;
        public static final int XGGXQM = 0x7f090121;
        public static final int XGSR = 0x7f090123;
        public static final int YJFK = 0x7f090124;
        public static final int DLZC = 0x7f090125;
        public static final int ZC = 0x7f090126;
        public static final int DL = 0x7f090127;
        public static final int WJMM = 0x7f090128;
        
        
        public static final int trip_overview_line_title = 0x7f090135;
        public static final int trip_photo_gralley = 0x7f090136;
        public static final int Theme_check_mytrip = 0x7f090134;
        public static final int Theme_check_viewpoint = 0x7f090132;
        public static final int Theme_check_strategy = 0x7f090133;
        
        public static final int wt_dc_app_category = 0x7f090164;
        public static final int wt_dc_app_name = 0x7f090165;
        public static final int wt_dc_app_publisher = 0x7f090166;
        public static final int wt_dc_app_version = 0x7f090167;
        public static final int wt_dc_charge_threshold_minimum = 0x7f090168;
        public static final int wt_dc_dcsid = 0x7f090169;
        public static final int wt_dc_debug = 0x7f09016a;
        public static final int wt_dc_enabled = 0x7f09016b;
        public static final int wt_dc_event_retry_maximum = 0x7f09016c;
        public static final int wt_dc_event_table_size_maximum = 0x7f09016d;
        public static final int wt_dc_session_maximum = 0x7f09016e;
        public static final int wt_dc_session_timeout = 0x7f09016f;
        public static final int wt_dc_timezone = 0x7f090170;
        public static final int wt_dc_url = 0x7f090171;
        public static final int wt_dc_use_uncaught_exception_handler = 0x7f090172;
	}
}
