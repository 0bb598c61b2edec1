package dalrorex.lolipop;

/** 自動生成されるファイルです。 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int AdView=0x7f060007;
        public static final int BackButton=0x7f060005;
        public static final int ImageView=0x7f060003;
        public static final int RecommeButton=0x7f060000;
        public static final int SaveButton=0x7f060004;
        public static final int ShareButton=0x7f060001;
        public static final int WebView=0x7f06000b;
        public static final int gridview01=0x7f060008;
        public static final int i_mobileAdview=0x7f060006;
        public static final int nendAdView=0x7f060002;
        public static final int nextButton=0x7f06000a;
        public static final int previousButton=0x7f060009;
    }
    public static final class layout {
        public static final int activity_detail_view=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_web=0x7f030002;
    }
    public static final class string {
        public static final int admob_adUnitId=0x7f040016;
        public static final int app_name=0x7f040000;
        public static final int button_back=0x7f040010;
        public static final int button_next=0x7f04000e;
        public static final int button_previous=0x7f04000d;
        public static final int button_recommend=0x7f04000b;
        public static final int button_save=0x7f04000f;
        public static final int button_share=0x7f04000c;
        public static final int filterUrl=0x7f040012;
        public static final int img_discription=0x7f040001;
        public static final int msg_alert_img_loader_body=0x7f040004;
        public static final int msg_alert_img_loader_negative=0x7f040006;
        public static final int msg_alert_img_loader_positive=0x7f040005;
        public static final int msg_alert_img_loader_title=0x7f040003;
        public static final int msg_alert_quit=0x7f040002;
        public static final int msg_save_complete=0x7f040008;
        public static final int msg_set_wallpaper=0x7f040009;
        public static final int msg_set_wallpaper_complete=0x7f04000a;
        public static final int msg_share_text=0x7f040007;
        public static final int q_imgsz1=0x7f040013;
        public static final int q_imgsz2=0x7f040014;
        public static final int q_word=0x7f040015;
        public static final int recommendUrl=0x7f040011;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
    }
}
