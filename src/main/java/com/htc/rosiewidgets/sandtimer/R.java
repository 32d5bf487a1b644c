package com.htc.rosiewidgets.sandtimer;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int common_label=0x7f020000;
        public static final int funnel=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int sand_0_0=0x7f020003;
        public static final int sand_0_5=0x7f020004;
        public static final int sand_1_4=0x7f020005;
        public static final int sand_2_3=0x7f020006;
        public static final int sand_3_2=0x7f020007;
        public static final int sand_4_1=0x7f020008;
        public static final int sand_5_0=0x7f020009;
        public static final int sand_splash_00000=0x7f02000a;
        public static final int sand_splash_00001=0x7f02000b;
        public static final int sand_splash_00002=0x7f02000c;
        public static final int sand_splash_00003=0x7f02000d;
        public static final int sand_splash_00004=0x7f02000e;
        public static final int sand_splash_00005=0x7f02000f;
        public static final int sand_splash_00006=0x7f020010;
        public static final int sand_splash_00007=0x7f020011;
        public static final int sand_splash_00008=0x7f020012;
        public static final int sand_splash_00009=0x7f020013;
        public static final int sand_splash_00010=0x7f020014;
        public static final int sand_splash_00011=0x7f020015;
        public static final int sand_splash_00012=0x7f020016;
        public static final int sand_splash_00013=0x7f020017;
        public static final int sand_splash_00014=0x7f020018;
        public static final int sand_splash_00015=0x7f020019;
        public static final int sand_splash_00016=0x7f02001a;
        public static final int sand_splash_00017=0x7f02001b;
        public static final int sand_splash_00018=0x7f02001c;
        public static final int sand_splash_00019=0x7f02001d;
    }
    public static final class dimen {
        public static final int timeText_height=0x7f050001;
        public static final int timeText_marginTop=0x7f050002;
        public static final int timeText_textSize=0x7f050003;
        public static final int timer_marginTop=0x7f050000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class id {
        public static final int sand_bottle=0x7f070003;
        public static final int sand_view=0x7f070000;
        public static final int timeText=0x7f070004;
        public static final int timer=0x7f070002;
        public static final int timer_to=0x7f070001;
    }
    public static final class anim {
        public static final int running=0x7f040000;
    }
    public static final class string {
        public static final int ap_version_id=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int company=0x7f060001;
        public static final int home_widget_plugins=0x7f060004;
        public static final int htc_private_app=0x7f060002;
    }
}
