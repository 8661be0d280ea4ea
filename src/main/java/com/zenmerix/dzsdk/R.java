package com.zenmerix.dzsdk;

public final class R {
    public static final class style {
        public static final int dzsdk_CommentActivityUpAnimation=0x7f0c000e;
        public static final int dzsdk_Share=0x7f0c000f;
        public static final int dzsdk_dialog=0x7f0c0010;
        public static final int dzsdk_wxapi=0x7f0c0011;
    }
    public static final class string {
        public static final int app_name=0x7f0b0000;
    }
    public static final class mipmap {
        public static final int dzsdk_full_share_qq=0x7f0a0000;
        public static final int dzsdk_full_share_qzone=0x7f0a0001;
        public static final int dzsdk_full_share_weibo=0x7f0a0002;
        public static final int dzsdk_full_share_weixin=0x7f0a0003;
        public static final int dzsdk_full_share_weixincircle=0x7f0a0004;
        public static final int dzsdk_share_qq_login=0x7f0a0005;
        public static final int dzsdk_share_weibo_login=0x7f0a0006;
        public static final int dzsdk_share_weixin_login=0x7f0a0007;
    }
    public static final class layout {
        public static final int dzsdk_room_dialog=0x7f090001;
        public static final int dzsdk_room_item=0x7f090002;
        public static final int dzsdk_user_activity_login=0x7f090003;
        public static final int dzsdk_user_activity_share=0x7f090004;
        public static final int dzsdk_user_layout_login_sns=0x7f090005;
    }
    public static final class id {
        public static final int cancelTxt=0x7f070008;
        public static final int createBtn=0x7f07000b;
        public static final int descTv=0x7f07000c;
        public static final int headIv=0x7f07000f;
        public static final int inviteBtn=0x7f070013;
        public static final int joinRoomCb=0x7f070015;
        public static final int leaveBtn=0x7f070016;
        public static final int loginLl=0x7f070019;
        public static final int myRoomTv=0x7f07001b;
        public static final int nickTv=0x7f07001c;
        public static final int outsideV=0x7f070021;
        public static final int playerLl=0x7f070022;
        public static final int qqTxt=0x7f070023;
        public static final int qzoneTxt=0x7f070024;
        public static final int readyBtn=0x7f070025;
        public static final int roomGv=0x7f070028;
        public static final int roomerTv=0x7f070029;
        public static final int rootRl=0x7f07002a;
        public static final int sns=0x7f07002b;
        public static final int snsLl1=0x7f07002c;
        public static final int snsLl2=0x7f07002d;
        public static final int sns_layout=0x7f07002e;
        public static final int sns_qq=0x7f07002f;
        public static final int sns_wechat=0x7f070030;
        public static final int sns_weico=0x7f070031;
        public static final int startBtn=0x7f070033;
        public static final int titleTxt=0x7f070039;
        public static final int voiceIv=0x7f07003a;
        public static final int wechatCircleTxt=0x7f07003b;
        public static final int wechatTxt=0x7f07003c;
        public static final int weiboTxt=0x7f07003d;
    }
    public static final class drawable {
        public static final int dzsdk_common_bg_border=0x7f060003;
        public static final int dzsdk_selector_bg_1=0x7f060004;
        public static final int dzsdk_selector_btn_qq=0x7f060005;
        public static final int dzsdk_selector_btn_weibo=0x7f060006;
        public static final int dzsdk_selector_btn_weixin=0x7f060007;
    }
    public static final class color {
        public static final int dzsdk_background=0x7f040000;
        public static final int dzsdk_black=0x7f040001;
        public static final int dzsdk_colorAccent=0x7f040002;
        public static final int dzsdk_colorPrimary=0x7f040003;
        public static final int dzsdk_colorPrimaryDark=0x7f040004;
        public static final int dzsdk_divider=0x7f040005;
        public static final int dzsdk_selector_select_txt_1=0x7f040006;
        public static final int dzsdk_text18=0x7f040007;
        public static final int dzsdk_text333=0x7f040008;
        public static final int dzsdk_text666=0x7f040009;
        public static final int dzsdk_text888=0x7f04000a;
        public static final int dzsdk_text999=0x7f04000b;
        public static final int dzsdk_textHeightLight=0x7f04000c;
        public static final int dzsdk_transparent=0x7f04000d;
        public static final int dzsdk_white=0x7f04000e;
    }
    public static final class anim {
        public static final int dzsdk_fade_in=0x7f010000;
        public static final int dzsdk_fade_out=0x7f010001;
        public static final int dzsdk_nothing=0x7f010002;
        public static final int dzsdk_slide_in_to_bottom=0x7f010003;
        public static final int dzsdk_slide_out_to_bottom=0x7f010004;
    }
}
