package renren.miao_miao_sha;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int renren_logo_pic_landscape=0x7f020001;
        public static final int renren_logo_pic_portrait=0x7f020002;
    }
    public static final class id {
        public static final int renren_logo_layout=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int renren_logo=0x7f030001;
    }
    public static final class raw {
        public static final int boom=0x7f040000;
        public static final int boom2=0x7f040001;
        public static final int click=0x7f040002;
        public static final int fail=0x7f040003;
        public static final int full=0x7f040004;
        public static final int man=0x7f040005;
        public static final int man2=0x7f040006;
        public static final int menu=0x7f040007;
        public static final int play=0x7f040008;
        public static final int right=0x7f040009;
        public static final int send=0x7f04000a;
        public static final int skill=0x7f04000b;
        public static final int skill0=0x7f04000c;
        public static final int skill1=0x7f04000d;
        public static final int skill2=0x7f04000e;
        public static final int skill3=0x7f04000f;
        public static final int skill4=0x7f040010;
        public static final int skill5=0x7f040011;
        public static final int skill6=0x7f040012;
        public static final int skill7=0x7f040013;
        public static final int win=0x7f040014;
        public static final int woman=0x7f040015;
        public static final int woman2=0x7f040016;
        public static final int wrong=0x7f040017;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050003;
        public static final int main_game=0x7f050000;
    }
}
