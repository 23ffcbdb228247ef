/*
 * Shows a login form, sends the entered credentials to a remote API through Retrofit, and on
 * success saves the session in the default shared preferences and opens MainActivity with the
 * user's details. onCreate reads the launch extras, finds the views, pre-fills the username
 * remembered from the last successful login, and attaches the click handlers. Tapping login
 * derives the password value and calls getUserData, whose asynchronous callback either navigates
 * onward or shows an error toast. The APPLICATION_KEY and TESTIRAMO_VARIJABLA extras received here
 * are passed to whichever activity opens next.
 */
package ba.blicnet.servisnestrane;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ba.blicnet.servisnestrane.model.request.Params;
import ba.blicnet.servisnestrane.model.request.Request;
import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.ResponseBody;
import ba.blicnet.servisnestrane.retrofit.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private String loginUserName;
    private String loginPassword;
    private String applicationKey;

    /**
     * Captured when login is tapped; enteredPassword holds the derived value, not the typed text,
     * and that value is both sent and stored.
     */
    private String enteredUserName;
    private String enteredPassword;

    private boolean testiramoVarijabla;

    private EditText etUsername;
    private EditText etPassword;
    private Button btnPrijava;
    private Button btnRegistracija;

    private String userCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the system bars transparent over the gradient background; the bar colours only
        // apply while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        Window window = this.getWindow();
        Drawable background = getResources().getDrawable(R.drawable.gradient_background);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);

        setContentView(R.layout.activity_login);

        // Extras are optional: without them applicationKey stays null and testiramoVarijabla stays
        // false.
        Bundle extrasFromIntent = getIntent().getExtras();

        if(extrasFromIntent != null){
            applicationKey = extrasFromIntent.getString("APPLICATION_KEY");
            testiramoVarijabla = extrasFromIntent.getBoolean("TESTIRAMO_VARIJABLA");
        }

        // Views must be found before assignDataToViews writes into them and before the listeners
        // are attached.
        assignViews();
        assignDataToViews();
        setOnClickListeners();
    }

    private void assignViews(){
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnPrijava = findViewById(R.id.btnPrijava);
        btnRegistracija = findViewById(R.id.btnRegistracija);
    }

    private void assignDataToViews(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The empty default means nothing is remembered, so the username field is left blank.
        loginUserName = prefs.getString("ulogovani_username", "");
        loginPassword = prefs.getString("ulogovani_username_lozinka", "");

        // With the test flag set, the password box starts with a fixed value.
        if(testiramoVarijabla)
            etPassword.setText("12346");

        if(!loginUserName.equalsIgnoreCase(""))
            etUsername.setText(loginUserName);
    }

    private void setOnClickListeners(){
        btnPrijava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredUserName = etUsername.getText().toString();
                enteredPassword = etPassword.getText().toString();

                // The typed text, with the tototo string resource appended, goes through
                // Utils.md5, and only that result is sent.
                enteredPassword = Utils.md5(enteredPassword + getString(R.string.tototo));

                getUserData();
            }
        });

        btnRegistracija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("TESTIRAMO_VARIJABLA", testiramoVarijabla);
                bundle.putString("APPLICATION_KEY", applicationKey);

                intent.putExtras(bundle);

                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, so Back from
                // registration does not return here.
                finishAffinity();
            }
        });
    }

    /**
     * Builds text such as "MANUFACTURER: M;MODEL: X;OS version: V;APP_VERSION_NAME : N"; if the
     * package lookup fails, the app-version part is left off.
     */
    protected String dajDeviceInfo() {
        String deviceInfo = "";

        deviceInfo = "MANUFACTURER: " + Build.MANUFACTURER + ";";
        deviceInfo += "MODEL: " + Build.MODEL + ";";
        deviceInfo += "OS version: " + Build.VERSION.RELEASE + "";

        try {
            deviceInfo += ";APP_VERSION_NAME : " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {  }

        return deviceInfo;
    }

    private void getUserData(){
        // Request timestamp in day.month.year and 24-hour time, taken from the device clock.
        String todayDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());

        Params params = new Params(enteredUserName,
                enteredPassword,
                "",
                "",
                dajDeviceInfo());

        // The request names the "mlogin" action and carries the application key, the timestamp and
        // the credentials.
        Request request = new Request(applicationKey,
                todayDate,
                "mlogin",
                params);

        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        // Retrofit runs the call in the background and delivers these callbacks on the main
        // thread, so toasts and navigation can run directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try{
                        ResponseBody responseBody = response.body();
                        // The result holds the logged-in username, or "error" in any letter case
                        // for bad credentials; a null body or result throws and ends in the
                        // connection-error toast.
                        String ulogovaniUserName = responseBody.getResponse().getResult();

                        if(!ulogovaniUserName.equalsIgnoreCase("error")) {
                            Toasty.info(LoginActivity.this, "Uspješna prijava.").show();

                            // commit writes synchronously, so the session is stored before
                            // MainActivity starts.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                            editor.putBoolean("logged_in", true);
                            editor.putString("ulogovani_username", ulogovaniUserName);
                            editor.putString("ulogovani_username_lozinka", enteredPassword);

                            editor.putBoolean("virgin_mode", false);

                            editor.commit();

                            // The key passed on is the original key with Utils.md5 of the username
                            // appended.
                            applicationKey += Utils.md5(ulogovaniUserName);

                            String buyerId = responseBody.getResponse().getACCOUNTID();
                            // Joins the lowercased first name and last name with a space,
                            // capitalizes the whole, then appends the company name; the final trim
                            // removes the trailing space when the company part is empty.
                            String nazivKorisnika = Utils.replaceNull(responseBody.getResponse().getUSFNAME()).toLowerCase() + " " + Utils.capitalize(Utils.replaceNull(responseBody.getResponse().getUSLNAME())).trim().toLowerCase();
                            nazivKorisnika = Utils.capitalize(nazivKorisnika);
                            nazivKorisnika += " " + Utils.replaceNull(responseBody.getResponse().getuS_CNAME()).trim();
                            nazivKorisnika = nazivKorisnika.trim();
                            String balanceString = responseBody.getResponse().getBALANCE();
                            userCategory = responseBody.getResponse().getUserCategory();

                            // Passes the session data on as extras and clears the task, so Back
                            // cannot return to the login form.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("TESTIRAMO_VARIJABLA", testiramoVarijabla);
                            bundle.putString("APPLICATION_KEY", applicationKey);
                            bundle.putString("BUYER_ID", buyerId);
                            bundle.putString("NAZIV_KORISNIKA", nazivKorisnika);
                            bundle.putString("BALANCE_STRING", balanceString);
                            bundle.putString("ULOGOVANI_USER_NAME", ulogovaniUserName);
                            bundle.putString("USER_CATEGORY", userCategory);

                            intent.putExtras(bundle);

                            startActivity(intent);
                            finishAffinity();
                        }else{
                            Toasty.error(LoginActivity.this, "Neispravno korisničko ime ili lozinka.").show();
                        }
                    }catch (Exception e) {
                        greskaInternetKonekcija();
                        return;
                    }

                }else{
                    // Reached for a non-2xx HTTP status.
                    greskaInternetKonekcija();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                greskaInternetKonekcija();
            }
        });
    }

    /**
     * The one message shown on every failure path that is not rejected credentials.
     */
    private void greskaInternetKonekcija(){
        Toasty.error(LoginActivity.this, "Desila se greška. Provjerite Internet konekciju.").show();
    }
}
