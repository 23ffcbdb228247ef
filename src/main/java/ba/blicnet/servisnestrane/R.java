package ba.blicnet.servisnestrane;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int colorAccent = 2131034160;
        public static final int colorOrange = 2131034161;
        public static final int colorPrimary = 2131034162;
        public static final int colorPrimaryDark = 2131034163;
        public static final int colorSvjetloSiva = 2131034164;
        public static final int colorTamnoSiva = 2131034165;
        public static final int purple_200 = 2131034892;
        public static final int purple_500 = 2131034893;
        public static final int purple_700 = 2131034894;
        public static final int statusBarColor = 2131034901;
        public static final int teal_200 = 2131034909;
        public static final int teal_700 = 2131034910;
        public static final int white = 2131034929;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820572;
        public static final int detaljan_opis_smetnje = 2131820591;
        public static final int email_disclaimer = 2131820592;
        public static final int parking_disclaimer = 2131820702;
        public static final int tototo = 2131820717;

        private string() {
        }
    }

    public static final class drawable {
        public static final int circle = 2131165314;
        public static final int gradient_background = 2131165321;
        public static final int ic_back = 2131165323;
        public static final int ic_coins = 2131165334;
        public static final int ic_down = 2131165336;
        public static final int ic_facebook = 2131165339;
        public static final int ic_instagram = 2131165341;
        public static final int ic_invoice = 2131165342;
        public static final int ic_launcher_background = 2131165344;
        public static final int ic_launcher_foreground = 2131165345;
        public static final int ic_linkedin = 2131165346;
        public static final int ic_pdf_icon = 2131165354;
        public static final int ic_pdf_nova_ikona = 2131165355;
        public static final int ic_phone = 2131165356;
        public static final int ic_youtube = 2131165358;
        public static final int less_rounded_white_background_with_stroke = 2131165360;
        public static final int main_activity_background = 2131165372;
        public static final int rounded_gradient_background = 2131165436;
        public static final int rounded_gradient_background_green = 2131165437;
        public static final int rounded_white_background_with_stroke = 2131165438;
        public static final int rounded_white_background_without_stroke = 2131165439;
        public static final int white_box_with_black_border = 2131165444;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ViewSeparator4 = 2131296270;
        public static final int ViewVertSeparator = 2131296271;
        public static final int act_about_bg = 2131296306;
        public static final int autoCompleteAdresa = 2131296345;
        public static final int autoCompleteDrzava = 2131296346;
        public static final int autoCompleteGrad = 2131296347;
        public static final int autoCompleteKategorije = 2131296348;
        public static final int autoCompleteRegistracija = 2131296349;
        public static final int autoCompleteZona = 2131296352;
        public static final int bottomNavView = 2131296360;
        public static final int bottom_home = 2131296361;
        public static final int bottom_menu = 2131296362;
        public static final int bottom_mobile = 2131296363;
        public static final int btnAktiviraj = 2131296369;
        public static final int btnBack = 2131296370;
        public static final int btnCancel = 2131296371;
        public static final int btnOK = 2131296372;
        public static final int btnPlati = 2131296373;
        public static final int btnPrijava = 2131296374;
        public static final int btnPrijaviSmetnju = 2131296375;
        public static final int btnRegistracija = 2131296376;
        public static final int btnValidate = 2131296377;
        public static final int cbCjenovnikEmail = 2131296383;
        public static final int cbCjenovnikTkRacun = 2131296384;
        public static final int cbCjenovnikViber = 2131296385;
        public static final int cbConsent = 2131296386;
        public static final int cbPromoEmail = 2131296387;
        public static final int cbPromoIPTV = 2131296388;
        public static final int cbPromoTkRacun = 2131296389;
        public static final int cbPromoViber = 2131296390;
        public static final int cl1 = 2131296403;
        public static final int cl1Email = 2131296404;
        public static final int cl1Phone = 2131296405;
        public static final int cl2 = 2131296406;
        public static final int cl3 = 2131296407;
        public static final int cl4 = 2131296408;
        public static final int cvPonude = 2131296431;
        public static final int cvRacuni = 2131296432;
        public static final int drugiConstraint = 2131296464;
        public static final int editTextMalfunction = 2131296470;
        public static final int editTextOpis = 2131296471;
        public static final int editTextRegistracija = 2131296472;
        public static final int editTextemail = 2131296473;
        public static final int etEmail = 2131296484;
        public static final int etFullName = 2131296485;
        public static final int etPassword = 2131296486;
        public static final int etPassword2 = 2131296487;
        public static final int etPhone = 2131296488;
        public static final int etTkAccount = 2131296489;
        public static final int etUsername = 2131296490;
        public static final int facebook = 2131296494;
        public static final int guidelineHor1 = 2131296520;
        public static final int guidelineHor2 = 2131296521;
        public static final int guidelineHorCentar = 2131296522;
        public static final int guidelineVer1 = 2131296523;
        public static final int guidelineVer2 = 2131296524;
        public static final int guidelineVer3 = 2131296525;
        public static final int guidelineVer30 = 2131296526;
        public static final int guidelineVer4 = 2131296527;
        public static final int guidelineVer40 = 2131296528;
        public static final int guidelineVer5 = 2131296529;
        public static final int guidelineVer50 = 2131296530;
        public static final int guidelineVer60 = 2131296531;
        public static final int guidelineVerScrollBar = 2131296532;
        public static final int horSeparator = 2131296539;
        public static final int horSeparator0 = 2131296540;
        public static final int iVDownloadPDF = 2131296542;
        public static final int iVSlika = 2131296543;
        public static final int iVTip = 2131296544;
        public static final int imageInoOpcije = 2131296551;
        public static final int imageParking = 2131296552;
        public static final int imageParkingIstorija = 2131296553;
        public static final int imageRacun = 2131296554;
        public static final int imageSlikaPromocije = 2131296555;
        public static final int imageViewAdd = 2131296556;
        public static final int imageViewAppLogo = 2131296557;
        public static final int imageViewDelete = 2131296558;
        public static final int imageViewMobInternet = 2131296559;
        public static final int imageViewOnlyCar = 2131296560;
        public static final int imageViewRoamingInternet = 2131296561;
        public static final int imageVozila = 2131296562;
        public static final int instagram = 2131296567;
        public static final int ivPhone = 2131296572;
        public static final int linLayout1 = 2131296580;
        public static final int linkedin = 2131296585;
        public static final int lj = 2131296588;
        public static final int lj2 = 2131296589;
        public static final int mainConstraintLayout = 2131296591;
        public static final int menuUnderline = 2131296617;
        public static final int nsv1 = 2131296672;
        public static final int ocjenaZadovoljstvaKorisnika = 2131296673;
        public static final int porukaZaKorisnika = 2131296706;
        public static final int prijava_smetnje = 2131296710;
        public static final int privacy_form = 2131296711;
        public static final int progressBarInternet = 2131296712;
        public static final int progressBarMinuti = 2131296713;
        public static final int progressBarSMS = 2131296714;
        public static final int radioGroupDaNe1 = 2131296719;
        public static final int radioGroupDaNe2 = 2131296720;
        public static final int radioGroupDaNe3 = 2131296721;
        public static final int rb1 = 2131296723;
        public static final int rb2 = 2131296724;
        public static final int rbDa1 = 2131296725;
        public static final int rbDa2 = 2131296726;
        public static final int rbDa3 = 2131296727;
        public static final int rbEmail = 2131296728;
        public static final int rbNe1 = 2131296729;
        public static final int rbNe2 = 2131296730;
        public static final int rbNe3 = 2131296731;
        public static final int rbPhone = 2131296732;
        public static final int rg1 = 2131296737;
        public static final int rgType = 2131296738;
        public static final int root = 2131296743;
        public static final int rvAktivneOpcije = 2131296746;
        public static final int rvComplaintsList = 2131296747;
        public static final int rvParkingHistory = 2131296748;
        public static final int rvPromotions = 2131296749;
        public static final int rvRacuniiUplate = 2131296750;
        public static final int rvVozila = 2131296751;
        public static final int rvposebnePonudeKat1 = 2131296752;
        public static final int rvposebnePonudeKat2 = 2131296753;
        public static final int rvposebnePonudeKat3 = 2131296754;
        public static final int status_zalbi = 2131296814;
        public static final int stepper_form = 2131296828;
        public static final int switch1 = 2131296835;
        public static final int tVDate = 2131296836;
        public static final int tVRacunIznos = 2131296837;
        public static final int tVUplataIznos = 2131296838;
        public static final int textInputLayout = 2131296856;
        public static final int textKM = 2131296857;
        public static final int textOpis = 2131296858;
        public static final int textPreostaloOpcije = 2131296859;
        public static final int textTrajanje = 2131296864;
        public static final int textViewCijena = 2131296865;
        public static final int textViewIstice = 2131296866;
        public static final int textViewNaslov = 2131296867;
        public static final int tilEmail = 2131296877;
        public static final int tilPassword = 2131296878;
        public static final int tilPassword2 = 2131296879;
        public static final int tilPhone = 2131296880;
        public static final int tilUsername = 2131296881;
        public static final int treciConstraint = 2131296905;
        public static final int tv1 = 2131296907;
        public static final int tv2 = 2131296908;
        public static final int tv3 = 2131296909;
        public static final int tvContactTitle = 2131296910;
        public static final int tvDialogText = 2131296911;
        public static final int tvIntro = 2131296912;
        public static final int tvNaziv = 2131296913;
        public static final int tvPromotions = 2131296914;
        public static final int tvSec1Avail = 2131296915;
        public static final int tvSec1Desc = 2131296916;
        public static final int tvSec1Note = 2131296917;
        public static final int tvSec1Title = 2131296918;
        public static final int tvSec2Avail = 2131296919;
        public static final int tvSec2Desc = 2131296920;
        public static final int tvSec2Title = 2131296921;
        public static final int tvTitle = 2131296922;
        public static final int tvTrenutnoAktivno = 2131296923;
        public static final int tvUkupno = 2131296924;
        public static final int tvVerzija = 2131296925;
        public static final int txtAdresa = 2131296926;
        public static final int txtCijenaPromocije = 2131296927;
        public static final int txtDatum = 2131296928;
        public static final int txtDisclaimer = 2131296929;
        public static final int txtDisclaimerCaption = 2131296930;
        public static final int txtInternet = 2131296931;
        public static final int txtInternetProcenat = 2131296932;
        public static final int txtInternetStanje = 2131296933;
        public static final int txtKat1 = 2131296934;
        public static final int txtKat2 = 2131296935;
        public static final int txtKat3 = 2131296936;
        public static final int txtMinuti = 2131296937;
        public static final int txtMinutiProcenat = 2131296938;
        public static final int txtMinutiStanje = 2131296939;
        public static final int txtNacinKontakta = 2131296940;
        public static final int txtNaslovAnkete = 2131296941;
        public static final int txtNazivForme = 2131296942;
        public static final int txtNazivKorisnika = 2131296943;
        public static final int txtNazivPromocije = 2131296944;
        public static final int txtOpisPromocije = 2131296945;
        public static final int txtPitanje1 = 2131296946;
        public static final int txtPitanje2 = 2131296947;
        public static final int txtPitanje3 = 2131296948;
        public static final int txtPoruka = 2131296949;
        public static final int txtPrijavaCaption = 2131296950;
        public static final int txtSMS = 2131296951;
        public static final int txtSMSProcenat = 2131296952;
        public static final int txtSMSStanje = 2131296953;
        public static final int txtStatus = 2131296954;
        public static final int txtTarifaStatus = 2131296955;
        public static final int txtTicketId = 2131296956;
        public static final int txtTrenutnoStanjeRacuna = 2131296957;
        public static final int txtbalanceStr1 = 2131296958;
        public static final int txtbalanceStr3 = 2131296959;
        public static final int txtbalanceStr4 = 2131296960;
        public static final int ukljucenje_na_rijec = 2131296961;
        public static final int viewSeparator = 2131296968;
        public static final int youtube = 2131296987;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_complaints = 2131492892;
        public static final int activity_login = 2131492893;
        public static final int activity_main = 2131492894;
        public static final int activity_mobile_info = 2131492895;
        public static final int activity_parking = 2131492896;
        public static final int activity_prijava_smetnje = 2131492897;
        public static final int activity_privacy = 2131492898;
        public static final int activity_promotion = 2131492899;
        public static final int activity_registration = 2131492900;
        public static final int activity_splash_screen = 2131492901;
        public static final int dialog_call_technical_support = 2131492918;
        public static final int dialog_cancel = 2131492919;
        public static final int dialog_e_invoice = 2131492920;
        public static final int dialog_malfunction = 2131492921;
        public static final int dialog_mobile = 2131492922;
        public static final int dialog_ok = 2131492923;
        public static final int dialog_parking_history = 2131492924;
        public static final int dialog_promotions = 2131492925;
        public static final int dialog_racuni_i_uplate = 2131492926;
        public static final int dialog_registration_step_2 = 2131492927;
        public static final int dialog_registration_step_2b = 2131492928;
        public static final int dialog_vozila = 2131492929;
        public static final int dodatne_opcije_mobile = 2131492930;
        public static final int dodatne_opcije_mobile_act = 2131492931;
        public static final int dropdown_box = 2131492932;
        public static final int item_dropdown_adresa = 2131492935;
        public static final int rv_complaint_list = 2131492994;
        public static final int rv_complaint_list_2 = 2131492995;
        public static final int rv_dodatne_mobile_device_info_items = 2131492996;
        public static final int rv_mob_dokup_akcije_items = 2131492997;
        public static final int rv_parking_cars_items = 2131492998;
        public static final int rv_parking_history_items = 2131492999;
        public static final int rv_posebne_ponude_2_items = 2131493000;
        public static final int rv_posebne_ponude_items = 2131493001;
        public static final int rv_racuni_uplate_items = 2131493002;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int app_icon_new = 2131689472;
        public static final int app_logo = 2131689473;
        public static final int ic_add = 2131689474;
        public static final int ic_add_24 = 2131689475;
        public static final int ic_delete_24 = 2131689476;
        public static final int ic_home = 2131689477;
        public static final int ic_launcher = 2131689478;
        public static final int ic_launcher_round = 2131689479;
        public static final int ic_menu = 2131689480;
        public static final int ic_mobile_phone = 2131689481;
        public static final int ic_recycle_bin = 2131689482;
        public static final int img_eracun = 2131689483;
        public static final int img_ino_opcije = 2131689484;
        public static final int img_malfunction = 2131689485;
        public static final int img_mobilni_internet = 2131689486;
        public static final int img_only_car = 2131689487;
        public static final int img_parking = 2131689488;
        public static final int img_parking_istorija = 2131689489;
        public static final int img_roaming_internet = 2131689490;
        public static final int img_vozila = 2131689491;

        private mipmap() {
        }
    }

    public static final class font {
        public static final int antenna_light = 2131230720;
        public static final int antenna_light_italic = 2131230721;
        public static final int antenna_medium = 2131230722;
        public static final int antenna_medium_italic = 2131230723;
        public static final int calps_bold = 2131230724;
        public static final int calps_bold_italic = 2131230725;

        private font() {
        }
    }

    public static final class menu {
        public static final int bottom_navigation_menu = 2131623936;
        public static final int side_menu = 2131623937;

        private menu() {
        }
    }

    public static final class style {
        public static final int CircularDeterminateProgressBar = 2131886370;
        public static final int Theme_MojaSupernova = 2131886740;
        public static final int YOURSTYLE_PopupMenu = 2131887243;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int provider_paths = 2132017155;

        private xml() {
        }
    }
}
