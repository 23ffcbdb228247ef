/*
 * Shows the app logo fading in and then out, then runs a chain of asynchronous server requests
 * before leaving for the login or main screen. The chain runs in this order: the promo offer
 * version check, then an optional promo and category download, then the parking version check,
 * then an optional parking download, and finally either the login screen or a silent re-login with
 * stored credentials. Each request carries the key from the native method plus a timestamp. Each
 * callback starts the next step only on success. Failures before the login step show a
 * non-cancelable dialog whose OK button ends the process, while login failures only show a toast.
 */
package ba.blicnet.servisnestrane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ba.blicnet.servisnestrane.model.request.Params;
import ba.blicnet.servisnestrane.model.request.Request;
import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.ResponseBody;
import ba.blicnet.servisnestrane.model.response.Results;
import ba.blicnet.servisnestrane.retrofit.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Silences warnings from the deprecated Handler() constructor, PreferenceManager and
 * Resources.getColor(int) used below.
 */
@SuppressWarnings("deprecation")
public class SplashScreenActivity extends AppCompatActivity {

    static {
        // Runs once when the class is loaded, so stringFromJNI is available by the time onCreate
        // asks for the key; if the library cannot be loaded, the class fails to initialize.
        System.loadLibrary("native-lib");
    }

    /**
     * Nothing in this class changes it; it is only copied into every Bundle sent to LoginActivity
     * and MainActivity.
     */
    private boolean testiramoVarijabla = false;    //kada je u test varijanti app za debugovanje

    /**
     * Created in onCreate and used to queue both animation runnables on the main thread.
     */
    private Handler handler;
    private ImageView imageViewSplashScreen;
    private TextView tvVerzija;

    /**
     * Set once from the native method in onCreate and sent with every request. After a successful
     * re-login, the MD5 of the username is appended before the key is handed to MainActivity.
     */
    private String applicationKey;

    /**
     * Used only by loadingData and getUserData to dismiss the progress dialog that
     * checkPromoPonude opened.
     */
    private ProgressHelper progressDialog;

    /**
     * Filled from the login response and forwarded to MainActivity as USER_CATEGORY.
     */
    private String userCategory;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // Keeps the screen awake during the roughly six seconds of animation and the requests that
        // follow.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.white));

        // Fetched before any request is built, because every request in the chain reads this
        // field.
        applicationKey = stringFromJNI();

        progressDialog = new ProgressHelper();

        // Must run before the runnable is posted, since both runnables use imageViewSplashScreen
        // and tvVerzija.
        assignViews();

        handler = new Handler();

        // A zero delay still defers the animation until the current message (onCreate) has
        // finished and the layout is in place.
        handler.postDelayed(runnable, 0);
    }


    /**
     * Binds the logo and version label, and shows the installed version name; if the lookup throws
     * anything, the label is left empty.
     */
    private void assignViews() {

        imageViewSplashScreen = findViewById(R.id.imageViewAppLogo);
        imageViewSplashScreen.setAlpha(1.0f);

        tvVerzija = findViewById(R.id.tvVerzija);
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            String versionName = pInfo.versionName;
            tvVerzija.setText(versionName);
        } catch (Exception e) {
            tvVerzija.setText("");
        }

    }


    /**
     * First animation step: resets the logo to fully transparent and fades it to opaque over 3000
     * ms. Only when the fade ends does it queue runnable2.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            imageViewSplashScreen.setAlpha(0f);
            imageViewSplashScreen.setVisibility(View.VISIBLE);
            // adding alpha effect
            imageViewSplashScreen.animate().alpha(1f)
                    .setDuration(3000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The version name is visible only during the fade-in and is cleared before
                    // the fade-out.
                    tvVerzija.setText("");
                    handler.postDelayed(runnable2, 0);
                }
            });
        }
    };


    /**
     * Second animation step: fades the logo from opaque to transparent over 3000 ms, then starts
     * the network chain. The first request therefore goes out about six seconds after launch.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            imageViewSplashScreen.setAlpha(1f);
            imageViewSplashScreen.setVisibility(View.VISIBLE);
            // adding alpha effect
            imageViewSplashScreen.animate().alpha(0f)
                    .setDuration(3000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    checkPromoPonude();
                }
            });
        }
    };



    /**
     * Opens the progress dialog and asks the server for the current promo offer version, then
     * compares it with the locally stored one. For example, a server value of 6 against a local 5
     * leads to updatePromoPonude("6"), while 5 against 5 skips straight to checkParking. A local
     * value of 0 (no row stored, or a stored "0") always forces a download.
     */
    public void checkPromoPonude() {

        ProgressHelper.showDialog(this, "");

        // Timestamp in the form day.month.year hour:minute:second, sent as the second field of the
        // request; every request in this class formats it the same way.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();
        String dateshot = dateFormat.format(date);

        // All five parameters stay empty here; only the login request in getUserData fills them.
        Params params = new Params("", "", "", "", "");

        Request request = new Request(applicationKey, dateshot, "mGetPosebnePonudeVerzija", params);

        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody br = response.body();

                    List<Results> promoPonudaList = br.getResponse().getResults();
                    // Expects at least one result row whose Column0 holds an integer string.
                    int brojVerzijeNaServeru = Integer.parseInt(promoPonudaList.get(0).getColumn0());

                    DBAdapter db = new DBAdapter(SplashScreenActivity.this);
                    db.open();
                    Cursor promoPonudaVersion = db.getPromoPonudeLocalVersion();

                    // Stays 0 when the cursor is empty. With several rows, the loop leaves the
                    // value of the last row.
                    int brojVerzijeBaze = 0;
                    if (promoPonudaVersion.moveToFirst()) {
                        do {
                            brojVerzijeBaze = Integer.parseInt(promoPonudaVersion.getString(0));
                        }while (promoPonudaVersion.moveToNext());
                    }
                    promoPonudaVersion.close();

                    db.close();


                    // Both conditions must hold to skip the download: a stored version exists and
                    // the server's version is not newer.
                    if ((brojVerzijeBaze != 0) && (brojVerzijeNaServeru <= brojVerzijeBaze)) {
                        checkParking();
                    } else {
                        updatePromoPonude(Integer.toString(brojVerzijeNaServeru));
                    }
                } else {
                    // Sends non-2xx responses down the same path as network errors, wrapped in an
                    // HttpException.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Closes the progress dialog before showing an alert that cannot be dismissed by
                // back or outside taps. Its only button tears down the task and the process, so
                // the app never continues past a failed step.
                ProgressHelper.dismissDialog();
                AlertDialog.Builder  builder1 = new AlertDialog.Builder(SplashScreenActivity.this);
                builder1.setCancelable(false);
                builder1.setTitle("");
                builder1.setMessage("Nema Internet konekcije.\nAplikacija će se ugasiti.");
                builder1.setIcon(android.R.drawable.ic_dialog_alert);
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finishAndRemoveTask();
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        });

                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
            }
        });

    }


    /**
     * Clears the local promo table, downloads the full promo list, and stores it. It then hands
     * the server version on to updateKategorijePromoPonuda. The new version number is saved only
     * after the categories are also stored, so a failure anywhere leaves the old version in place
     * and the next start downloads again.
     */
    public void updatePromoPonude(final String verzijaNaServeru) {

        final DBAdapter db = new DBAdapter(this);
        db.open();
        // Clears the table before the request is sent, so if the request fails the table is left
        // empty until the next successful run.
        db.deleteSvePosebnePonude();
        db.close();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();
        String dateshot = dateFormat.format(date);

        Params params = new Params("", "", "", "", "");

        Request request = new Request(applicationKey, dateshot, "mGetPosebnePonude", params);

        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody br = response.body();

                    // Each Results row becomes one promo record.
                    List<Results> promoPonudaList = br.getResponse().getResults();

                    //Snimi promo ponudu u lokalnu bazu
                    db.open();
                    //Ocisti tabelu posebne ponude
                    db.deleteSvePosebnePonude();

                    for (int i = 0; i < promoPonudaList.size(); i++) {

                        // The argument order is not the column order: Column6 goes second, Column7
                        // seventh and Column5 eighth. A change to the insert signature must keep
                        // this mapping.
                        db.insertToPosebnePonude(promoPonudaList.get(i).getColumn0(),
                                promoPonudaList.get(i).getColumn6(),
                                promoPonudaList.get(i).getColumn1(),
                                promoPonudaList.get(i).getColumn2(),
                                promoPonudaList.get(i).getColumn3(),
                                promoPonudaList.get(i).getColumn4(),
                                promoPonudaList.get(i).getColumn7(),
                                promoPonudaList.get(i).getColumn5(),
                                promoPonudaList.get(i).getColumn8(),
                                promoPonudaList.get(i).getColumn9(),
                                promoPonudaList.get(i).getColumn10(),
                                promoPonudaList.get(i).getColumn11(),
                                promoPonudaList.get(i).getColumn12(),
                                promoPonudaList.get(i).getColumn13(),
                                promoPonudaList.get(i).getColumn14(),
                                promoPonudaList.get(i).getColumn15());

                    }

                    // The category request is only queued here, and it opens its own DBAdapter, so
                    // closing this one right after does not affect it.
                    updateKategorijePromoPonuda(verzijaNaServeru);
                    db.close();
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressHelper.dismissDialog();
                AlertDialog.Builder  builder1 = new AlertDialog.Builder(SplashScreenActivity.this);
                builder1.setCancelable(false);
                builder1.setTitle("");
                // Unlike the version checks, this alert shows the exception text instead of the
                // fixed no-connection message.
                builder1.setMessage(t.toString());
                builder1.setIcon(android.R.drawable.ic_dialog_alert);
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finishAndRemoveTask();
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        });

                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
            }
        });

    }


    /**
     * Replaces the local promo categories with the server's list, then records the server version
     * as the current local promo version and moves on to the parking check. It is reached only
     * from updatePromoPonude, after the promo rows are stored.
     */
    public void updateKategorijePromoPonuda(final String verzijaNaServeru) {

        final DBAdapter db = new DBAdapter(this);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();
        String dateshot = dateFormat.format(date);

        Params params = new Params("", "", "", "", "");

        Request request = new Request(applicationKey, dateshot, "mGetPosebnePonudeKategorije", params);

        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody br = response.body();

                    List<Results> kategorijeList = br.getResponse().getResults();

                    db.open();
                    //Ocisti preth verziju tabele posebnePonudeKategorije
                    db.deletePromoPonudeKategorija();

                    // Each row maps Column0 to Column3, in order, onto one category record.
                    for (int i = 0; i < kategorijeList.size(); i++) {
                        db.insertPromoPonudeKategorija(kategorijeList.get(i).getColumn0(),
                                kategorijeList.get(i).getColumn1(),
                                kategorijeList.get(i).getColumn2(),
                                kategorijeList.get(i).getColumn3());
                    }

                    // The version row is replaced last, after both promo tables are refilled. This
                    // makes a matching version number mean that both downloads finished.
                    db.deletePromoPonudeLocalVersion();
                    db.insertPromoPonudeLocalVersion(verzijaNaServeru);
                    db.close();

                    checkParking();
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressHelper.dismissDialog();
                AlertDialog.Builder  builder1 = new AlertDialog.Builder(SplashScreenActivity.this);
                builder1.setCancelable(false);
                builder1.setTitle("");
                builder1.setMessage(t.toString());
                builder1.setIcon(android.R.drawable.ic_dialog_alert);
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finishAndRemoveTask();
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        });

                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
            }
        });

    }


    /**
     * Runs the same version comparison as checkPromoPonude, but for parking data. It continues to
     * loadingData when the local copy is current, or to updateParking with the server version
     * otherwise. The progress dialog opened earlier stays visible throughout.
     */
    public void checkParking() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();
        String dateshot = dateFormat.format(date);

        Params params = new Params("", "", "", "", "");

        Request request = new Request(applicationKey, dateshot, "mGetParkingVerzija", params);

        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody br = response.body();

                    List<Results> parkingList = br.getResponse().getResults();
                    // As with the promo check, this needs a first row whose Column0 parses as an
                    // integer.
                    int brojVerzijeNaServeru = Integer.parseInt(parkingList.get(0).getColumn0());

                    DBAdapter db = new DBAdapter(SplashScreenActivity.this);
                    db.open();
                    Cursor parkingVersion = db.getParkingLocalVersion();

                    int brojVerzijeBaze = 0;
                    if (parkingVersion.moveToFirst()) {
                        do {
                            brojVerzijeBaze = Integer.parseInt(parkingVersion.getString(0));
                        }while (parkingVersion.moveToNext());
                    }
                    parkingVersion.close();

                    db.close();


                    // The skip rule matches the promo check: a stored version that is non-zero and
                    // not older than the server's.
                    if ((brojVerzijeBaze != 0) && (brojVerzijeNaServeru <= brojVerzijeBaze)) {
                        loadingData();
                    } else {
                        updateParking(Integer.toString(brojVerzijeNaServeru));
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressHelper.dismissDialog();
                AlertDialog.Builder  builder1 = new AlertDialog.Builder(SplashScreenActivity.this);
                builder1.setCancelable(false);
                builder1.setTitle("");
                builder1.setMessage("Nema Internet konekcije.\nAplikacija će se ugasiti.");
                builder1.setIcon(android.R.drawable.ic_dialog_alert);
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finishAndRemoveTask();
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        });

                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
            }
        });

    }


    /**
     * Replaces the local parking table with the server's list and stores the new parking version,
     * then continues to loadingData. Unlike the promo path, the table is cleared only after a
     * successful response arrives.
     */
    public void updateParking(final String verzijaNaServeru) {

        final DBAdapter db = new DBAdapter(this);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();
        String dateshot = dateFormat.format(date);

        Params params = new Params("", "", "", "", "");

        Request request = new Request(applicationKey, dateshot, "mGetParking", params);

        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody br = response.body();

                    List<Results> parkingList = br.getResponse().getResults();

                    db.open();

                    db.deleteParking();

                    for (int i = 0; i < parkingList.size(); i++) {
                        // Columns 0 to 5 are passed in their natural order.
                        db.insertintoParking(parkingList.get(i).getColumn0(), parkingList.get(i).getColumn1(),
                                parkingList.get(i).getColumn2(), parkingList.get(i).getColumn3(), parkingList.get(i).getColumn4(), parkingList.get(i).getColumn5());
                    }

                    // Stored only after every row is inserted, so a failure before this point
                    // leaves the old version and forces another download next time.
                    db.updateParkingLocalVersion(verzijaNaServeru);
                    db.close();

                    loadingData();
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressHelper.dismissDialog();
                AlertDialog.Builder  builder1 = new AlertDialog.Builder(SplashScreenActivity.this);
                builder1.setCancelable(false);
                builder1.setTitle("");
                builder1.setMessage(t.toString());
                builder1.setIcon(android.R.drawable.ic_dialog_alert);
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finishAndRemoveTask();
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        });

                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
            }
        });

    }



    /**
     * Decides where the app goes after the data sync, based on the logged_in preference. If it is
     * set, the stored credentials are re-checked through getUserData. Otherwise the dialog is
     * closed and LoginActivity opens with the test flag and the bare key.
     */
    private void loadingData() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean prijavljen = prefs.getBoolean("logged_in", false);

        if (prijavljen) {// uloguj se kao on
            getUserData();
        } else {// prikazi login
            progressDialog.dismissDialog();
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("TESTIRAMO_VARIJABLA", testiramoVarijabla);
            b.putString("APPLICATION_KEY", applicationKey);
            intent.putExtras(b);
            startActivity(intent);
            // finishAffinity closes this activity and any below it in the task, so Back from the
            // next screen does not return to the splash.
            finishAffinity();
        }

    }

    /**
     * Logs in again with the username and password saved in preferences, sending device info
     * alongside them. A result of "error" (any letter case) sends the user to the login screen.
     * Any other result is treated as the confirmed username: it refreshes the preferences, builds
     * the display name, and opens MainActivity with the account data.
     */
    private void getUserData() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();
        String dateshot = dateFormat.format(date);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String USER_NAME = prefs.getString("ulogovani_username", "");
        String USER_PASSWORD = prefs.getString("ulogovani_username_lozinka", "");

        // Sent as the fifth request parameter, where the other requests pass an empty string.
        String deviceInfo = dajDeviceInfo();

        Params params = new Params(USER_NAME, USER_PASSWORD, "", "", deviceInfo);

        Request request = new Request(applicationKey, dateshot, "mlogin", params);

        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before any branch, so no outcome leaves the dialog open.
                progressDialog.dismissDialog();
                if (response.isSuccessful()) {
                    try {
                        ResponseBody br = response.body();

                        // A missing body or null result throws inside the try block and ends in
                        // the toast.
                        String ulogovaniUserName = br.getResponse().getResult();

                        if (ulogovaniUserName.equalsIgnoreCase("error")) {

                            Intent intent;
                            intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            Bundle b = new Bundle();
                            b.putBoolean("TESTIRAMO_VARIJABLA", testiramoVarijabla);
                            b.putString("APPLICATION_KEY", applicationKey);
                            intent.putExtras(b);
                            startActivity(intent);
                            finishAffinity();

                        } else {

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
                            // commit writes synchronously, so the preferences are saved before the
                            // next activity starts. The username stored is the one the server
                            // returned.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("logged_in", true);
                            editor.putString("ulogovani_username", ulogovaniUserName);
                            editor.putString("ulogovani_username_lozinka", USER_PASSWORD);
                            editor.putBoolean("virgin_mode", false);
                            editor.commit(); // apply changes

                            // Appends 32 lowercase hex characters. For example, a native key K
                            // becomes K followed by the MD5 digest of the returned username.
                            applicationKey += Utils.md5(ulogovaniUserName);
                            String BUYER_ID = br.getResponse().getACCOUNTID();
                            // Example: a first name of MARKO, a last name of PETROVIC and a null
                            // company name. The first name becomes marko, and the combined string
                            // marko petrovic capitalizes to Marko Petrovic. The trailing space
                            // left by the empty company name is then trimmed.
                            String NAZIV_KORISNIKA = Utils.replaceNull(br.getResponse().getUSFNAME()).toLowerCase();
                            String prezime = Utils.replaceNull(br.getResponse().getUSLNAME());
                            prezime = Utils.capitalize(prezime);
                            NAZIV_KORISNIKA = Utils.capitalize(NAZIV_KORISNIKA + " " + prezime.trim().toLowerCase());
                            NAZIV_KORISNIKA += " " + (Utils.replaceNull(br.getResponse().getuS_CNAME())).trim();
                            NAZIV_KORISNIKA = NAZIV_KORISNIKA.trim();

                            String BALANCE_STRING = br.getResponse().getBALANCE();

                            userCategory = br.getResponse().getUserCategory();

                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            Bundle b = new Bundle();
                            b.putBoolean("TESTIRAMO_VARIJABLA", testiramoVarijabla);
                            b.putString("APPLICATION_KEY", applicationKey);
                            b.putString("BUYER_ID", BUYER_ID);
                            b.putString("NAZIV_KORISNIKA", NAZIV_KORISNIKA);
                            b.putString("BALANCE_STRING", BALANCE_STRING);
                            b.putString("ULOGOVANI_USER_NAME", ulogovaniUserName);
                            b.putString("USER_CATEGORY", userCategory);
                            intent.putExtras(b);
                            startActivity(intent);
                            finishAffinity();

                        }

                    } catch(Exception e) {
                        // Failures here only show a toast and leave the splash screen open, unlike
                        // the earlier steps that end the process.
                        greskaInternetKonekcija();
                    }
                } else {
                    greskaInternetKonekcija();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismissDialog();
                greskaInternetKonekcija();
            }
        });

    }


    /**
     * Shows the generic error toast used by every failure branch of the login step.
     */
    private void greskaInternetKonekcija() {

        Toasty.error(SplashScreenActivity.this, "Desila se greška. Provjerite Internet konekciju.").show();

    }


    /**
     * Builds a semicolon-separated description of the device, such as MANUFACTURER: X;MODEL: Y;OS
     * version: 13;APP_VERSION_NAME : 1.0. The app version part is left out when the package lookup
     * throws.
     */
    protected String dajDeviceInfo() {
        String deviceInfo = "MANUFACTURER: " + Build.MANUFACTURER +
                ";MODEL: " + Build.MODEL +
                ";OS version: " + Build.VERSION.RELEASE;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            deviceInfo += ";APP_VERSION_NAME : " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignorisati jer je getPackageInfo poziv koristen u trenutnom APP contextu
        }

        return deviceInfo;
    }


    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();

}
