/*
 * Lets a user view and change their notification consent settings through a remote API. On
 * creation it reads the buyer ID and app key from the launching intent and binds the views. It
 * then sends a "Display" request, whose "+++"-separated KEY=VALUE reply pre-fills the text fields
 * and checkboxes. Tapping the validate button runs local checks, then joins every checkbox and the
 * four text fields into one ampersand-separated string and sends it as a "Change" request. Both
 * requests use the same Retrofit service method with the action "mPrivacyPolicy", show the shared
 * ProgressHelper dialog while in flight, and report outcomes with Toasty messages.
 */
package ba.blicnet.servisnestrane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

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

public class PrivacyActivity extends AppCompatActivity {

    private ImageView btnBack;
    /**
     * appKey starts as an empty string but is replaced by the extra's value whenever the intent
     * has extras; buyerID stays null without extras and is then passed as-is into the Display
     * request.
     */
    private String buyerID, appKey = "";
    /**
     * Overwritten by each successful response in either callback, and read right after assignment,
     * so it only ever holds the latest reply's result list.
     */
    private List<Results> results;

    /**
     * The three cbCjenovnik boxes map to the *_NOTIFICATION_CHK keys and the four cbPromo boxes to
     * the SU_DIRECT_*_CHK keys, both in the string built by setPrivacyPolicy and in the reply
     * parsed by mGetPrivacyPolicy; cbConsent is only checked locally and never sent.
     */
    private CheckBox cbCjenovnikEmail, cbCjenovnikViber, cbCjenovnikTkRacun, cbPromoEmail, cbPromoViber, cbPromoTkRacun,
            cbPromoIPTV, cbConsent;
    private EditText etFullName, etPhone, etEmail, etTkAccount;
    private Button btnValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint behind the status and
        // navigation bars, so making both bars transparent shows the gradient window background
        // beneath them.
        Window window = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.gradient_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);
        setContentView(R.layout.activity_privacy);

        // Extras must be read before mGetPrivacyPolicy runs, since that request sends buyerID and
        // appKey.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            buyerID = bundle.getString("BUYER_ID");
            appKey = bundle.getString("APP_KEY");
        }

        // Views must be bound before the fetch starts, because its callback writes into them, and
        // before listeners are attached to btnBack and btnValidate.
        assignViews();

        mGetPrivacyPolicy();

        setOnClickListeners();
    }

    private void assignViews() {
        btnBack = findViewById(R.id.btnBack);

        cbCjenovnikEmail = findViewById(R.id.cbCjenovnikEmail);
        cbCjenovnikViber = findViewById(R.id.cbCjenovnikViber);
        cbCjenovnikTkRacun = findViewById(R.id.cbCjenovnikTkRacun);

        cbPromoEmail = findViewById(R.id.cbPromoEmail);
        cbPromoViber = findViewById(R.id.cbPromoViber);
        cbPromoTkRacun = findViewById(R.id.cbPromoTkRacun);
        cbPromoIPTV = findViewById(R.id.cbPromoIPTV);

        etFullName = findViewById(R.id.etFullName);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);
        etTkAccount = findViewById(R.id.etTkAccount);

        cbConsent = findViewById(R.id.cbConsent);

        btnValidate = findViewById(R.id.btnValidate);
    }

    private void setOnClickListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeated taps while the two-step animation runs: it
                // scales to 1.2 horizontally over 200 ms, back to 1 over 100 ms, and only then
                // navigates back and re-enables itself.
                btnBack.setEnabled(false);
                btnBack.animate().scaleX(1.2f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        btnBack.animate().scaleX(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                onBackPressed();
                                btnBack.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until validation fails or a request callback runs;
                // every exit path of setPrivacyPolicy and its callbacks re-enables it, so any new
                // exit path must do the same.
                btnValidate.setEnabled(false);
                setPrivacyPolicy();
            }
        });
    }

    /**
     * Validates the form, builds the consent string and sends it as a Change request. Checks run
     * in order and stop at the first failure: name present, phone present, phone at least 11
     * characters, phone starting with 3876, email present, email matching Patterns.EMAIL_ADDRESS,
     * consent checked. For example, a phone of "38761" fails the length check before its prefix is
     * looked at. Each failure marks the field or shows a toast, re-enables the button and returns.
     */
    private void setPrivacyPolicy() {
        String fullName = etFullName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String tkAccount = etTkAccount.getText().toString().trim();

        if (TextUtils.isEmpty(fullName)) {
            etFullName.setError("Unesite ime i prezime");
            etFullName.requestFocus();
            btnValidate.setEnabled(true);
            return;
        } else if (TextUtils.isEmpty(phone)) {
            etPhone.setError("Unesite broj telefona");
            etPhone.requestFocus();
            btnValidate.setEnabled(true);
            return;
        } else if (phone.length() < 11) {
            etPhone.setError("Broj telefona izgleda prekratko");
            etPhone.requestFocus();
            btnValidate.setEnabled(true);
            return;
        } else if (!phone.startsWith("3876")) {
            etPhone.setError("Broj telefona mora počinjati sa 3876");
            etPhone.requestFocus();
            btnValidate.setEnabled(true);
            return;
        } else if (TextUtils.isEmpty(email)) {
            etEmail.setError("Unesite e-mail");
            etEmail.requestFocus();
            btnValidate.setEnabled(true);
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError("Neispravan e-mail");
            etEmail.requestFocus();
            btnValidate.setEnabled(true);
            return;
        } else if (!cbConsent.isChecked()) {
            Toasty.warning(PrivacyActivity.this, "Morate prihvatiti Politiku privatnosti.").show();
            btnValidate.setEnabled(true);
            return;
        }

        // Each of the seven checkboxes adds exactly one KEY=1 or KEY=0 pair, always in this order.
        // With every box unchecked, the string starts
        // "SU_EMAIL_NOTIFICATION_CHK=0&SU_VIBER_NOTIFICATION_CHK=0&" and reaches
        // "SU_DIRECT_IPTV_CHK=0" before the text fields are appended.
        String privacyPolicyCheck;

        if (cbCjenovnikEmail.isChecked()) {
            privacyPolicyCheck = "SU_EMAIL_NOTIFICATION_CHK=1";
        } else {
            privacyPolicyCheck = "SU_EMAIL_NOTIFICATION_CHK=0";
        }

        if (cbCjenovnikViber.isChecked()) {
            privacyPolicyCheck += "&SU_VIBER_NOTIFICATION_CHK=1";
        } else {
            privacyPolicyCheck += "&SU_VIBER_NOTIFICATION_CHK=0";
        }

        if (cbCjenovnikTkRacun.isChecked()) {
            privacyPolicyCheck += "&SU_TKRACUN_NOTIFICATION_CHK=1";
        } else {
            privacyPolicyCheck += "&SU_TKRACUN_NOTIFICATION_CHK=0";
        }

        if (cbPromoEmail.isChecked()) {
            privacyPolicyCheck += "&SU_DIRECT_EMAIL_CHK=1";
        } else {
            privacyPolicyCheck += "&SU_DIRECT_EMAIL_CHK=0";
        }

        if (cbPromoViber.isChecked()) {
            privacyPolicyCheck += "&SU_DIRECT_VIBER_CHK=1";
        } else {
            privacyPolicyCheck += "&SU_DIRECT_VIBER_CHK=0";
        }

        if (cbPromoTkRacun.isChecked()) {
            privacyPolicyCheck += "&SU_DIRECT_TKRACUN_CHK=1";
        } else {
            privacyPolicyCheck += "&SU_DIRECT_TKRACUN_CHK=0";
        }

        if (cbPromoIPTV.isChecked()) {
            privacyPolicyCheck += "&SU_DIRECT_IPTV_CHK=1";
        } else {
            privacyPolicyCheck += "&SU_DIRECT_IPTV_CHK=0";
        }

        // Values are appended after trimming only. tkAccount is never validated and may be empty,
        // which gives "&invoice_num=". The ip_address value is a fixed literal.
        privacyPolicyCheck += "&username=" + fullName;
        privacyPolicyCheck += "&phone=" + phone;
        privacyPolicyCheck += "&email=" + email;
        privacyPolicyCheck += "&invoice_num=" + tkAccount;
        privacyPolicyCheck += "&ip_address=moja_supernova";

        // The dialog is shown only after validation passes, so the early returns above never leave
        // it open.
        ProgressHelper.showDialog(PrivacyActivity.this, "");

        // The request timestamp uses the pattern dd.MM.yyyy HH:mm:ss with the device's default
        // locale and time zone; a new formatter is made on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();

        String fecha = simpleDateFormat.format(date);

        // The Change action carries the whole consent string in the same Params position where
        // mGetPrivacyPolicy passes buyerID; no buyer ID is sent in this request.
        Params params = new Params("Change",  privacyPolicyCheck, "");
        Request request = new Request(appKey, fecha, "mPrivacyPolicy", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success here means an HTTP 2xx. The first result's text then picks the toast,
                // and only a reply starting with "OK" counts as saved.
                if (response.isSuccessful()) {
                    btnValidate.setEnabled(true);
                    try {
                        ProgressHelper.dismissDialog();
                    } catch (Exception e) {
                    }

                    ResponseBody responseBody = response.body();
                    results = responseBody.getResponse().getResults();
                    String responseString = results.get(0).getResult();

                    if (responseString.startsWith("OK")) {
                        Toasty.info(PrivacyActivity.this, "Uspješno ste izvršili izmjenu načina obavještavanja!").show();
                    } else {
                        Toasty.warning(PrivacyActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                    }
                } else {
                    // Non-2xx replies are routed into onFailure with an HttpException, so the
                    // button, dialog and warning toast are handled in one place.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Re-enables the button and closes the shared dialog before warning, the same
                // cleanup the success path does.
                btnValidate.setEnabled(true);
                ProgressHelper.dismissDialog();
                Toasty.warning(PrivacyActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
            }
        });
    }

    /**
     * Loads the stored settings for buyerID and fills the form. A reply whose first result starts
     * with "NO" only shows an error toast. Any other reply is split into segments, and each
     * recognised key updates its view; unknown keys are ignored, and views for keys the reply
     * lacks keep their current state.
     */
    public void mGetPrivacyPolicy() {
        ProgressHelper.showDialog(PrivacyActivity.this, "");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();

        String fecha = simpleDateFormat.format(date);

        // Display action with buyerID as its payload, using the same action name and Params layout
        // as the Change request in setPrivacyPolicy.
        Params params = new Params("Display",  buyerID, "");
        Request request = new Request(appKey, fecha, "mPrivacyPolicy", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        ProgressHelper.dismissDialog();
                    } catch (Exception e) {
                    }

                    ResponseBody responseBody = response.body();
                    results = responseBody.getResponse().getResults();
                    String responseString = results.get(0).getResult();

                    if (responseString.startsWith("NO")) {
                        Toasty.info(PrivacyActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                    } else {
                        try {
                            // Entries are separated by "+++" and given as KEY=VALUE; "-9" means no value
                            String[] parseOne = responseString.split("\\+\\+\\+");

                            String[] parseTwo = new String[2];
                            // Index 0 is skipped, so the text before the first "+++" never sets a
                            // field. Example: "X+++ACCOUNT_NAME=-9+++SU_EMAIL_NOTIFICATION_CHK=1"
                            // gives ["X", "ACCOUNT_NAME=-9", "SU_EMAIL_NOTIFICATION_CHK=1"]; the
                            // name field stays unchanged and cbCjenovnikEmail becomes checked.
                            for (int i = 1; i < parseOne.length; i++) {
                                // The negative limit keeps trailing empty strings, so "KEY="
                                // gives "" as its value. A segment without "=" gives a
                                // one-element array; parseTwo[1] then throws, and the catch
                                // below ends parsing of all remaining segments. A value
                                // containing "=" is cut at that "=".
                                parseTwo = parseOne[i].split("=", -1);
                                // Keys match case-sensitively. For a checkbox key, "-9" leaves the
                                // box as it is, "1" checks it, and any other value, including ""
                                // or "0", unchecks it. Text keys copy the value into their field
                                // unless it is "-9".
                                switch (parseTwo[0]) {
                                    case "ACCOUNT_NAME":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            etFullName.setText(parseTwo[1]);
                                        }
                                        break;
                                    case "SU_EMAIL_NOTIFICATION_CHK":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            if (parseTwo[1].equalsIgnoreCase("1")) {
                                                cbCjenovnikEmail.setChecked(true);
                                            } else {
                                                cbCjenovnikEmail.setChecked(false);
                                            }
                                        }
                                        break;
                                    case "SU_VIBER_NOTIFICATION_CHK":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            if (parseTwo[1].equalsIgnoreCase("1")) {
                                                cbCjenovnikViber.setChecked(true);
                                            } else {
                                                cbCjenovnikViber.setChecked(false);
                                            }
                                        }
                                        break;
                                    case "SU_TKRACUN_NOTIFICATION_CHK":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            if (parseTwo[1].equalsIgnoreCase("1")) {
                                                cbCjenovnikTkRacun.setChecked(true);
                                            } else {
                                                cbCjenovnikTkRacun.setChecked(false);
                                            }
                                        }
                                        break;
                                    case "SU_DIRECT_EMAIL_CHK":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            if (parseTwo[1].equalsIgnoreCase("1")) {
                                                cbPromoEmail.setChecked(true);
                                            } else {
                                                cbPromoEmail.setChecked(false);
                                            }
                                        }
                                        break;
                                    case "SU_DIRECT_VIBER_CHK":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            if (parseTwo[1].equalsIgnoreCase("1")) {
                                                cbPromoViber.setChecked(true);
                                            } else {
                                                cbPromoViber.setChecked(false);
                                            }
                                        }
                                        break;
                                    case "SU_DIRECT_TKRACUN_CHK":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            if (parseTwo[1].equalsIgnoreCase("1")) {
                                                cbPromoTkRacun.setChecked(true);
                                            } else {
                                                cbPromoTkRacun.setChecked(false);
                                            }
                                        }
                                        break;
                                    case "SU_DIRECT_IPTV_CHK":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            if (parseTwo[1].equalsIgnoreCase("1")) {
                                                cbPromoIPTV.setChecked(true);
                                            } else {
                                                cbPromoIPTV.setChecked(false);
                                            }
                                        }
                                        break;
                                    case "INVOICE_NUMBER":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            etTkAccount.setText(parseTwo[1]);
                                        }
                                        break;
                                    case "SU_DIRECT_OPTIONAL_MOBILE":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            etPhone.setText(parseTwo[1]);
                                        }
                                        break;
                                    case "SU_DIRECT_OPTIONAL_MAIL":
                                        if (!parseTwo[1].equalsIgnoreCase("-9")) {
                                            etEmail.setText(parseTwo[1]);
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Same routing as in setPrivacyPolicy, but the button is left alone because
                    // this request never disables it.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Uses an info toast rather than a warning and leaves the form as it came from the
                // layout.
                ProgressHelper.dismissDialog();
                Toasty.info(PrivacyActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
            }
        });
    }

}
