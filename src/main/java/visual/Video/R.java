package visual.Video;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int cycle_7=0x7f040000;
        public static final int fade=0x7f040001;
        public static final int hold=0x7f040002;
        public static final int hyperspace_in=0x7f040003;
        public static final int hyperspace_out=0x7f040004;
        public static final int layout_animation_row_left_slide=0x7f040005;
        public static final int layout_animation_row_right_slide=0x7f040006;
        public static final int layout_animation_table=0x7f040007;
        public static final int layout_bottom_to_top_slide=0x7f040008;
        public static final int layout_grid_fade=0x7f040009;
        public static final int layout_grid_inverse_fade=0x7f04000a;
        public static final int layout_random_fade=0x7f04000b;
        public static final int layout_wave_scale=0x7f04000c;
        public static final int push_left_in=0x7f04000d;
        public static final int push_left_out=0x7f04000e;
        public static final int push_up_in=0x7f04000f;
        public static final int push_up_out=0x7f040010;
        public static final int shake=0x7f040011;
        public static final int slide_left=0x7f040012;
        public static final int slide_right=0x7f040013;
        public static final int slide_top_to_bottom=0x7f040014;
        public static final int wave_scale=0x7f040015;
        public static final int zoom_enter=0x7f040016;
        public static final int zoom_exit=0x7f040017;
    }
    public static final class array {
        public static final int LabelCameras=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int Grey=0x7f070002;
        public static final int Noir=0x7f070000;
        public static final int White=0x7f070001;
    }
    public static final class drawable {
        public static final int back_bround_title=0x7f020000;
        public static final int delete=0x7f020001;
        public static final int empty=0x7f020002;
        public static final int extra_option=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int info=0x7f020005;
        public static final int left=0x7f020006;
        public static final int ok=0x7f020007;
        public static final int right=0x7f020008;
        public static final int tray_handle_normal=0x7f020009;
    }
    public static final class id {
        public static final int ButtonCreate=0x7f08000b;
        public static final int ButtonCreateCam=0x7f08000c;
        public static final int ButtonExtra=0x7f08000a;
        public static final int CameraNameText=0x7f080004;
        public static final int CameraView=0x7f080006;
        public static final int Cancel=0x7f080030;
        public static final int LinearLayout01=0x7f080009;
        public static final int LinearLayout02=0x7f080000;
        public static final int LinearLayout03=0x7f080001;
        public static final int MainLayout=0x7f080008;
        public static final int MainList=0x7f08000d;
        public static final int NextCam=0x7f080005;
        public static final int OptionCancel=0x7f08001a;
        public static final int OptionValidate=0x7f080019;
        public static final int PrecedCam=0x7f080002;
        public static final int Scroll=0x7f080011;
        public static final int SiteAdresse=0x7f080026;
        public static final int SiteLogin=0x7f08002a;
        public static final int SiteName=0x7f080025;
        public static final int SiteNbCameras=0x7f08002e;
        public static final int SitePassword=0x7f08002c;
        public static final int SitePort=0x7f080028;
        public static final int TextView01=0x7f080003;
        public static final int TextView02=0x7f080015;
        public static final int TextView03=0x7f080027;
        public static final int TextView04=0x7f08002b;
        public static final int TextView05=0x7f080029;
        public static final int Thumbnail=0x7f08000f;
        public static final int Validate=0x7f08002f;
        public static final int admobCamera=0x7f080007;
        public static final int admobMain=0x7f08000e;
        public static final int admobSite=0x7f080024;
        public static final int billing_supported=0x7f08001b;
        public static final int compression=0x7f080016;
        public static final int displayAds=0x7f080017;
        public static final int displayThumbnail=0x7f080018;
        public static final int hdResolution=0x7f080014;
        public static final int item_name=0x7f080021;
        public static final int label=0x7f080010;
        public static final int lock_purchase=0x7f080022;
        public static final int nbCamerasText=0x7f08002d;
        public static final int owned_items=0x7f08001c;
        public static final int pruchase_image=0x7f08001e;
        public static final int purchase_description=0x7f08001f;
        public static final int purchase_item=0x7f080020;
        public static final int purchase_title=0x7f08001d;
        public static final int resolutionGroup=0x7f080012;
        public static final int sdResolution=0x7f080013;
        public static final int siteList=0x7f080023;
    }
    public static final class layout {
        public static final int camera=0x7f030000;
        public static final int main=0x7f030001;
        public static final int main_row=0x7f030002;
        public static final int option=0x7f030003;
        public static final int purchase=0x7f030004;
        public static final int purchase_popup=0x7f030005;
        public static final int purchase_row=0x7f030006;
        public static final int site=0x7f030007;
        public static final int site_edition=0x7f030008;
        public static final int site_row=0x7f030009;
    }
    public static final class string {
        public static final int CameraActivity=0x7f05000d;
        public static final int Cancel=0x7f050026;
        public static final int Compression=0x7f050016;
        public static final int Config=0x7f050002;
        public static final int CreateActivity=0x7f05000b;
        public static final int DisplayAds=0x7f050019;
        public static final int DisplayThumbnail=0x7f050018;
        public static final int ExtraOptionDescription=0x7f05001a;
        public static final int OptionsActivity=0x7f05000f;
        public static final int PurchaseActivity=0x7f05000c;
        public static final int Resolution=0x7f050017;
        public static final int SiteActivity=0x7f05000e;
        public static final int SiteAdresse=0x7f050011;
        public static final int SiteLogin=0x7f050013;
        public static final int SiteName=0x7f050010;
        public static final int SitePassword=0x7f050014;
        public static final int SitePort=0x7f050012;
        public static final int SitesNbCameras=0x7f050015;
        public static final int Validate=0x7f050021;
        public static final int android_test_canceled=0x7f05002e;
        public static final int android_test_item_unavailable=0x7f050030;
        public static final int android_test_purchased=0x7f05002f;
        public static final int android_test_refunded=0x7f050031;
        public static final int app_name=0x7f050003;
        public static final int billing_not_supported_message=0x7f050028;
        public static final int billing_not_supported_title=0x7f050027;
        public static final int button_copy=0x7f050008;
        public static final int button_create=0x7f050005;
        public static final int button_create_cam=0x7f050006;
        public static final int button_delete=0x7f050009;
        public static final int button_modify=0x7f050007;
        public static final int button_stop=0x7f050004;
        public static final int cannot_connect_message=0x7f05002a;
        public static final int cannot_connect_title=0x7f050029;
        public static final int error_address=0x7f050023;
        public static final int error_connexion=0x7f050025;
        public static final int error_port=0x7f050022;
        public static final int error_site=0x7f050024;
        public static final int extraOptions=0x7f05001b;
        public static final int help_url=0x7f05001c;
        public static final int learn_more=0x7f05001d;
        public static final int main_choice=0x7f05000a;
        public static final int message1=0x7f050020;
        public static final int no=0x7f050001;
        public static final int options=0x7f05002d;
        public static final int restoring_transactions=0x7f05002b;
        public static final int select_item=0x7f05002c;
        public static final int welcome=0x7f05001f;
        public static final int version_too_old=0x7f05001e;
        public static final int yes=0x7f050000;
    }
}
