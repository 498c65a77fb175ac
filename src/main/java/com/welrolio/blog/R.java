package com.welrolio.blog;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int general=0x7f040000;
        /** 输入框背景
         */
        public static final int white=0x7f040001;
        public static final int text=0x7f040002;
        /** 发送结果透明头
         */
        public static final int tou=0x7f040003;
    }
    public static final class drawable {
        public static final int album=0x7f020000;
        public static final int album_1=0x7f020001;
        public static final int album_2=0x7f020002;
        public static final int anniu=0x7f020003;
        public static final int back=0x7f020004;
        public static final int back_1=0x7f020005;
        public static final int back_2=0x7f020006;
        public static final int background=0x7f020007;
        public static final int background_11=0x7f020008;
        public static final int background_2=0x7f020009;
        public static final int background_4=0x7f02000a;
        public static final int background_6=0x7f02000b;
        public static final int background_9=0x7f02000c;
        public static final int background_xiao=0x7f02000d;
        public static final int ban=0x7f02000e;
        public static final int beij=0x7f02000f;
        public static final int beijing_d=0x7f020010;
        public static final int box=0x7f020011;
        public static final int box_1=0x7f020012;
        public static final int box_2=0x7f020013;
        public static final int cancel=0x7f020014;
        public static final int cancel_1=0x7f020015;
        public static final int cancel_2=0x7f020016;
        public static final int change_account=0x7f020017;
        public static final int change_account_1=0x7f020018;
        public static final int change_account_2=0x7f020019;
        public static final int close=0x7f02001a;
        public static final int close_1=0x7f02001b;
        public static final int close_2=0x7f02001c;
        public static final int comments_and_feedback=0x7f02001d;
        /** 联系我们
         */
        public static final int contact=0x7f02001e;
        public static final int continue_1=0x7f02001f;
        public static final int continue_2=0x7f020020;
        public static final int continues=0x7f020021;
        public static final int convert=0x7f020022;
        public static final int download=0x7f020023;
        public static final int download_1=0x7f020024;
        public static final int download_2=0x7f020025;
        public static final int earth=0x7f020026;
        public static final int failure=0x7f020027;
        public static final int feedback=0x7f020028;
        public static final int feedback_1=0x7f020029;
        public static final int feedback_2=0x7f02002a;
        public static final int filled_box=0x7f02002b;
        public static final int groupbuy=0x7f02002c;
        public static final int hotel=0x7f02002d;
        public static final int icon=0x7f02002e;
        public static final int input_box=0x7f02002f;
        public static final int modify=0x7f020030;
        public static final int more=0x7f020031;
        public static final int more_1=0x7f020032;
        public static final int more_2=0x7f020033;
        public static final int on=0x7f020034;
        public static final int on_1=0x7f020035;
        public static final int on_2=0x7f020036;
        public static final int pause=0x7f020037;
        public static final int photograph=0x7f020038;
        public static final int photograph_1=0x7f020039;
        public static final int photograph_2=0x7f02003a;
        public static final int picture=0x7f02003b;
        public static final int picture_1=0x7f02003c;
        public static final int picture_2=0x7f02003d;
        public static final int qq_1=0x7f02003e;
        public static final int qq_2=0x7f02003f;
        public static final int qq_4=0x7f020040;
        public static final int remove=0x7f020041;
        public static final int remove_1=0x7f020042;
        public static final int remove_2=0x7f020043;
        public static final int rise=0x7f020044;
        public static final int seek=0x7f020045;
        public static final int seek_1=0x7f020046;
        public static final int seek_2=0x7f020047;
        public static final int send=0x7f020048;
        public static final int send_1=0x7f020049;
        public static final int send_2=0x7f02004a;
        public static final int set_up=0x7f02004b;
        public static final int sina_1=0x7f02004c;
        public static final int sina_2=0x7f02004d;
        public static final int sina_4=0x7f02004e;
        public static final int sohu_1=0x7f02004f;
        public static final int sohu_2=0x7f020050;
        public static final int sohu_4=0x7f020051;
        public static final int submit=0x7f020052;
        public static final int submit_1=0x7f020053;
        public static final int submit_2=0x7f020054;
        public static final int success=0x7f020055;
        public static final int suspension=0x7f020056;
        public static final int suspension_release_1=0x7f020057;
        public static final int suspension_release_2=0x7f020058;
        public static final int unbind=0x7f020059;
        public static final int unbind_1=0x7f02005a;
        public static final int unbind_2=0x7f02005b;
        public static final int version=0x7f02005c;
        /** 网易分享
         */
        public static final int wy163_1=0x7f02005d;
        public static final int wy163_2=0x7f02005e;
        public static final int wy163_4=0x7f02005f;
        public static final int xiangqing=0x7f020060;
        public static final int yeshou=0x7f020061;
    }
    public static final class id {
        public static final int btn_163=0x7f070022;
        public static final int btn_163Bind=0x7f070021;
        public static final int btn_Group=0x7f07003c;
        public static final int btn_Groups=0x7f070005;
        public static final int btn_Map=0x7f070007;
        public static final int btn_about=0x7f07000d;
        public static final int btn_back=0x7f070001;
        public static final int btn_bindBack=0x7f07000a;
        public static final int btn_cancel=0x7f070036;
        public static final int btn_change=0x7f070042;
        public static final int btn_close=0x7f070031;
        public static final int btn_continue=0x7f070040;
        public static final int btn_convert=0x7f070008;
        public static final int btn_feedback=0x7f070002;
        public static final int btn_hotel=0x7f07003d;
        public static final int btn_hotels=0x7f070006;
        public static final int btn_image=0x7f070010;
        public static final int btn_more=0x7f070004;
        public static final int btn_photograph=0x7f070033;
        public static final int btn_photos=0x7f070034;
        public static final int btn_remove=0x7f070035;
        public static final int btn_send=0x7f070013;
        public static final int btn_sina=0x7f070016;
        public static final int btn_sinaBind=0x7f070015;
        public static final int btn_sohu=0x7f07001e;
        public static final int btn_sohuBind=0x7f07001d;
        public static final int btn_stateCancel=0x7f070043;
        public static final int btn_submit=0x7f07003b;
        public static final int btn_suspension=0x7f07003f;
        public static final int btn_tencent=0x7f07001a;
        public static final int btn_tencentBind=0x7f070019;
        public static final int btn_unbind=0x7f070041;
        public static final int btn_version=0x7f070003;
        public static final int edt_contact=0x7f07003a;
        public static final int edt_feedback=0x7f070037;
        public static final int edt_text_content=0x7f07000e;
        public static final int imv_systemImage=0x7f070011;
        public static final int last_text=0x7f070012;
        public static final int layout1=0x7f07000c;
        public static final int layout2=0x7f070000;
        public static final int layout_1=0x7f07000f;
        public static final int layout_photos=0x7f070032;
        public static final int layout_sendResult=0x7f070024;
        public static final int layout_states=0x7f07003e;
        public static final int layout_title=0x7f070009;
        public static final int linearLayout1=0x7f070038;
        public static final int linear_sina=0x7f070014;
        public static final int linear_sohu=0x7f07001c;
        public static final int linear_tencent=0x7f070018;
        public static final int linear_wy=0x7f070020;
        public static final int lrim_sina=0x7f070026;
        public static final int lrim_sohu=0x7f07002c;
        public static final int lrim_tencent=0x7f070029;
        public static final int lrim_wy=0x7f07002f;
        public static final int result_sina=0x7f070025;
        public static final int result_sohu=0x7f07002b;
        public static final int result_tencent=0x7f070028;
        public static final int result_wy=0x7f07002e;
        public static final int see_sina=0x7f070027;
        public static final int see_sohu=0x7f07002d;
        public static final int see_tencent=0x7f07002a;
        public static final int see_wy=0x7f070030;
        public static final int state_163=0x7f070023;
        public static final int state_sina=0x7f070017;
        public static final int state_sohu=0x7f07001f;
        public static final int state_tencent=0x7f07001b;
        public static final int textView1=0x7f070039;
        public static final int web_view=0x7f07000b;
    }
    public static final class layout {
        public static final int about_activity=0x7f030000;
        /** web切换界面
         */
        public static final int bind_activity=0x7f030001;
        public static final int blogsend_activity=0x7f030002;
        public static final int feedback_activity=0x7f030003;
        public static final int moresoft_activity=0x7f030004;
        public static final int states_activity=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int no_binding=0x7f050002;
        public static final int qq=0x7f050004;
        public static final int sina=0x7f050003;
        public static final int sohu=0x7f050005;
        public static final int wy=0x7f050006;
    }
    public static final class style {
        public static final int Theme_CustomDialog=0x7f060000;
    }
}
