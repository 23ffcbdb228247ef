/*
 * Shows a mobile subscriber's tariff, balance and remaining monthly minutes, SMS and megabytes,
 * and lets the user browse and buy add-on options through a chain of network requests and dialogs.
 * onCreate reads the launching intent's extras, parses the full allowances, hides disabled
 * category images and then calls mGetTrenutnaPotrosnja, which on success calls mGetStanjeBonusa,
 * which starts timerRunnable to animate each counter from the full allowance down to the remaining
 * amount. Tapping a category image runs dodatneMobileOpcije, which lists active options in a
 * dialog; that dialog's cancel button calls mGetMobDokupAkcije, whose dialog lists purchasable
 * offers whose clicks reach onMobAkcijaClick and send the purchase. Every request goes through
 * RetrofitClient with the static applicationKey, and each successful response overwrites the
 * shared results field that the next dialog reads. Failures of the two startup requests show a
 * toast and leave the screen through onBackPressed.
 */
package ba.blicnet.servisnestrane;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.adapters.RVAdapterDodatneMobileDeviceInfo;
import ba.blicnet.servisnestrane.adapters.RVAdapterMobDokupAkcije;
import ba.blicnet.servisnestrane.model.request.Params;
import ba.blicnet.servisnestrane.model.request.Request;
import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.DodatneMobileOpcijeInfo;
import ba.blicnet.servisnestrane.model.response.ResponseBody;
import ba.blicnet.servisnestrane.model.response.Results;
import ba.blicnet.servisnestrane.retrofit.RetrofitClient;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the item-click interfaces of both list adapters, so the adapters built in
 * showDialogDodatneMobileOpcije and showDialogDodatneMobileOpcijeKupi receive this activity as
 * their listener; clicks on purchasable offers arrive in onMobAkcijaClick.
 */
public class MobileInfoActivity extends AppCompatActivity implements RVAdapterDodatneMobileDeviceInfo.RVAdapterItemInterface, RVAdapterMobDokupAkcije.RVAdapterItemInterface {

    BottomNavigationView bottomNavView;
    /**
     * Thin bar under the bottom navigation that is slid horizontally with translationX to mark the
     * active tab; its resting offset is dpWidth / 2.7 and the menu animation moves it to dpWidth -
     * dpWidth / 3.1 and back.
     */
    View menuUnderline;

    private TextView txtNazivKorisnika;
    private TextView txtTarifaStatus;
    private ImageView ivPhone;
    /**
     * Filled from displayMetrics.widthPixels, so it holds raw pixels rather than
     * density-independent units; every underline offset below is computed from it.
     */
    float dpWidth;
    float dpHeight;
    float visinaSlikeZaRV;
    private TextView txtbalanceStr3;
    private TextView txtbalanceStr1;
    private TextView txtbalanceStr4;
    private TextView txtTrenutnoStanjeRacuna;

    private TextView txtMinutiStanje;
    private TextView txtMinutiProcenat;
    private ProgressBar progressBarMinuti;

    private TextView txtSMSStanje;
    private TextView txtSMSProcenat;
    private ProgressBar progressBarSMS;

    private TextView txtInternetStanje;
    private TextView txtInternetProcenat;
    private ProgressBar progressBarInternet;

    private ImageView imageViewMobInternet;
    private ImageView imageViewRoamingInternet;
    private ImageView imageInoOpcije;

    /**
     * Static, so it is shared by all instances of this activity; set from the ULOGOVANI_USER_NAME
     * extra and passed as the user name to submitMalfunction.
     */
    public static String ulogovaniUserName;
    private String mobStatus;
    private String mobTarifa;
    private String mobTarifaNumber;
    private String phoneNumber;
    /**
     * Raw allowance string from the launching intent, in the form MB:<n>---MIN:<n>---SMS:<n>,
     * which onCreate splits into the three string and integer fields below.
     */
    private String mobTarifaBonusi;
    /**
     * String forms of the full allowances, kept unchanged for display as the denominator part of
     * the "x/y" labels.
     */
    private String mobTarifaBonusMBStr;
    private String mobTarifaBonusMINStr;
    private String mobTarifaBonusSMSStr;
    /**
     * Integer forms of the full allowances; they are the starting values of the countdown counters
     * and the divisors of every percentage computed in timerRunnable.
     */
    private int mobTarifaBonusMB;
    private int mobTarifaBonusMIN;
    private int mobTarifaBonusSMS;
    private String[] mobTarifaBonusiArr;

    /**
     * Remaining amounts reported by the server; filled only in mGetStanjeBonusa and used as the
     * targets where the countdown stops.
     */
    private String  preostMobTarifaBonusMBStr;
    private String  preostMobTarifaBonusMINStr;
    private String  preostMobTarifaBonusSMSStr;
    private int  preostMobTarifaBonusMB;
    private int  preostMobTarifaBonusMIN;
    private int  preostMobTarifaBonusSMS;

    /**
     * Start at 100 to match the "100%" text set in assignDataToViews before the server's remaining
     * amounts arrive; timerRunnable overwrites them each tick.
     */
    private int preostMobTarifaBonusMBProc = 100;
    private int preostMobTarifaBonusMINProc = 100;
    private int preostMobTarifaBonusSMSProc = 100;

    /**
     * Shared response rows: mGetTrenutnaPotrosnja, mGetStanjeBonusa, dodatneMobileOpcije and
     * mGetMobDokupAkcije each replace this list on success, and showDialogDodatneMobileOpcijeKupi
     * binds its adapter to whatever list is here at that moment.
     */
    private List<Results> results;
    /**
     * Static key copied from the APPLICATION_KEY extra and sent as the first field of every
     * Request built in this activity.
     */
    public static String applicationKey;
    public boolean testiramoVarijabla;
    public String buyerId;
    /**
     * Three flags joined by "---"; a "0" in position 0, 1 or 2 hides the mobile-internet, roaming
     * or foreign-options image respectively in assignViews.
     */
    private String enabledovaniDokupi;

    /**
     * Rows for the active-options dialog; rebuilt from scratch by each successful
     * dodatneMobileOpcije response and handed to RVAdapterDodatneMobileDeviceInfo.
     */
    private ArrayList<DodatneMobileOpcijeInfo> dodatneMobileOpcijeInfo;



    /**
     * Reads the extras, derives the allowances and screen sizes, then wires the views in a fixed
     * order before starting the first network request. The order matters: assignViews needs
     * dpWidth and enabledovaniDokupi, assignDataToViews needs the parsed allowance strings, and
     * setOnClickListeners needs the views found by assignViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window styling runs before setContentView: transparent status and navigation bars with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS let the gradient window background show behind the
        // system bars.
        Window window = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.gradient_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);


        setContentView(R.layout.activity_mobile_info);

        // When the intent carries no extras, every field read here stays null, and the split and
        // equalsIgnoreCase calls below run outside this check, so the launching screen is expected
        // to supply mobTarifaBonusi and mobTarifaNumber.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            applicationKey = extras.getString("APPLICATION_KEY");
            testiramoVarijabla = extras.getBoolean("TESTIRAMO_VARIJABLA");
            buyerId = extras.getString("BUYER_ID");
            ulogovaniUserName = extras.getString("ULOGOVANI_USER_NAME");
            mobStatus = extras.getString("mobStatus");
            mobTarifa = extras.getString("mobTarifa");
            phoneNumber = extras.getString("phoneNumber");
            mobTarifaNumber = extras.getString("mobTarifaNumber");
            mobTarifaBonusi = extras.getString("mobTarifaBonusi");
            enabledovaniDokupi = extras.getString("ENABLEDOVANIDOKUPI");

            // For tariff number 3018 the flags are forced to all zeros regardless of the
            // ENABLEDOVANIDOKUPI extra, so assignViews hides all three category images.
            if (mobTarifaNumber.equalsIgnoreCase("3018")) {
                enabledovaniDokupi = "0---0---0";
            }

        }


        // Example: "MB:2048---MIN:500---SMS:100" splits into three parts, the prefixes are
        // stripped to "2048", "500" and "100", and these parse to the three integers. Fewer than
        // three parts throws ArrayIndexOutOfBoundsException and a non-numeric part throws
        // NumberFormatException; neither is caught here, so onCreate does not complete.
        mobTarifaBonusiArr = mobTarifaBonusi.split("---");
        mobTarifaBonusMBStr = mobTarifaBonusiArr[0].replace("MB:", "");
        mobTarifaBonusMINStr= mobTarifaBonusiArr[1].replace("MIN:", "");
        mobTarifaBonusSMSStr= mobTarifaBonusiArr[2].replace("SMS:", "");
        mobTarifaBonusMB = Integer.parseInt(mobTarifaBonusMBStr);
        mobTarifaBonusMIN = Integer.parseInt(mobTarifaBonusMINStr);
        mobTarifaBonusSMS = Integer.parseInt(mobTarifaBonusSMSStr);

        // Display metrics come from the application context; only widthPixels is read, and it
        // feeds both size fields.
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        dpWidth = displayMetrics.widthPixels;
        dpHeight = displayMetrics.widthPixels;
        visinaSlikeZaRV = Math.round(dpHeight / 3.9f);

        assignViews();
        assignDataToViews();
        setOnClickListeners();

        // Starts the startup chain; the progress dialog it shows stays up until this request, and
        // then mGetStanjeBonusa, answers.
        mGetTrenutnaPotrosnja();


    }

    /**
     * Looks up every view used later, places the menu underline at its resting position and
     * collapses category images whose purchase flag is "0".
     */
    private void assignViews() {

        txtNazivKorisnika = findViewById(R.id.txtNazivKorisnika);
        txtTarifaStatus = findViewById(R.id.txtTarifaStatus);
        ivPhone = findViewById(R.id.ivPhone);

        bottomNavView = findViewById(R.id.bottomNavView);
        menuUnderline = findViewById(R.id.menuUnderline);
        // A zero-length animation places the underline immediately; example: a 1080 px wide screen
        // gives 1080 / 2.7 = 400 px, the same offset the popup-dismiss animation returns to.
        menuUnderline.animate().translationX(dpWidth / 2.7f)
                .setDuration(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });


        txtbalanceStr1 = findViewById(R.id.txtbalanceStr1);
        txtbalanceStr3 = findViewById(R.id.txtbalanceStr3);
        txtbalanceStr4 = findViewById(R.id.txtbalanceStr4);

        txtTrenutnoStanjeRacuna = findViewById(R.id.txtTrenutnoStanjeRacuna);

        txtMinutiStanje = findViewById(R.id.txtMinutiStanje);
        txtMinutiProcenat = findViewById(R.id.txtMinutiProcenat);
        progressBarMinuti = findViewById(R.id.progressBarMinuti);

        txtSMSStanje = findViewById(R.id.txtSMSStanje);
        txtSMSProcenat = findViewById(R.id.txtSMSProcenat);
        progressBarSMS = findViewById(R.id.progressBarSMS);

        txtInternetStanje = findViewById(R.id.txtInternetStanje);
        txtInternetProcenat = findViewById(R.id.txtInternetProcenat);
        progressBarInternet = findViewById(R.id.progressBarInternet);

        imageViewMobInternet = findViewById(R.id.imageViewMobInternet);
        imageViewRoamingInternet = findViewById(R.id.imageViewRoamingInternet);
        imageInoOpcije = findViewById(R.id.imageInoOpcije);

        // Any exception, for instance a null flag string or fewer than three parts, is swallowed
        // and stops the checks that follow it, so those images keep their default visibility.
        try {
            String[] enabledovaniDokupiArr = enabledovaniDokupi.split("---");
            if (enabledovaniDokupiArr[0].equalsIgnoreCase("0")) {

                // Setting the height to 0 and requesting a new layout makes the image take no
                // space; INVISIBLE alone would still reserve its area in the layout.
                imageViewMobInternet.getLayoutParams().height = 0;
                imageViewMobInternet.requestLayout();
                imageViewMobInternet.setVisibility(View.INVISIBLE);

            }
            if (enabledovaniDokupiArr[1].equalsIgnoreCase("0")) {

                imageViewRoamingInternet.getLayoutParams().height = 0;
                imageViewRoamingInternet.requestLayout();
                imageViewRoamingInternet.setVisibility(View.INVISIBLE);

            }

            if (enabledovaniDokupiArr[2].equalsIgnoreCase("0")) {

                imageInoOpcije.getLayoutParams().height = 0;
                imageInoOpcije.requestLayout();
                imageInoOpcije.setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {


        }

    }

    /**
     * Fills the header with phone number and tariff, and shows each allowance as full before
     * timerRunnable counts it down.
     */
    private void assignDataToViews() {
        txtNazivKorisnika.setText(phoneNumber);
        // 200 px are reserved beside the phone number; example: a 1080 px wide screen caps the
        // text at 1080 - 200 = 880 px.
        int margine = 50 * 4;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenWidth = screenWidth - margine;
        txtNazivKorisnika.setMaxWidth(screenWidth);
        // Header reads "<tariff> - <status>" using the two strings from the extras.
        txtTarifaStatus.setText(mobTarifa + " - " + mobStatus);

        // Shows "full/full" and 100% for each allowance until mGetStanjeBonusa supplies the
        // remaining amounts and timerRunnable replaces these texts.
        txtMinutiStanje.setText(mobTarifaBonusMINStr + "/" + mobTarifaBonusMINStr + " MIN");
        txtMinutiProcenat.setText("100%");

        txtSMSStanje.setText(mobTarifaBonusSMSStr + "/" + mobTarifaBonusSMSStr + " SMS");
        txtSMSProcenat.setText("100%");

        txtInternetStanje.setText(mobTarifaBonusMBStr + "/" + mobTarifaBonusMBStr + " MB");
        txtInternetProcenat.setText("100%");
    }

    /**
     * Attaches handlers for the three category images, the support phone icon and the bottom
     * navigation; the handlers disable their own controls so a repeated tap cannot start a second
     * request or dialog.
     */
    private void setOnClickListeners(){

        imageViewMobInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three category images are disabled together so only one options request runs
                // at a time; the callbacks in dodatneMobileOpcije and mGetMobDokupAkcije turn them
                // back on.
                imageViewMobInternet.setEnabled(false);
                imageViewRoamingInternet.setEnabled(false);
                imageInoOpcije.setEnabled(false);

                // Tariff 3018 queries category range 101 to 101 instead of 300 to 300; the third
                // argument becomes the dialog title.
                if (mobTarifaNumber.equalsIgnoreCase("3018")) {
                    dodatneMobileOpcije("101","101", "Move TV Prepaid");
                } else {
                    dodatneMobileOpcije("300","300", "Mobilni internet");
                }

            }
        });


        imageViewRoamingInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageViewMobInternet.setEnabled(false);
                imageViewRoamingInternet.setEnabled(false);
                imageInoOpcije.setEnabled(false);

                // The roaming image is the only one that queries a range of categories, from 400
                // to 800.
                dodatneMobileOpcije("400", "800","Internet opcije u roamingu");
            }
        });

        imageInoOpcije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageViewMobInternet.setEnabled(false);
                imageViewRoamingInternet.setEnabled(false);
                imageInoOpcije.setEnabled(false);

                dodatneMobileOpcije("900","900", "INO OPCIJE");
            }
        });


        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the support dialog's OK or Cancel handler turns it back on, so
                // the pulse and dialog cannot be stacked by repeated taps.
                ivPhone.setEnabled(false);

                // Widens the icon to 120% over 200 ms, then returns it to 100% over 100 ms; the
                // dialog opens only after the second animation ends.
                ivPhone.animate().scaleX(1.2f)
                        .setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ivPhone.animate().scaleX(1.0f)
                                        .setDuration(100)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                showDialogCallTechnicalSupport();
                                            }
                                        });
                            }
                        });
            }
        });


        // Handles the bottom navigation: home leaves the screen, menu slides the underline and
        // then opens the side menu as a popup.
        bottomNavView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                                                    @Override
                                                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {


                                                        switch (item.getItemId()) {
                                                            case R.id.bottom_home:
                                                                // Disabling the home item before going back keeps a
                                                                // second tap from firing while the activity
                                                                // finishes.
                                                                findViewById(R.id.bottom_home).setEnabled(false);
                                                                onBackPressed();
                                                                break;

                                                            case R.id.bottom_menu:
                                                                // The menu item stays disabled until the popup's
                                                                // dismiss listener re-enables it, so only one popup
                                                                // can be open.
                                                                findViewById(R.id.bottom_menu).setEnabled(false);

                                                                // Example: on a 1080 px wide screen the underline
                                                                // slides over 400 ms to 1080 - 1080 / 3.1, about
                                                                // 731.6 px, and the popup is built only when that
                                                                // slide ends.
                                                                menuUnderline.animate().translationX((dpWidth - (dpWidth / 3.1f)))
                                                                        .setDuration(400)
                                                                        .setListener(new AnimatorListenerAdapter() {
                                                                            @Override
                                                                            public void onAnimationEnd(Animator animation) {
                                                                                // The popup is themed through a ContextThemeWrapper
                                                                                // and anchored to the menu item's view,
                                                                                // right-aligned by the gravity setting.
                                                                                ContextThemeWrapper ctw = new ContextThemeWrapper(MobileInfoActivity.this, R.style.YOURSTYLE_PopupMenu);
                                                                                PopupMenu popup = new PopupMenu(ctw, findViewById(R.id.bottom_menu));
                                                                                popup.getMenuInflater().inflate(R.menu.side_menu, popup.getMenu());
                                                                                popup.setGravity(Gravity.RIGHT);

                                                                                // On dismiss the menu item is enabled again and the
                                                                                // underline slides back to dpWidth / 2.7 over 400
                                                                                // ms.
                                                                                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                                                                    @Override
                                                                                    public void onDismiss(PopupMenu menu) {
                                                                                        findViewById(R.id.bottom_menu).setEnabled(true);

                                                                                        menuUnderline.animate().translationX(dpWidth / 2.7f)
                                                                                                .setDuration(400).setListener(new AnimatorListenerAdapter() {
                                                                                                    @Override
                                                                                                    public void onAnimationEnd(Animator animation) {
                                                                                                    }
                                                                                                });
                                                                                    }
                                                                                });

                                                                                // Each entry either opens an external page with
                                                                                // ACTION_VIEW or starts another screen of this app
                                                                                // with its own extras.
                                                                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                                                    @Override
                                                                                    public boolean onMenuItemClick(MenuItem item) {

                                                                                        switch (item.getItemId()) {
                                                                                            case R.id.facebook:
                                                                                                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecompany"));
                                                                                                startActivity(facebookIntent);
                                                                                                break;

                                                                                            case R.id.instagram:
                                                                                                Intent instaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplecompany"));
                                                                                                startActivity(instaIntent);
                                                                                                break;

                                                                                            case R.id.linkedin:
                                                                                                Intent linkedInIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/examplecompany"));
                                                                                                startActivity(linkedInIntent);
                                                                                                break;

                                                                                            case R.id.youtube:
                                                                                                Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/exampleprovider"));
                                                                                                startActivity(youTubeIntent);
                                                                                                break;

                                                                                            case R.id.prijava_smetnje:
                                                                                            {
                                                                                                Intent prijavaSmetnjeIntent = new Intent(MobileInfoActivity.this, PrijavaSmetnjeActivity.class);
                                                                                                Bundle bundle = new Bundle();
                                                                                                // This entry and the privacy entry pass
                                                                                                // MainActivity.applicationKey, while the complaints
                                                                                                // entry passes this activity's applicationKey field.
                                                                                                bundle.putString("APP_KEY", MainActivity.applicationKey);
                                                                                                bundle.putString("BUYER_ID", buyerId);
                                                                                                prijavaSmetnjeIntent.putExtras(bundle);
                                                                                                startActivity(prijavaSmetnjeIntent);
                                                                                                break;
                                                                                            }
                                                                                            case R.id.ukljucenje_na_rijec:
                                                                                            {
                                                                                                Intent uklRijecIntent = new Intent(MobileInfoActivity.this, PromotionActivity.class);
                                                                                                Bundle bundle = new Bundle();
                                                                                                // The promotion screen receives only the offer id 3
                                                                                                // and no key or buyer id.
                                                                                                bundle.putInt("PONUDA_ID", 3);
                                                                                                uklRijecIntent.putExtras(bundle);
                                                                                                startActivity(uklRijecIntent);
                                                                                                break;
                                                                                            }

                                                                                            case R.id.privacy_form:
                                                                                            {
                                                                                                Intent privacyIntent = new Intent(MobileInfoActivity.this, PrivacyActivity.class);
                                                                                                Bundle bundle = new Bundle();
                                                                                                bundle.putString("APP_KEY", MainActivity.applicationKey);
                                                                                                bundle.putString("BUYER_ID", buyerId);
                                                                                                privacyIntent.putExtras(bundle);
                                                                                                startActivity(privacyIntent);
                                                                                                break;
                                                                                            }

                                                                                            case R.id.status_zalbi:
                                                                                            {
                                                                                                Intent statusIntent = new Intent(MobileInfoActivity.this, ComplaintsActivity.class);
                                                                                                Bundle bundle = new Bundle();
                                                                                                bundle.putString("BUYER_ID", buyerId);
                                                                                                bundle.putString("APP_KEY", applicationKey);
                                                                                                statusIntent.putExtras(bundle);
                                                                                                startActivity(statusIntent);
                                                                                                break;
                                                                                            }
                                                                                        }

                                                                                        // Returning false reports the popup click as not
                                                                                        // consumed by this listener.
                                                                                        return false;
                                                                                    }
                                                                                });
                                                                                popup.show();
                                                                            }
                                                                        });
                                                                break;

                                                            default:
                                                                break;
                                                        }

                                                        // Returning false tells the navigation bar not to
                                                        // mark the tapped item as selected.
                                                        return false;
                                                    }
                                                });


    }

    /**
     * Non-cancelable dialog with a text field; OK sends the typed description through
     * submitMalfunction with offer id "-1" and closes, Cancel only closes.
     */
    private void showDialogMalfunction() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_malfunction);
        dialog.getWindow().setLayout(MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Button btnOK = dialog.findViewById(R.id.btnOK);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final EditText editTextMalfunction = dialog.findViewById(R.id.editTextMalfunction);
        // Focus is requested so the text field is active as soon as the dialog shows.
        editTextMalfunction.requestFocus();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitMalfunction("-1", ulogovaniUserName, "","", editTextMalfunction.getText().toString());
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        editTextMalfunction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog.show();
    }


    /**
     * Sends a description through the mPromoPonudeActivate action and reports the server's
     * message; the server's result_msg decides between an info and a warning toast.
     */
    public void submitMalfunction(String ponudaID, String ulogaUserName, String ulogaT, String ulogaKlasa, String opisSmetnje) {
        ProgressHelper.showDialog(this, "");

        // Each request carries the client time formatted as day.month.year hours:minutes:seconds
        // in the device's default time zone.
        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        Params params = new Params(ponudaID, ulogaUserName, ulogaT,ulogaKlasa, opisSmetnje);
        Request request = new Request(applicationKey, date, "mPromoPonudeActivate", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                ProgressHelper.dismissDialog();
                // An unsuccessful HTTP response only closes the progress dialog and shows nothing
                // to the user.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    String poruka = responseBody.getResponse().getresult_msg();

                    // Success is recognized only by this exact message prefix; any other text from
                    // the server is shown as a warning.
                    if (poruka.startsWith("Uspješno ste poslali prijavu smetnje")) {

                        Toasty.info(MobileInfoActivity.this, poruka).show();

                    } else {

                        Toasty.warning(MobileInfoActivity.this, poruka).show();
                    }


                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                ProgressHelper.dismissDialog();

                Toasty.warning(MobileInfoActivity.this, "Problem prilikom aktivacije usluge\n." + "Provjerite Internet konekciju.").show();
            }
        });
    }


    /**
     * Non-cancelable dialog offering two support numbers as radio buttons, with the first
     * preselected; both buttons re-enable the phone icon that its click handler disabled.
     */
    private void showDialogCallTechnicalSupport() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_call_technical_support);
        dialog.getWindow().setLayout(MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Button btnOK = dialog.findViewById(R.id.btnOK);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        RadioButton rb1 = dialog.findViewById(R.id.rb1);
        RadioButton rb2 = dialog.findViewById(R.id.rb2);
        rb1.setChecked(true);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call itself.
                if (rb1.isChecked()) {
                    // Opcija 1:
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+15555550100"));
                    startActivity(intent);
                    ivPhone.setEnabled(true);
                } else {
                    // Opcija 2:
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+15555550101"));
                    startActivity(intent);
                    ivPhone.setEnabled(true);
                }


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                ivPhone.setEnabled(true);
            }
        });


        dialog.show();
    }


    /**
     * First startup request: fetches the account rows, parses the current spending into whole and
     * fractional parts and then chains to mGetStanjeBonusa.
     */
    public void mGetTrenutnaPotrosnja() {

        ProgressHelper.showDialog(this, "");


        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        // The last three parameters select category range 100 to 100, or 101 to 101 for tariff
        // 3018.
        Params params = new Params(phoneNumber, mobTarifaNumber, "100", "100", "");

        if (mobTarifaNumber.equalsIgnoreCase("3018")) {
            params = new Params(phoneNumber, mobTarifaNumber, "101", "101", "");
        }

        Request request = new Request(applicationKey, date, "mGetInfoForMobileNumber", params);
        RequestBody requestBody = new RequestBody(request);


        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                ProgressHelper.dismissDialog();
                // Re-enables the bottom bar's mobile item, which may have been disabled elsewhere
                // before this screen opened.
                findViewById(R.id.bottom_mobile).setEnabled(true);
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();

                        results = responseBody.getResponse().getResults();

                        // Tariff 3018 has no balance row to parse and goes straight to the bonus
                        // request.
                        if (mobTarifaNumber.equalsIgnoreCase("3018")) {
                            mGetStanjeBonusa();
                        } else {


                            for (int i = 0; i < results.size(); i++) {
                                // Example: column 5 "Trenutna potrosnja: 12.34 KM + mjesecna
                                // pretplata" is stripped to "12.34", giving "12," and "34". A
                                // value with no dot makes substring get index -1, and one with
                                // fewer than two decimals overruns the string; both throw into the
                                // catch below.
                                if (results.get(i).getColumn2().equalsIgnoreCase("Provjera računa")) {
                                    String balanceStr = results.get(i).getColumn5().replace(" KM + mjesecna pretplata", "").replace("Trenutna potrosnja: ", "").replace("\"", "");
                                    int indTeloDecimal = balanceStr.indexOf(".");
                                    String balanceStr1 = balanceStr.substring(0, indTeloDecimal);

                                    // The parsed number is discarded; the call only makes a
                                    // non-numeric whole part throw into the catch below.
                                    Integer.parseInt(balanceStr1);
                                    txtbalanceStr1.setText(balanceStr1 + ",");

                                    balanceStr1 = balanceStr.substring(indTeloDecimal + 1, indTeloDecimal + 3);

                                    txtbalanceStr3.setText(balanceStr1);

                                    // Called once for every row titled "Provjera računa"; when no
                                    // row has that title, the bonus request never runs and the
                                    // counters keep showing full allowances.
                                    mGetStanjeBonusa();

                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing or null-body failure shows the same network-error toast and
                        // closes the screen.
                        Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                        onBackPressed();
                    }


                } else {
                    Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                findViewById(R.id.bottom_mobile).setEnabled(true);
                ProgressHelper.dismissDialog();
                Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                onBackPressed();
            }
        });
    }


    /**
     * Running values shown while counting down; mGetStanjeBonusa sets them before posting
     * timerRunnable.
     */
    private int brojacInternet;
    private int brojacMin;
    private int brojacSMS;
    /**
     * Created during construction of the activity, so it posts to the main looper and the runnable
     * may update views directly.
     */
    private Handler timerHandler = new Handler();
    /**
     * Each flag is set once its counter reaches the remaining amount and is never cleared here, so
     * any later post of timerRunnable finishes after a single tick.
     */
    private boolean MBizbrojan = false;
    private boolean SMSizbrojan = false;
    private boolean Minizbrojan = false;

    // Counts each bonus down from the full amount to the remaining amount, 1% per tick
    private Runnable timerRunnable = new Runnable() {
        // Each tick lowers all three counters, redraws text, percentage and progress bar for each,
        // and reposts itself until all three have reached their remaining amounts.
        @Override
        public void run() {

            // Each tick removes one hundredth of the full amount, using integer division, so a
            // full count-down takes about 100 ticks. Example: 2048 MB gives a step of 20. With
            // 1000 MB left, the counter drops below 1000 after 53 ticks, roughly one second at 20
            // ms per tick. A full amount under 100 gives a step of 1, so that counter still
            // reaches its remaining amount.
            int costInternet = Math.max(1, mobTarifaBonusMB/100);
            // Minutes and SMS use the same one-hundredth step, with a floor of 1.
            int costMin = Math.max(1, mobTarifaBonusMIN/100);
            int costSMS = Math.max(1, mobTarifaBonusSMS/100);

            // The step is subtracted before comparing, so the first value shown is already one
            // step below the full allowance.
            brojacInternet = brojacInternet - costInternet;
            brojacMin = brojacMin - costMin;
            brojacSMS = brojacSMS - costSMS;

            // While above the remaining amount the counter value is shown; example: 1500 of 2048
            // MB gives 73.24, truncated by the int cast to 73%.
            if (brojacInternet > preostMobTarifaBonusMB) {

                txtInternetStanje.setText(brojacInternet + "/" + mobTarifaBonusMBStr + " MB");
                float preostMobTarifaBonusMBProcFloat = ((float)brojacInternet/ (float) mobTarifaBonusMB) * 100;
                preostMobTarifaBonusMBProc = (int)preostMobTarifaBonusMBProcFloat;
                txtInternetProcenat.setText(preostMobTarifaBonusMBProc + "%");
                progressBarInternet.setProgress(preostMobTarifaBonusMBProc);

            } else {
                // Once reached, the exact remaining string is shown instead of the counter;
                // example: 1000 of 2048 MB gives 48.83, shown as 48%. A full allowance of 0 gives
                // 0 / 0 = NaN in float, and the int cast turns NaN into 0%.
                txtInternetStanje.setText(preostMobTarifaBonusMBStr + "/" + mobTarifaBonusMBStr + " MB");
                float preostMobTarifaBonusMBProcFloat = ((float)preostMobTarifaBonusMB/ (float) mobTarifaBonusMB) * 100;
                preostMobTarifaBonusMBProc = (int)preostMobTarifaBonusMBProcFloat;
                txtInternetProcenat.setText(preostMobTarifaBonusMBProc + "%");
                progressBarInternet.setProgress(preostMobTarifaBonusMBProc);
                MBizbrojan = true;

            }

            // Same countdown and percentage logic for minutes.
            if (brojacMin > preostMobTarifaBonusMIN) {
                txtMinutiStanje.setText(brojacMin + "/" + mobTarifaBonusMINStr + " MIN");
                float preostMobTarifaBonusMINFloatProc = ((float)brojacMin/ (float) mobTarifaBonusMIN) * 100;
                preostMobTarifaBonusMINProc = (int)preostMobTarifaBonusMINFloatProc;
                txtMinutiProcenat.setText(preostMobTarifaBonusMINProc + "%");
                progressBarMinuti.setProgress(preostMobTarifaBonusMINProc);

            } else {
                txtMinutiStanje.setText(preostMobTarifaBonusMINStr + "/" + mobTarifaBonusMINStr + " MIN");
                float preostMobTarifaBonusMINFloatProc = ((float)preostMobTarifaBonusMIN/ (float) mobTarifaBonusMIN) * 100;
                preostMobTarifaBonusMINProc = (int)preostMobTarifaBonusMINFloatProc;
                txtMinutiProcenat.setText(preostMobTarifaBonusMINProc + "%");
                progressBarMinuti.setProgress(preostMobTarifaBonusMINProc);
                Minizbrojan = true;
            }

            // Same countdown and percentage logic for SMS.
            if (brojacSMS > preostMobTarifaBonusSMS) {
                txtSMSStanje.setText(brojacSMS + "/" + mobTarifaBonusSMSStr + " SMS");
                float preostMobTarifaBonusSMSFloatProc = ((float)brojacSMS/ (float) mobTarifaBonusSMS) * 100;
                preostMobTarifaBonusSMSProc = (int)preostMobTarifaBonusSMSFloatProc;
                txtSMSProcenat.setText(preostMobTarifaBonusSMSProc + "%");
                progressBarSMS.setProgress(preostMobTarifaBonusSMSProc);

            } else {
                txtSMSStanje.setText(preostMobTarifaBonusSMSStr + "/" + mobTarifaBonusSMSStr + " SMS");
                float preostMobTarifaBonusSMSFloatProc = ((float)preostMobTarifaBonusSMS/ (float) mobTarifaBonusSMS) * 100;
                preostMobTarifaBonusSMSProc = (int)preostMobTarifaBonusSMSFloatProc;
                txtSMSProcenat.setText(preostMobTarifaBonusSMSProc + "%");
                progressBarSMS.setProgress(preostMobTarifaBonusSMSProc);
                SMSizbrojan = true;
            }


            // The non-short-circuit & still combines the three flags correctly; reposting every 20
            // ms continues until all of them are true.
            if (!(MBizbrojan & Minizbrojan & SMSizbrojan)) {
                timerHandler.postDelayed(this, 20);
            }

        }
    };


    /**
     * Second startup request: fetches the remaining allowances, fills the remaining-amount fields
     * and starts timerRunnable with every counter at its full allowance.
     */
    public void mGetStanjeBonusa() {

        ProgressHelper.showDialog(this, "");


        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        // Category range 200 to 200 is queried, or 101 to 101 for tariff 3018.
        Params params = new Params(phoneNumber, mobTarifaNumber, "200", "200", "");

        if (mobTarifaNumber.equalsIgnoreCase("3018")) {
            params = new Params(phoneNumber, mobTarifaNumber, "101", "101", "");
        }

        Request request = new Request(applicationKey, date, "mGetInfoForMobileNumber", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                try {
                    findViewById(R.id.bottom_mobile).setEnabled(true);
                    ProgressHelper.dismissDialog();
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();

                        results = responseBody.getResponse().getResults();

                        // For tariff 3018 only a NET value is read; example: "NET: 1500 MB" yields
                        // "1500", while minutes and SMS are set to "0". A row starting with "NET:"
                        // but lacking "MB" makes substring throw into the catch below.
                        if (mobTarifaNumber.equalsIgnoreCase("3018")) {

                            for (int i= 0; i < results.size(); i++) {

                                if (results.get(i).getColumn5().startsWith("NET:")) {
                                    preostMobTarifaBonusMBStr = results.get(i).getColumn5();
                                    preostMobTarifaBonusMBStr = preostMobTarifaBonusMBStr.substring(preostMobTarifaBonusMBStr.indexOf("NET:") + 4, preostMobTarifaBonusMBStr.indexOf("MB")).trim();

                                    preostMobTarifaBonusMINStr = "0";
                                    preostMobTarifaBonusSMSStr = "0";


                                    preostMobTarifaBonusMB = Integer.parseInt(preostMobTarifaBonusMBStr.trim());
                                    preostMobTarifaBonusMIN = Integer.parseInt(preostMobTarifaBonusMINStr.trim());
                                    preostMobTarifaBonusSMS = Integer.parseInt(preostMobTarifaBonusSMSStr.trim());

                                    // Counters start from the full allowances parsed in onCreate
                                    // and count down to the values just read.
                                    brojacInternet = mobTarifaBonusMB;
                                    brojacMin = mobTarifaBonusMIN;
                                    brojacSMS = mobTarifaBonusSMS;

                                    // A zero delay runs the countdown on the next pass of the main
                                    // loop; each matching row posts it once more.
                                    timerHandler.postDelayed(timerRunnable, 0);

                                }
                            }
                        } else {

                            for (int i = 0; i < results.size(); i++) {
                                // Column 5 holds "---"-separated parts such as "Bonus MB:
                                // 800---Bonus MIN: 120---Promo MB: 200"; parts are trimmed,
                                // matched by prefix, and any missing part keeps its "0" default.
                                if (results.get(i).getColumn2().equalsIgnoreCase("Mjesečni bonusi")) {
                                    String mjesUpotrebljeniBonusi = results.get(i).getColumn5();

                                    String[] mjesUpotrebBonArr = mjesUpotrebljeniBonusi.split("---");

                                    preostMobTarifaBonusMBStr = "0";
                                    preostMobTarifaBonusMINStr = "0";
                                    preostMobTarifaBonusSMSStr = "0";
                                    String promoMB = "0";

                                    for (String element : mjesUpotrebBonArr) {

                                        element = element.trim();

                                        if (element.startsWith("Bonus MB:")) {
                                            preostMobTarifaBonusMBStr = element.replace("Bonus MB:", "");
                                        }

                                        if (element.startsWith("Bonus MIN:")) {
                                            preostMobTarifaBonusMINStr = element.replace("Bonus MIN:", "");
                                        }

                                        if (element.startsWith("Bonus SMS:")) {
                                            preostMobTarifaBonusSMSStr = element.replace("Bonus SMS:", "");
                                        }


                                        if (element.startsWith("Promo MB:")) {
                                            promoMB = element.replace("Promo MB:", "");
                                        }




                                    }

                                    // The values after each prefix keep their leading spaces, so
                                    // the trim before parsing is what lets " 800" parse.
                                    int promoMBInt = Integer.parseInt(promoMB.trim());


                                    preostMobTarifaBonusMB = Integer.parseInt(preostMobTarifaBonusMBStr.trim());
                                    preostMobTarifaBonusMIN = Integer.parseInt(preostMobTarifaBonusMINStr.trim());
                                    preostMobTarifaBonusSMS = Integer.parseInt(preostMobTarifaBonusSMSStr.trim());
                                    // Promo megabytes are added to the bonus, and the string is
                                    // rebuilt so the final label shows the sum; example: 800 + 200
                                    // = 1000 MB.
                                    preostMobTarifaBonusMB = preostMobTarifaBonusMB + promoMBInt;
                                    preostMobTarifaBonusMBStr = String.valueOf(preostMobTarifaBonusMB);

                                    brojacInternet = mobTarifaBonusMB;

                                    // When the remaining amount exceeds the full allowance, the
                                    // counter starts at the remaining amount; example: full 500,
                                    // remaining 1000, step 5, so the first tick gives 995, which
                                    // is not above 1000, and the label jumps straight to "1000/500
                                    // MB" and 200%.
                                    if (preostMobTarifaBonusMB > mobTarifaBonusMB) {
                                        brojacInternet = preostMobTarifaBonusMB;
                                    }

                                    brojacMin = mobTarifaBonusMIN;
                                    brojacSMS = mobTarifaBonusSMS;

                                    timerHandler.postDelayed(timerRunnable, 0);

                                }
                            }
                        }

                    } else {
                        // Closes the screen after an unsuccessful HTTP status, matching the
                        // exception and failure paths.
                        ProgressHelper.dismissDialog();
                        Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                        onBackPressed();
                    }
                } catch (Exception e) {
                    ProgressHelper.dismissDialog();
                    Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                findViewById(R.id.bottom_mobile).setEnabled(true);
                ProgressHelper.dismissDialog();
                Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                onBackPressed();
            }
        });
    }


    /**
     * Fetches active options for a category range, parses each row into name, price and extra
     * text, and opens the list dialog; the arguments are passed on so the dialog can later request
     * purchasable offers for the same range.
     */
    private void dodatneMobileOpcije(String idKategorijeOd, String idKategorijeDo, String naslovOpcija){
        ProgressHelper.showDialog(this, "");

        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        Params params = new Params(phoneNumber, mobTarifaNumber, idKategorijeOd, idKategorijeDo, "");
        Request request = new Request(applicationKey, date, "mGetInfoForMobileNumber", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // The category images are re-enabled before the status check, so both success and
                // an unsuccessful HTTP status free them for another tap.
                imageViewMobInternet.setEnabled(true);
                imageViewRoamingInternet.setEnabled(true);
                imageInoOpcije.setEnabled(true);
                findViewById(R.id.bottom_mobile).setEnabled(true);

                if (response.isSuccessful()) {
                    ProgressHelper.dismissDialog();
                    ResponseBody responseBody = response.body();

                    results = responseBody.getResponse().getResults();

                    dodatneMobileOpcijeInfo = new ArrayList<>();

                    for (int i = 0; i < results.size(); i++) {
                        // Rows whose column 5 is empty or "Nema podataka!" are skipped; the
                        // non-short-circuit & evaluates both checks, which is harmless here.
                        if (!(results.get(i).getColumn5().equalsIgnoreCase("Nema podataka!")) & !(results.get(i).getColumn5().equalsIgnoreCase(""))) {
                            String nazivOpcijeCeneString = results.get(i).getColumn5();
                            // Entries are separated by "---", each one in the form naziv:cijena(dodatno)
                            String[] nazivOpcijeCeneArr = nazivOpcijeCeneString.split("---");

                            for (int j= 0; j < nazivOpcijeCeneArr.length; j++) {
                                String naziv_cijena_dodatno = nazivOpcijeCeneArr[j];
                                // Example: "Opcija 1___GB:5.00(30 dana)" gives name "Opcija 1/GB",
                                // price "5.00" and extra "30 dana". No try block surrounds this
                                // parsing, so an entry missing ":", "(" or ")" makes substring
                                // throw out of onResponse.
                                int indexCena = naziv_cijena_dodatno.indexOf(":");
                                String naziv = naziv_cijena_dodatno.substring(0, indexCena);
                                String cena_dodatno = naziv_cijena_dodatno.replace(naziv + ":", "");

                                String nazivPrvi = naziv.replace("___","/");

                                int indexPoslijeCeneOtvoreneZagrade = cena_dodatno.indexOf("(");
                                String cena = cena_dodatno.substring(0, indexPoslijeCeneOtvoreneZagrade);
                                String dodatno = cena_dodatno.replace(cena + "(", "");
                                int indexTrZagrade = dodatno.indexOf(")");
                                dodatno = dodatno.substring(0, indexTrZagrade);

                                dodatneMobileOpcijeInfo.add(new DodatneMobileOpcijeInfo(nazivPrvi, cena, dodatno));

                            }
                        }
                    }

                    // With no usable rows a single placeholder entry is added, so the dialog still
                    // shows one line.
                    if (dodatneMobileOpcijeInfo.size() == 0) {
                        dodatneMobileOpcijeInfo.add(new DodatneMobileOpcijeInfo("Nije aktivno!", "",""));
                    }

                    showDialogDodatneMobileOpcije(idKategorijeOd, idKategorijeDo,naslovOpcija);


                } else {

                    ProgressHelper.dismissDialog();
                    Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                imageViewMobInternet.setEnabled(true);
                imageViewRoamingInternet.setEnabled(true);
                imageInoOpcije.setEnabled(true);
                ProgressHelper.dismissDialog();

                Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
            }
        });

    }

    /**
     * Non-cancelable dialog titled with the category name and listing the active options; OK only
     * closes it, while Cancel closes it and requests purchasable offers for the same category
     * range.
     */
    private void showDialogDodatneMobileOpcije(String idKategorijeOd, String idKategorijeDo, String kategorijaPonuda) {

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dodatne_opcije_mobile);
        dialog.getWindow().setLayout(MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView tvNaziv = dialog.findViewById(R.id.tvNaziv);

        tvNaziv.setText(kategorijaPonuda);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The ids and title flow on unchanged, so the purchase dialog lists offers for the
                // same range the user was viewing.
                mGetMobDokupAkcije(idKategorijeOd, idKategorijeDo, kategorijaPonuda);


            }
        });

        RecyclerView rvAktivneOpcije = dialog.findViewById(R.id.rvAktivneOpcije);
        rvAktivneOpcije.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the list built by dodatneMobileOpcije and this activity as its
        // click listener.
        RVAdapterDodatneMobileDeviceInfo adapter = new RVAdapterDodatneMobileDeviceInfo(dodatneMobileOpcijeInfo, this);
        rvAktivneOpcije.setAdapter(adapter);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }


    /**
     * Requests the purchasable offers for a category range through the mGetMobDokupAkcije action,
     * with the range as the first two parameters, and shows them in a second dialog.
     */
    private void mGetMobDokupAkcije(String mobCategoryIdFrom, String mobCategoryIdTo, String kategorijaPonuda) {
        ProgressHelper.showDialog(this, "");

        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        Params params = new Params(mobCategoryIdFrom, mobCategoryIdTo, "", "","");
        Request request = new Request(applicationKey, date, "mGetMobDokupAkcije", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                imageViewMobInternet.setEnabled(true);
                imageViewRoamingInternet.setEnabled(true);
                imageInoOpcije.setEnabled(true);
                findViewById(R.id.bottom_mobile).setEnabled(true);

                if (response.isSuccessful()) {
                    ProgressHelper.dismissDialog();
                    ResponseBody responseBody = response.body();

                    // The shared results field is replaced first because
                    // showDialogDodatneMobileOpcijeKupi binds its adapter to that field.
                    results = responseBody.getResponse().getResults();

                    showDialogDodatneMobileOpcijeKupi(mobCategoryIdFrom, mobCategoryIdTo, kategorijaPonuda);





                } else {

                    ProgressHelper.dismissDialog();
                    Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                ProgressHelper.dismissDialog();
                Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
            }
        });
    }


    /**
     * Single-button dialog listing the offers from the shared results list; tapping an offer
     * reaches onMobAkcijaClick through the adapter.
     */
    private void showDialogDodatneMobileOpcijeKupi(String mobCategoryIdFrom, String mobCategoryIdTo, String kategorijaPonuda) {

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dodatne_opcije_mobile_act);
        dialog.getWindow().setLayout(MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnOK = dialog.findViewById(R.id.btnOK);

        TextView tvNaziv = dialog.findViewById(R.id.tvNaziv);

        tvNaziv.setText(kategorijaPonuda);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });



        RecyclerView rvAktivneOpcije = dialog.findViewById(R.id.rvAktivneOpcije);
        rvAktivneOpcije.setLayoutManager(new LinearLayoutManager(this));
        RVAdapterMobDokupAkcije adapter = new RVAdapterMobDokupAkcije(results, this);
        rvAktivneOpcije.setAdapter(adapter);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }

    /**
     * Asks for confirmation, then sends the purchase through the mDokupiAkciju action. The clicked
     * row's column 2 is shown as the name, column 3 as the price in KM, and column 4 is sent as
     * the offer id together with the phone number and a fixed string.
     */
    @Override
    public void onMobAkcijaClick(Results results) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cancel);
        dialog.getWindow().setLayout(MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setText("OK");
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setText("Odustani");

        tvTitle.setText("Potvrda");
        tvDialogText.setText("Da li ste sigurni da želite kupiti " + results.getColumn2() + " po cijeni od " + results.getColumn3() + " KM?");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // The confirmation dialog is closed before the progress dialog appears, so only
                // one dialog is on screen while the request runs.
                ProgressHelper.showDialog(MobileInfoActivity.this, "");

                String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
                Params params = new Params(phoneNumber, results.getColumn4(), "moja_supernova", "","");
                Request request = new Request(applicationKey, date, "mDokupiAkciju", params);
                RequestBody requestBody = new RequestBody(request);

                Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                        ProgressHelper.dismissDialog();
                        findViewById(R.id.bottom_mobile).setEnabled(true);

                        if (response.isSuccessful()) {

                            ResponseBody responseBody = response.body();

                            // This local list shadows both the parameter and the field; only its
                            // first row is read, so an empty list throws
                            // IndexOutOfBoundsException.
                            List<Results> results = responseBody.getResponse().getResults();

                            // The server's message is shown for the long toast duration, with
                            // "___" turned back into "/".
                            Toasty.info(MobileInfoActivity.this, results.get(0).getColumn1().replace("___", "/"), Toast.LENGTH_LONG).show();


                        } else {

                            // An unsuccessful HTTP status shows the generic error toast; unlike
                            // the startup requests, the screen stays open.
                            Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        ProgressHelper.dismissDialog();
                        Toasty.info(MobileInfoActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                    }
                });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the confirmation; nothing is sent.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
