/*
 * Runs the home screen for a signed-in customer. It reads the account name, balance and keys from
 * the launch Intent, shows the balance split into whole and decimal parts, and fills three
 * horizontal lists from local DBAdapter tables, one list per category. Taps on the balance, the
 * phone icon, the invoice image, the category titles and the bottom navigation open dialogs or
 * make Retrofit calls; each call goes through requestApi with a Request holding applicationKey, a
 * timestamp and a method name. Callbacks dismiss a ProgressHelper dialog, then show a Toasty
 * message, open a dialog or start another activity. assignViews must run before the other setup
 * steps, and displayPromo must fill the lists before rv2Position and onResume read them.
 */
package ba.blicnet.servisnestrane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.adapters.RVAdapterPosebnePonude;
import ba.blicnet.servisnestrane.adapters.RVAdapterPosebnePonude2;
import ba.blicnet.servisnestrane.adapters.RVAdapterRacuniUplate;
import ba.blicnet.servisnestrane.model.request.Params;
import ba.blicnet.servisnestrane.model.request.Request;
import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.PosebnePonude;
import ba.blicnet.servisnestrane.model.response.ResponseBody;
import ba.blicnet.servisnestrane.model.response.Results;
import ba.blicnet.servisnestrane.retrofit.RetrofitClient;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements RVAdapterPosebnePonude.RVAdapterItemInterface, RVAdapterRacuniUplate.RVAdapterItemInterface, RVAdapterPosebnePonude2.RVAdapterItemInterface {
    /**
     * Read from the BUYER_ID extra. It is sent as a request parameter by getRacuniIUplate and
     * mGetMobileNumbersInfo and passed on to every child activity that needs it.
     */
    public String buyerId;
    public boolean testiramoVarijabla;
    public String nazivKorisnika;
    /**
     * Must contain a '.' followed by at least two characters, because assignDataToViews cuts it at
     * that dot. If it is null or has no dot, onCreate throws when it gets there.
     */
    public String balanceStr;
    private TextView txtNazivKorisnika;
    private TextView txtbalanceStr1, txtbalanceStr3, txtbalanceStr4;
    private TextView txtTrenutnoStanjeRacuna;
    private TextView txtKat1, txtKat2, txtKat3;

    private RecyclerView rv1, rv2, rv3;
    /**
     * Built once by displayPromo from the category 1 rows. The same instance backs the horizontal
     * list and the list in the category 1 dialog.
     */
    private ArrayList<PosebnePonude> posebnePonude1;
    private ArrayList<PosebnePonude> posebnePonude2;
    private ArrayList<PosebnePonude> posebnePonude3;
    /**
     * Shared by two flows. getRacuniIUplate and mGetMobileNumbersInfo both overwrite it with their
     * last response, and the dialogs opened afterwards read whatever was stored last.
     */
    private List<Results> results;

    private ImageView imageRacun, imageParking, imageMalfunction, imageFacebook, imageInsta, imageLinkedIn, imageYouTube;

    View menuUnderline;
    /**
     * Both values hold the screen width in pixels (widthPixels), not in dp. dpHeight is copied
     * from the width, so the image height used below comes from the width alone.
     */
    float dpWidth, dpHeight;
    private static final float MILLISECONDS_PER_INCH = 50f;
    private SpeedyLinearLayoutManager llm1, llm2, llm3;

    private ImageView ivPhone;
    private String userCategory;

    BottomNavigationView bottomNavView;
    /**
     * Row image height passed to every RVAdapterPosebnePonude. It is computed in onCreate before
     * displayPromo builds the adapters.
     */
    float visinaSlikeZaRV;

    /**
     * Static, so every MainActivity instance shares these values. Each onCreate that receives
     * extras overwrites them.
     */
    public static String applicationKey;
    public static String ulogovaniUserName;
    private Handler handler;
    /**
     * Set in onCreate to the last index of posebnePonude2. The runnable lowers it by one on each
     * run before scrolling rv2 to it.
     */
    private int rv2Position;

    // Scrolls the second promo list back by one item every two seconds.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            rv2Position--;
            rv2.scrollToPosition(rv2Position);
            handler.postDelayed(runnable, 2000);
        }
    };

    /**
     * Sets up the window and launch data, then the views, listeners and lists. For example, on a
     * screen 1080 px wide, visinaSlikeZaRV becomes round(1080 / 3.9) = round(276.92) = 277.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the status and navigation bars transparent over the gradient drawable, which is
        // set as the window background so it shows behind them.
        Window w = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.gradient_background);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        w.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        w.setBackgroundDrawable(background);

        setContentView(R.layout.activity_main);
        // With no extras every field stays null, and assignDataToViews then fails on balanceStr.
        // The screen therefore depends on the launching activity to supply BALANCE_STRING.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            applicationKey = extras.getString("APPLICATION_KEY");
            testiramoVarijabla = extras.getBoolean("TESTIRAMO_VARIJABLA");
            buyerId = extras.getString("BUYER_ID");
            nazivKorisnika = extras.getString("NAZIV_KORISNIKA");
            balanceStr = extras.getString("BALANCE_STRING");
            ulogovaniUserName = extras.getString("ULOGOVANI_USER_NAME");
            userCategory = extras.getString("USER_CATEGORY");
        }

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        dpWidth = displayMetrics.widthPixels;
        dpHeight = dpWidth;
        visinaSlikeZaRV = Math.round(dpHeight / 3.9f);

        // Order matters. assignViews binds the TextViews that the next two calls use, and
        // displayPromo looks up rv1–rv3 and sets the three lists and layout managers.
        assignViews();
        assignDataToViews();
        setOnClickListeners();
        displayPromo();

        // Runs after displayPromo because it reads posebnePonude2. An empty list gives -1.
        rv2Position = posebnePonude2.size()-1;
        handler = new Handler();
    }

    /**
     * On every return to the screen, slides the underline back under the home item, then nudges
     * each of the three lists out and back so the user sees that it scrolls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Moves the underline to a fixed fraction of the width; for a 1080 px screen, 1080 / 15 =
        // 72 px. The empty listener replaces any earlier listener left on this view's animator,
        // such as one that re-enables a menu item.
        menuUnderline.animate().translationX(dpWidth / 15).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        // The three blocks below share these two variables, so each block must set both before
        // using them.
        int rvPosition=-1;
        int random=-1;
        try{
            // Returns -1 (NO_POSITION) when nothing is laid out yet, so the value is clamped to 0.
            rvPosition = llm1.findFirstVisibleItemPosition();
            if(rvPosition<0)rvPosition=0;
            final int rvPosition2 = rvPosition;
            // Picks which end to scroll toward. At the first item, random = 0 scrolls to the end.
            // At the last item, random = 1 scrolls to the start. Anywhere else,
            // Random().nextInt(2) picks 0 or 1.
            if(rvPosition==0)
                random=0;
            else
            if(rvPosition== posebnePonude1.size()-1)
                random=1;
            else
                random = new Random().nextInt(2);

            // One-shot listener. When the smooth scroll started below settles to IDLE, it scrolls
            // back to the saved first visible position and removes itself, so later user scrolls
            // are not pulled back.
            rv1.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE)
                        return;

                    recyclerView.smoothScrollToPosition(rvPosition2);
                    recyclerView.removeOnScrollListener(this);
                }
            });

            // Starts the outward scroll. It must come after the listener is added so that the
            // listener sees this scroll end. On an empty list it targets index -1.
            if(random==0)
                rv1.smoothScrollToPosition(posebnePonude1.size()-1);
            else
                rv1.smoothScrollToPosition(0);
        }
        catch(Exception ex){
        }

        // Each list has its own try block, so an exception in one list is swallowed without
        // skipping the other lists.
        try{
            rvPosition = llm2.findFirstVisibleItemPosition();
            if(rvPosition<0)rvPosition=0;
            final int rvPosition2 = rvPosition;
            if(rvPosition==0)
                random=0;
            else
            if(rvPosition==posebnePonude2.size()-1)
                random=1;
            else
                random = new Random().nextInt(2);

            rv2.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE)
                        return;

                    recyclerView.smoothScrollToPosition(rvPosition2);
                    recyclerView.removeOnScrollListener(this);
                }
            });

            if(random==0)
                rv2.smoothScrollToPosition(posebnePonude2.size()-1);
            else
                rv2.smoothScrollToPosition(0);
        }
        catch(Exception ex){
        }

        try{
            rvPosition = llm3.findFirstVisibleItemPosition();
            if(rvPosition<0)rvPosition=0;
            final int rvPosition2 = rvPosition;
            if(rvPosition==0)
                random=0;
            else
            if(rvPosition== posebnePonude3.size()-1)
                random=1;
            else
                random = new Random().nextInt(2);

            rv3.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE)
                        return;

                    recyclerView.smoothScrollToPosition(rvPosition2);
                    recyclerView.removeOnScrollListener(this);
                }
            });

            if(random==0)
                rv3.smoothScrollToPosition(posebnePonude3.size()-1);
            else
                rv3.smoothScrollToPosition(0);
        }
        catch(Exception ex){
        }


    }

    /**
     * Binds the views used by the rest of the class. It also places menuUnderline under the home
     * item at once, before any animated move.
     */
    private void assignViews() {
        txtNazivKorisnika = findViewById(R.id.txtNazivKorisnika);
        txtbalanceStr1 = findViewById(R.id.txtbalanceStr1);
        txtbalanceStr3 = findViewById(R.id.txtbalanceStr3);
        txtbalanceStr4 = findViewById(R.id.txtbalanceStr4);
        txtTrenutnoStanjeRacuna = findViewById(R.id.txtTrenutnoStanjeRacuna);
        ivPhone = findViewById(R.id.ivPhone);

        txtKat1 = findViewById(R.id.txtKat1);
        txtKat2 = findViewById(R.id.txtKat2);
        txtKat3 = findViewById(R.id.txtKat3);

        imageRacun = findViewById(R.id.imageRacun);
        imageParking = findViewById(R.id.imageParking);

        bottomNavView = findViewById(R.id.bottomNavView);
        menuUnderline = findViewById(R.id.menuUnderline);

        // Duration 0 applies the start position immediately. dpWidth is already set because
        // onCreate computes it before calling this method.
        menuUnderline.animate().translationX(dpWidth / 15).setDuration(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });

    }

    /**
     * Puts the name and the split balance on screen. For example, balanceStr "123.45" shows "123,"
     * in txtbalanceStr1 and "45" in txtbalanceStr3.
     */
    private void assignDataToViews() {
        txtNazivKorisnika.setText(nazivKorisnika);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // Leaves 200 px of the screen width for the other views on that row. On a 1080 px screen
        // the name can be at most 880 px wide.
        txtNazivKorisnika.setMaxWidth(screenWidth - 200);

        // Uses the first '.'. With "1200.5" the second substring would need index 6 on a
        // 6-character string and throws, so at least two digits must follow the dot.
        int indexZarez = balanceStr.indexOf(".");
        String stanje1 = balanceStr.substring(0, indexZarez);
        txtbalanceStr1.setText(stanje1+",");
        // Keeps exactly two characters after the dot. "10.456" shows "45", and the rest is
        // dropped.
        final String cent = balanceStr.substring(indexZarez + 1, indexZarez + 3);
        txtbalanceStr3.setText(cent);
    }

    /**
     * Wires every tappable view. Each tap disables its own view first and re-enables it only when
     * the action ends, so repeated taps during an animation or request do nothing.
     */
    private void setOnClickListeners() {
        // Returning false tells the Material navigation view not to mark the tapped item as
        // selected. Position is shown only by the menuUnderline animations. Item ids other than
        // these three do nothing.
        bottomNavView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bottom_home:
                        // Disabled for the 400 ms slide and re-enabled in onAnimationEnd.
                        findViewById(R.id.bottom_home).setEnabled(false);
                        menuUnderline.animate().translationX(dpWidth / 15).setDuration(400).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                findViewById(R.id.bottom_home).setEnabled(true);
                            }
                        });
                        break;
                    case R.id.bottom_mobile:
                        // After the slide, mGetMobileNumbersInfo makes the request. Its two
                        // callbacks re-enable this item, so it stays disabled until the request
                        // ends.
                        findViewById(R.id.bottom_mobile).setEnabled(false);
                        menuUnderline.animate().translationX(dpWidth / 2.7f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mGetMobileNumbersInfo();
                            }
                        });
                        break;
                    case R.id.bottom_menu:
                        findViewById(R.id.bottom_menu).setEnabled(false);
                        // Slides under the right-hand item; on a 1080 px screen that is 1080 −
                        // 1080 / 3.1 ≈ 731.6 px. The popup is built only after the slide ends.
                        menuUnderline.animate().translationX(dpWidth - (dpWidth / 3.1f)).setDuration(400).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ContextThemeWrapper ctw = new ContextThemeWrapper(MainActivity.this, R.style.YOURSTYLE_PopupMenu);
                                final PopupMenu popup = new PopupMenu(ctw, findViewById(R.id.bottom_menu));
                                popup.getMenuInflater().inflate(R.menu.side_menu, popup.getMenu());
                                // The themed wrapper applies the popup style. Gravity RIGHT aligns
                                // the popup to the right edge of the anchor view.
                                popup.setGravity(Gravity.RIGHT);
                                // Every way the popup closes, including after an item is picked,
                                // re-enables the menu item and sends the underline back to the
                                // home position.
                                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        findViewById(R.id.bottom_menu).setEnabled(true);
                                        menuUnderline.animate().translationX(dpWidth / 15).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {

                                            }
                                        });

                                    }
                                });

                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.privacy_form:
                                                // The privacy, fault-report and complaints screens
                                                // receive the key under "APP_KEY".
                                                // MobileInfoActivity receives it under
                                                // "APPLICATION_KEY", so each key name must match the
                                                // screen that reads it.
                                                Intent privacyIntent = new Intent(MainActivity.this, PrivacyActivity.class);
                                                Bundle b = new Bundle();
                                                b.putString("APP_KEY", applicationKey);
                                                b.putString("BUYER_ID", buyerId);
                                                privacyIntent.putExtras(b);
                                                startActivity(privacyIntent);
                                                break;

                                            // Opens the page through ACTION_VIEW in whatever app
                                            // handles the link. If no app resolves it,
                                            // startActivity throws, because there is no catch
                                            // here.
                                            case R.id.facebook:
                                                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecompany"));
                                                startActivity(facebookIntent);
                                                break;

                                            case R.id.instagram:
                                                Intent instaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplecompany"));
                                                startActivity(instaIntent);
                                                break;

                                            case R.id.youtube:
                                                Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/examplecompany"));
                                                startActivity(youTubeIntent);

                                                break;

                                            case R.id.linkedin:
                                                Intent linkedInIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/examplecompany"));
                                                startActivity(linkedInIntent);
                                                break;

                                            case R.id.prijava_smetnje:
                                                Intent prijavaSmetnjeIntent = new Intent(MainActivity.this, PrijavaSmetnjeActivity.class);
                                                Bundle b2 = new Bundle();
                                                b2.putString("APP_KEY", applicationKey);
                                                b2.putString("BUYER_ID", buyerId);
                                                prijavaSmetnjeIntent.putExtras(b2);
                                                startActivity(prijavaSmetnjeIntent);
                                                break;

                                            // Passes a fixed offer id of 3 to PromotionActivity,
                                            // without the key or the buyer id.
                                            case R.id.ukljucenje_na_rijec:
                                                Intent uklRijecIntent = new Intent(MainActivity.this, PromotionActivity.class);
                                                Bundle b3 = new Bundle();
                                                b3.putInt("PONUDA_ID", 3);
                                                uklRijecIntent.putExtras(b3);
                                                startActivity(uklRijecIntent);
                                                break;

                                            case R.id.status_zalbi:
                                                Intent statusIntent = new Intent(MainActivity.this, ComplaintsActivity.class);
                                                Bundle b4 = new Bundle();
                                                b4.putString("APP_KEY", applicationKey);
                                                b4.putString("BUYER_ID", buyerId);
                                                statusIntent.putExtras(b4);
                                                startActivity(statusIntent);
                                                break;
                                        }
                                        return false;
                                    }
                                });
                                popup.show();
                            }
                        });
                }
                return false;
            }
        });

        // All four balance views start the same request for invoices and payments. None of them is
        // disabled, so each tap sends a new request.
        txtbalanceStr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRacuniIUplate();
            }
        });

        txtbalanceStr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRacuniIUplate();
            }
        });

        txtbalanceStr4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRacuniIUplate();
            }
        });

        txtTrenutnoStanjeRacuna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRacuniIUplate();
            }
        });

        // Pulses the icon wider and back over 300 ms before opening the support dialog. That
        // dialog's buttons re-enable the icon.
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPhone.setEnabled(false);
                ivPhone.animate().scaleX(1.2f).setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator a) {
                                ivPhone.animate().scaleX(1.0f).setDuration(100)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator a) {
                                                showDialogCallTechnicalSupport();
                                            }
                                        });
                            }
                        });
            }
        });

        imageParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enabled right after startActivity, once the pulse animation has finished.
                imageParking.setEnabled(false);
                imageParking.animate().scaleX(1.05f).setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator a) {
                                imageParking.animate().scaleX(1.0f).setDuration(100)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator a) {
                                                Intent intent = new Intent(MainActivity.this, ParkingActivity.class);
                                                startActivity(intent);
                                                imageParking.setEnabled(true);
                                            }
                                        });
                            }
                        });
            }
        });

        imageRacun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the e-invoice dialog closes.
                imageRacun.setEnabled(false);
                imageRacun.animate().scaleX(1.05f).setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator a) {
                                imageRacun.animate().scaleX(1.0f).setDuration(100)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator a) {
                                                showDialogERacun();
                                            }
                                        });
                            }
                        });
            }
        });

        // The three category titles share this pattern. Each title stays disabled until the OK
        // button in showDialogAkcijskePonude re-enables all three.
        txtKat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtKat1.setEnabled(false);
                txtKat1.animate().scaleX(1.05f).setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator a) {
                                txtKat1.animate().scaleX(1.0f).setDuration(100)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator a) {
                                                showDialogAkcijskePonude(1);
                                            }
                                        });
                            }
                        });
            }
        });

        txtKat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtKat2.setEnabled(false);
                txtKat2.animate().scaleX(1.05f).setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator a) {
                                txtKat2.animate().scaleX(1.0f).setDuration(100)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator a) {
                                                showDialogAkcijskePonude(2);
                                            }
                                        });
                            }
                        });
            }
        });

        txtKat3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtKat3.setEnabled(false);
                txtKat3.animate().scaleX(1.05f).setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator a) {
                                txtKat3.animate().scaleX(1.0f).setDuration(100)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator a) {
                                                showDialogAkcijskePonude(3);
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Builds a non-cancelable dialog with a text field. OK sends the text through
     * submitMalfunction, and both buttons close the dialog.
     */
    private void showDialogMalfunction() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do nothing, so only the two buttons can close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_malfunction);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final Button btnOK = dialog.findViewById(R.id.btnOK);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final EditText editTextMalfunction = dialog.findViewById(R.id.editTextMalfunction);

        editTextMalfunction.requestFocus();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first parameter slot carries the fixed code "-1", the logged-in user name
                // goes second, and the typed text goes in the last slot.
                submitMalfunction("-1", ulogovaniUserName, "", "", editTextMalfunction.getText().toString());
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();
    }

    /**
     * Sends five positional values under the method name "mPromoPonudeActivate" and reports the
     * server's message. The parameters are passed to Params in the order given.
     */
    public void submitMalfunction(String prom, String user, String pc, String rac, String malfunction) {
        ProgressHelper progressDialog = new ProgressHelper();
        progressDialog.showDialog(MainActivity.this, "");
        String TimeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        String methodName = "mPromoPonudeActivate";

        Params par = new Params(prom, user, pc, rac, malfunction);
        Request r = new Request(applicationKey, TimeStamp, methodName, par);
        RequestBody rb = new RequestBody(r);

        Call<ResponseBody> callAsync = RetrofitClient.getApiService().requestApi(rb);
        callAsync.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismissDialog();
                // On a non-2xx response only the progress dialog is dismissed; no message is
                // shown.
                if (response.isSuccessful()) {
                    ResponseBody rbResult = response.body();
                    String resultMsg = rbResult.getResponse().getresult_msg();
                    // Success is detected by a fixed prefix on result_msg. Any other text,
                    // including a changed server wording, is shown as a warning with the same
                    // message.
                    if (resultMsg.startsWith("Uspješno ste poslali prijavu smetnje")) {
                        Toasty.info(MainActivity.this, resultMsg).show();
                    } else {
                        Toasty.warning(MainActivity.this, resultMsg).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismissDialog();
                Toasty.warning(MainActivity.this, "Problem prilikom aktivacije usluge\n.Provjerite Internet konekciju.").show();
            }
        });
    }

    /**
     * Shows the e-invoice dialog and, in parallel, fetches the stored address to pre-fill it.
     * imageRacun is re-enabled by OK, by Cancel, or when the fetch fails.
     */
    private void showDialogERacun() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_e_invoice);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final Button btnOK = dialog.findViewById(R.id.btnOK);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final EditText editTextemail = dialog.findViewById(R.id.editTextemail);
        final SwitchCompat switch1 = dialog.findViewById(R.id.switch1);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state picks the code, "-2" when on and "-3" when off. The typed
                // address is sent in the fourth slot either way.
                if (switch1.isChecked())
                    activateEmailInvoice("-2", ulogovaniUserName, "", editTextemail.getText().toString(), "");
                else
                    activateEmailInvoice("-3", ulogovaniUserName, "", editTextemail.getText().toString(), "");
                dialog.dismiss();
                imageRacun.setEnabled(true);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imageRacun.setEnabled(true);
            }
        });

        editTextemail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The switch can be toggled only while the text matches Patterns.EMAIL_ADDRESS.
                // setText in the fetch callback also fires this, so a fetched address enables the
                // switch and "" disables it.
                boolean isValid = !TextUtils.isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
                switch1.setEnabled(isValid);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The request is made before dialog.show(), but its callback runs later on the main
        // thread, after the dialog is on screen.
        ProgressHelper progressDialog = new ProgressHelper();
        progressDialog.showDialog(MainActivity.this, "");
        String TimeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        String methodName = "mGetInvoiceEmail";

        Params par = new Params(ulogovaniUserName, "", "", "", "");
        Request r = new Request(applicationKey, TimeStamp, methodName, par);
        RequestBody rb = new RequestBody(r);

        Call<ResponseBody> callAsync = RetrofitClient.getApiService().requestApi(rb);
        callAsync.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismissDialog();
                if (response.isSuccessful()) {
                    ResponseBody rbResult = response.body();
                    String email = rbResult.getResponse().getEmail();
                    // "nema" is the server's marker for no stored address. It clears the field and
                    // turns the switch off, and any other value fills the field and turns the
                    // switch on.
                    if (!email.equalsIgnoreCase("nema")) {
                        editTextemail.setText(email);
                        switch1.setChecked(true);
                    } else {
                        editTextemail.setText("");
                        switch1.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Without the stored address the dialog is closed, so the user cannot send a
                // choice based on an empty field.
                progressDialog.dismissDialog();
                Toasty.warning(MainActivity.this, "Problem sa Internet konekcijom.").show();
                dialog.dismiss();
                imageRacun.setEnabled(true);
            }
        });

        dialog.show();
    }

    /**
     * Same request shape and method name as submitMalfunction. Only the success prefix checked on
     * result_msg differs.
     */
    public void activateEmailInvoice(String prom, String user, String pc, String rac, String malfunction) {
        ProgressHelper progressDialog = new ProgressHelper();
        progressDialog.showDialog(MainActivity.this, "");
        String TimeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        String methodName = "mPromoPonudeActivate";

        Params par = new Params(prom, user, pc, rac, malfunction);
        Request r = new Request(applicationKey, TimeStamp, methodName, par);
        RequestBody rb = new RequestBody(r);

        Call<ResponseBody> callAsync = RetrofitClient.getApiService().requestApi(rb);
        callAsync.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismissDialog();
                if (response.isSuccessful()) {
                    ResponseBody rbResult = response.body();
                    String resultMsg = rbResult.getResponse().getresult_msg();
                    if (resultMsg.startsWith("Uspješno ste aktivirali uslugu slanja računa na email")) {
                        Toasty.info(MainActivity.this, resultMsg).show();
                    } else {
                        Toasty.warning(MainActivity.this, resultMsg).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismissDialog();
                Toasty.warning(MainActivity.this, "Problem prilikom aktivacije usluge\n.Provjerite Internet konekciju.").show();
            }
        });
    }

    /**
     * Lets the user pick one of two support numbers. rb1 is pre-checked, so OK always has a
     * choice.
     */
    private void showDialogCallTechnicalSupport() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_call_technical_support);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final Button btnOK = dialog.findViewById(R.id.btnOK);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final RadioButton rb1 = dialog.findViewById(R.id.rb1);
        final RadioButton rb2 = dialog.findViewById(R.id.rb2);
        rb1.setChecked(true);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still confirms the call.
                if (rb1.isChecked()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+15555550100"));
                    startActivity(intent);
                    ivPhone.setEnabled(true);
                } else {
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
     * Fills three categories the same way, each from two DB queries: one for the title, one for
     * the rows that match userCategory. Each result becomes a PosebnePonude list behind a
     * horizontal RecyclerView. One DBAdapter is opened at the start and closed at the end.
     */
    private void displayPromo() {
        DBAdapter db = new DBAdapter(this);
        db.open();
        // Column 1 of each row is set in turn, so the last row's value ends up as the title. With
        // no rows the title keeps its layout text.
        Cursor c = db.getPromoPonudeKatNaziv("1");
        if (c.moveToFirst()) {
            do {
                txtKat1.setText(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();

        Cursor c2 = db.getPromoPonude("1", userCategory);
        posebnePonude1 = new ArrayList<>();
        if (c2.moveToFirst()) {
            do {
                // Reads 13 columns by position. The order must match both the query and the
                // PosebnePonude constructor, or values land in the wrong fields.
                PosebnePonude pp = new PosebnePonude(
                        c2.getInt(0),
                        c2.getString(1),
                        c2.getString(2),
                        c2.getString(3),
                        c2.getString(4),
                        c2.getString(5),
                        c2.getInt(6),
                        c2.getString(7),
                        c2.getInt(8),
                        c2.getInt(9),
                        c2.getInt(10),
                        c2.getString(11),
                        c2.getString(12)
                );
                posebnePonude1.add(pp);
            } while (c2.moveToNext());
        }
        c2.close();

        rv1 = findViewById(R.id.rvposebnePonudeKat1);
        // Each of the three layout managers gets its own last constructor argument (400f, 150f,
        // 2000f). onResume uses them to find the first visible item.
        llm1 = new SpeedyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false, 400f);
        rv1.setLayoutManager(llm1);
        RVAdapterPosebnePonude adapter1 = new RVAdapterPosebnePonude(posebnePonude1, this, visinaSlikeZaRV);
        rv1.setAdapter(adapter1);

        // Collapses an empty category by setting the title height and top margin to 1 px. It also
        // shrinks the next title's top margin, which removes the gap left by the empty list.
        if (posebnePonude1.size() == 0) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) txtKat1.getLayoutParams();
            mlp.height = 1;
            mlp.topMargin = 1;
            txtKat1.setLayoutParams(mlp);

            ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) txtKat2.getLayoutParams();
            mlp2.topMargin = 1;
            txtKat2.setLayoutParams(mlp2);
        }

        //////////////////////////////////////KATEGORIJA 2
        c = db.getPromoPonudeKatNaziv("2");
        if (c.moveToFirst()) {
            do {
                txtKat2.setText(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();

        c2 = db.getPromoPonude("2", userCategory);
        posebnePonude2 = new ArrayList<>();
        if (c2.moveToFirst()) {
            do {
                PosebnePonude pp = new PosebnePonude(
                        c2.getInt(0),
                        c2.getString(1),
                        c2.getString(2),
                        c2.getString(3),
                        c2.getString(4),
                        c2.getString(5),
                        c2.getInt(6),
                        c2.getString(7),
                        c2.getInt(8),
                        c2.getInt(9),
                        c2.getInt(10),
                        c2.getString(11),
                        c2.getString(12)
                );
                posebnePonude2.add(pp);
            } while (c2.moveToNext());
        }
        c2.close();

        rv2 = findViewById(R.id.rvposebnePonudeKat2);
        llm2 = new SpeedyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false, 150f);
        rv2.setLayoutManager(llm2);
        RVAdapterPosebnePonude adapter2 = new RVAdapterPosebnePonude(posebnePonude2, this, visinaSlikeZaRV);
        rv2.setAdapter(adapter2);

        if (posebnePonude2.size() == 0) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) txtKat2.getLayoutParams();
            mlp.height = 1;
            mlp.topMargin = 1;
            txtKat2.setLayoutParams(mlp);

            ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) txtKat3.getLayoutParams();
            mlp2.topMargin = 1;
            txtKat3.setLayoutParams(mlp2);
        }

        //////////////////////////////////////KATEGORIJA 3
        c = db.getPromoPonudeKatNaziv("3");
        if (c.moveToFirst()) {
            do {
                txtKat3.setText(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();

        c2 = db.getPromoPonude("3", userCategory);
        posebnePonude3 = new ArrayList<>();
        // Only category 3 catches exceptions while reading rows. Rows read before a failure stay
        // in the list and are still shown.
        try {
            if (c2.moveToFirst()) {
                do {
                    PosebnePonude pp = new PosebnePonude(
                            c2.getInt(0),
                            c2.getString(1),
                            c2.getString(2),
                            c2.getString(3),
                            c2.getString(4),
                            c2.getString(5),
                            c2.getInt(6),
                            c2.getString(7),
                            c2.getInt(8),
                            c2.getInt(9),
                            c2.getInt(10),
                            c2.getString(11),
                            c2.getString(12)
                    );
                    posebnePonude3.add(pp);
                } while (c2.moveToNext());
            }
        } catch (Exception ex) {
        }
        c2.close();

        rv3 = findViewById(R.id.rvposebnePonudeKat3);
        llm3 = new SpeedyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false, 2000f);
        rv3.setLayoutManager(llm3);
        RVAdapterPosebnePonude adapter3 = new RVAdapterPosebnePonude(posebnePonude3, this, visinaSlikeZaRV);
        rv3.setAdapter(adapter3);

        if (posebnePonude3.size() == 0) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) txtKat3.getLayoutParams();
            mlp.height = 1;
            mlp.topMargin = 1;
            txtKat3.setLayoutParams(mlp);
        }
        // The cursors above are already closed, so closing the DBAdapter last releases the
        // database.
        db.close();
    }

    /**
     * Requests the buyer's invoices and payments under "racuniuplate". The results go into the
     * shared results field and the dialog is opened from there. A failed request only dismisses
     * the progress dialog.
     */
    private void getRacuniIUplate() {
        ProgressHelper progressDialog = new ProgressHelper();
        progressDialog.showDialog(MainActivity.this, "");
        String TimeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        String methodName = "racuniuplate";

        Params par = new Params(buyerId);
        Request r = new Request(applicationKey, TimeStamp, methodName, par);
        RequestBody rb = new RequestBody(r);
        Call<ResponseBody> callAsync = RetrofitClient.getApiService().requestApi(rb);
        callAsync.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismissDialog();
                if (response.isSuccessful()) {
                    ResponseBody rbResult = response.body();
                    // A null list and an empty list show different messages; the empty case is
                    // handled inside showDialogRacuniIUplate.
                    results = rbResult.getResponse().getResults();
                    if (results == null) {
                        Toasty.info(MainActivity.this, "Nema podataka za prikaz!").show();
                    } else
                        showDialogRacuniIUplate();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismissDialog();
            }
        });
    }

    /**
     * Lists the rows in the results field and shows a signed total. Only OK has a click handler;
     * the dialog is non-cancelable, so OK is the way to close it.
     */
    private void showDialogRacuniIUplate() {
        if (results.size() == 0) {
            Toasty.info(this, "Ne postoje podaci o računima i uplatama.").show();
            return;
        }
        // Boxed Float, so each += and -= below unboxes and reboxes the value.
        Float ukupno = 0f;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_racuni_i_uplate);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rv = dialog.findViewById(R.id.rvRacuniiUplate);
        rv.setLayoutManager(new LinearLayoutManager(this));
        RVAdapterRacuniUplate rvAdapterRacuniUplate = new RVAdapterRacuniUplate(results, this);
        rv.setAdapter(rvAdapterRacuniUplate);

        // Rows whose tip is "racun" (any case) add to the total, and every other row subtracts. A
        // non-numeric iznos throws NumberFormatException here.
        for (int i = 0; i < results.size(); i++) {
            Float iznos = Float.parseFloat(results.get(i).getiznos());
            if (results.get(i).gettip().equalsIgnoreCase("racun"))
                ukupno += iznos;
            else
                ukupno -= iznos;
        }
        // Worked example: a "racun" row of "150000" and another row of "50000" give 100000.
        // Dividing by 1000 gives 100.0, which is shown as "100,00KM".
        ukupno = ukupno / 1000f;
        String ukupnoStr = (String.format("%.2f", ukupno) + "KM").replace(".", ",");

        final Button btnOK = dialog.findViewById(R.id.btnOK);
        ImageView imageViewDelete = dialog.findViewById(R.id.imageViewDelete);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView tvUkupno = dialog.findViewById(R.id.tvUkupno);
        tvUkupno.setText("Ukupno: " + ukupnoStr);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows one category's full list in a vertical list, titled with that category's name from the
     * database. Any kategorija other than 1 or 2 uses the category 3 list.
     */
    private void showDialogAkcijskePonude(int kategorija) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_promotions);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btnOK = dialog.findViewById(R.id.btnOK);
        TextView tvPromotions = dialog.findViewById(R.id.tvPromotions);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                txtKat1.setEnabled(true);
                txtKat2.setEnabled(true);
                txtKat3.setEnabled(true);
            }
        });

        DBAdapter db = new DBAdapter(this);
        db.open();
        // The last row's column 1 becomes the dialog title, the same rule displayPromo uses for
        // the category titles.
        Cursor c = db.getPromoPonudeKatNaziv(kategorija + "");
        if (c.moveToFirst()) {
            do {
                tvPromotions.setText(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();
        c = db.getPromoPonude(kategorija + "", userCategory);
        c.close();
        db.close();

        RecyclerView rv = dialog.findViewById(R.id.rvPromotions);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Uses the lists built in displayPromo rather than a new query, so the dialog shows the
        // same rows as the horizontal list.
        RVAdapterPosebnePonude2 adapter = null;
        if (kategorija == 1)
            adapter = new RVAdapterPosebnePonude2(posebnePonude1, this);
        else if (kategorija == 2)
            adapter = new RVAdapterPosebnePonude2(posebnePonude2, this);
        else
            adapter = new RVAdapterPosebnePonude2(posebnePonude3, this);

        rv.setAdapter(adapter);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Adapter callback for an invoice row. It opens the PDF from app storage when already saved,
     * and otherwise downloads it with dajPDFFajl, which saves it and then opens it.
     */
    @Override
    public void onRacunClick(Results results) {
        String fileName = results.getfilename();
        // "nema" marks a row with no PDF, so the tap does nothing.
        if (fileName.equalsIgnoreCase("nema"))
            return;
        // Removes every '/' to turn the server path into one flat file name inside getFilesDir.
        // For example, "a/b.pdf" becomes "ab.pdf"; dajPDFFajl saves under the same name, so the
        // next tap finds the file.
        String FinalFajlNejm = fileName.replace("/", "");
        File file = new File(getApplicationContext().getFilesDir() + "/" + FinalFajlNejm);
        // The FileProvider authority string must match the provider declared in the manifest, or
        // getUriForFile throws.
        if (file.exists()) {
            Uri path = FileProvider.getUriForFile(MainActivity.this, "ba.blicnet.servisnestrane.provider", file);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "application/pdf");
                // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the private file through
                // the content Uri.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app handles application/pdf, a toast is shown and finish() closes this
                // activity.
                Toast.makeText(getApplicationContext(), "There is no any PDF Viewer", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            dajPDFFajl(fileName);
        }
    }

    /**
     * Downloads an invoice as a Base64 string under "get_invoice", writes the decoded bytes to
     * private storage, then opens them with the same viewer Intent as onRacunClick.
     */
    public void dajPDFFajl(String fajlNejm) {
        ProgressHelper progressDialog = new ProgressHelper();
        progressDialog.showDialog(MainActivity.this, "");

        String FinalFajlNejm = fajlNejm.replace("/", "");

        String TimeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        String methodName = "get_invoice";
        // The request carries the name with its slashes; only the local file name is flattened.
        Params par = new Params(fajlNejm, 0);
        Request r = new Request(applicationKey, TimeStamp, methodName, par);
        RequestBody rb = new RequestBody(r);
        Call<ResponseBody> callAsync = RetrofitClient.getApiService().requestApi(rb);
        callAsync.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismissDialog();
                if (response.isSuccessful()) {
                    ResponseBody rbResult = response.body();
                    String s = rbResult.getResponse().getGetPDFInvoiceResult();
                    // Malformed input throws IllegalArgumentException.
                    byte[] pdfAsBytes = Base64.decode(s, Base64.DEFAULT);
                    // MODE_PRIVATE replaces any existing file of that name. try-with-resources
                    // closes the stream before the file is opened below.
                    try (FileOutputStream os = openFileOutput(FinalFajlNejm, Context.MODE_PRIVATE)) {
                        os.write(pdfAsBytes);
                        os.flush();
                    } catch (Exception e) {
                        // A partial file would be opened by the next tap, so it is removed.
                        deleteFile(FinalFajlNejm);
                        Toasty.error(MainActivity.this, "Desila se greška.").show();
                        return;
                    }

                    // The path is built the same way as in onRacunClick, so both methods refer to
                    // the same file.
                    File file = new File(getApplicationContext().getFilesDir() + "/" + FinalFajlNejm);
                    Uri path = FileProvider.getUriForFile(MainActivity.this, "ba.blicnet.servisnestrane.provider", file);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "There is no any PDF Viewer", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismissDialog();
            }
        });
    }

    /**
     * Adapter callback for an offer row in either list type. It opens PromotionActivity with that
     * row's id as PONUDA_ID.
     */
    @Override
    public void onPonudaClick(PosebnePonude pp) {
        Intent intent = new Intent(this, PromotionActivity.class);
        Bundle b = new Bundle();
        b.putInt("PONUDA_ID", pp.id);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Fetches the buyer's mobile lines under "mGetMobileNumbersInfo" and routes by row count. One
     * row or none shows a notice, exactly two rows open the first line directly, and more rows let
     * the user choose a line first.
     */
    public void mGetMobileNumbersInfo() {
        ProgressHelper progressDialog = new ProgressHelper();
        progressDialog.showDialog(MainActivity.this, "");
        String TimeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        String methodName = "mGetMobileNumbersInfo";

        Params par = new Params(buyerId, ulogovaniUserName, "", "", "");
        Request r = new Request(applicationKey, TimeStamp, methodName, par);
        RequestBody rb = new RequestBody(r);
        Call<ResponseBody> callAsync = RetrofitClient.getApiService().requestApi(rb);
        callAsync.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Re-enables the navigation item on every response, whether or not it was
                // successful, because the item was disabled before the request.
                findViewById(R.id.bottom_mobile).setEnabled(true);
                if (response.isSuccessful()) {
                    try {
                        progressDialog.dismissDialog();
                    } catch (Exception ex) {
                    }
                    ResponseBody rbResult = response.body();
                    results = rbResult.getResponse().getResults();
                    // With 0 or 1 rows the notice is shown and the underline returns to home. So
                    // one row alone never opens a line.
                    if (results.size() <= 1) {
                        Toasty.info(MainActivity.this, "Nemate aktivan servis mobilne telefonije!", Toast.LENGTH_SHORT).show();
                        menuUnderline.animate().translationX(dpWidth / 15).setDuration(400).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                        });
                        return;
                    }
                    // Builds the choice list from each row's non-empty column0. Empty values are
                    // skipped, so item indexes can differ from row indexes, and the OK handler
                    // matches by text rather than by index.
                    if (results.size() > 2) {
                        ArrayList listItems = new ArrayList();
                        for (int i = 0; i < results.size(); i++) {
                            if (!results.get(i).getColumn0().equalsIgnoreCase(""))
                                listItems.add(results.get(i).getColumn0());
                        }

                        final CharSequence[] items = new CharSequence[listItems.size()];
                        listItems.toArray(items);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Izaberite broj telefona");
                        builder.setCancelable(false);
                        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int item) {
                                for (int i = 0; i < results.size(); i++) {
                                    results.get(i).getColumn0().equalsIgnoreCase(items[item].toString());
                                }
                            }
                        });

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The checked position starts at 0 through setSingleChoiceItems,
                                // so OK always has a choice.
                                Integer selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                for (int i = 0; i < results.size(); i++) {
                                    // Compares phone numbers ignoring case. Every row whose
                                    // column0 equals the chosen text starts its own
                                    // MobileInfoActivity.
                                    if (results.get(i).getColumn0().equalsIgnoreCase(items[selectedPosition].toString())) {
                                        Intent intent = new Intent(MainActivity.this, MobileInfoActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("phoneNumber", results.get(i).getColumn0());
                                        b.putString("mobTarifa", results.get(i).getColumn1());
                                        b.putString("mobStatus", results.get(i).getColumn2());
                                        b.putString("mobTarifaNumber", results.get(i).getColumn3());
                                        b.putString("mobTarifaBonusi", results.get(i).getColumn4());
                                        b.putString("APPLICATION_KEY", applicationKey);
                                        b.putBoolean("TESTIRAMO_VARIJABLA", testiramoVarijabla);
                                        b.putString("BUYER_ID", buyerId);
                                        b.putString("ULOGOVANI_USER_NAME", ulogovaniUserName);
                                        b.putString("ENABLEDOVANIDOKUPI", results.get(i).getColumn5());
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                        // Returns the underline to home on cancel. OK does not move it, so it
                        // stays under the mobile item while MobileInfoActivity opens.
                        builder.setNegativeButton("Odustani", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                menuUnderline.animate().translationX(dpWidth / 15).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }
                                });
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Exactly two rows: only row 0 is used, and the second row is not read.
                        Intent intent = new Intent(MainActivity.this, MobileInfoActivity.class);
                        Bundle b = new Bundle();
                        b.putString("phoneNumber", results.get(0).getColumn0());
                        b.putString("mobTarifa", results.get(0).getColumn1());
                        b.putString("mobStatus", results.get(0).getColumn2());
                        b.putString("mobTarifaNumber", results.get(0).getColumn3());
                        b.putString("mobTarifaBonusi", results.get(0).getColumn4());
                        b.putString("APPLICATION_KEY", applicationKey);
                        b.putBoolean("TESTIRAMO_VARIJABLA", testiramoVarijabla);
                        b.putString("BUYER_ID", buyerId);
                        b.putString("ULOGOVANI_USER_NAME", ulogovaniUserName);
                        b.putString("ENABLEDOVANIDOKUPI", results.get(0).getColumn5());
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                } else {
                    // A non-2xx response is passed to onFailure wrapped in HttpException, so both
                    // paths re-enable the item, dismiss progress and show the same message.
                    onFailure(call, new HttpException(response));
                }
            }

            // The progress dialog is dismissed here directly, but on success it is dismissed
            // inside a try that ignores exceptions.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                findViewById(R.id.bottom_mobile).setEnabled(true);
                progressDialog.dismissDialog();
                Toasty.info(MainActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
            }
        });
    }
}
