/*
 * Collects a password twice and, when the form moves on to the code step, sends the registration
 * as "mRegistracijaStep2". Validation copies the password into RegistrationActivity.wantedPassword
 * only when it is at least 5 characters and both fields match. The request combines that password,
 * hashed together with a salt from resources, with the contact text chosen in Step2 and the buyer
 * ID found by Step1. The reply stores the username, password, buyer ID and confirmation code in
 * shared fields. Three sentinel usernames send the form back, while any other username shows a
 * dialog saying where the confirmation code will arrive.
 */
package ba.blicnet.servisnestrane.registration_steps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ba.blicnet.servisnestrane.R;
import ba.blicnet.servisnestrane.RegistrationActivity;
import ba.blicnet.servisnestrane.Utils;
import ba.blicnet.servisnestrane.model.request.Params;
import ba.blicnet.servisnestrane.model.request.Request;
import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.ResponseBody;
import ba.blicnet.servisnestrane.retrofit.RetrofitClient;

import ernestoyaquello.com.verticalstepperform.Step;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Step2b extends Step<String> {

    public static View registrationStep2bView;
    /**
     * Static handles to the two password fields from the latest inflated layout.
     */
    public static EditText etPassword, etPassword2;
    private String subTitleText;
    private ProgressDialog progressDialog;

    public Step2b(String stepTitle) {
        super(stepTitle);
    }

    @Override
    protected View createStepContentLayout() {

        registrationStep2bView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_registration_step_2b, null, false);

        etPassword = registrationStep2bView.findViewById(R.id.etPassword);
        etPassword2 = registrationStep2bView.findViewById(R.id.etPassword2);

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Either field triggers validation, so editing only the confirmation field can
                // complete or uncomplete the step.
                markAsCompletedOrUncompleted(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                markAsCompletedOrUncompleted(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return registrationStep2bView;
    }

    @Override
    protected IsDataValid isStepDataValid(String stepData) {
        boolean isValid = false;
        // Cleared on every validation, so after an invalid edit no earlier password remains in the
        // shared field.
        RegistrationActivity.wantedPassword = "";
        String errorMessage = "";

        Editable etPass1, etPass2;
        etPass1 = etPassword.getText();
        etPass2 = etPassword2.getText();

        // "abcd" fails on length; "abcde" with "abcdf" fails as a mismatch; "abcde" twice passes
        // and is stored.
        if (etPass1.length() < 5) {
            errorMessage = "Min. 5 karaktera";
        } else {
            if (!etPass1.toString().equals(etPass2.toString())) {
                errorMessage = "Lozinke se ne slažu";
            } else {
                RegistrationActivity.wantedPassword = etPass1.toString();
                isValid = true;
            }
        }

        return new IsDataValid(isValid, errorMessage);
    }

    @Override
    public String getStepData() {
        // Only the first field is returned; matching with the second is enforced in
        // isStepDataValid.
        Editable etPass1 = etPassword.getText();

        return etPass1 != null ? etPass1.toString() : "";
    }

    @Override
    public String getStepDataAsHumanReadableString() {
        // Returns the same text as getStepData, or "" when the field is empty.
        String password = getStepData();
        return !password.isEmpty() ? password : "";
    }

    @Override
    protected void onStepClosed(boolean animated) {

        // Only valid passwords, on the way to the code step, are sent.
        if (isCompleted() && RegistrationActivity.step3.isOpen())
            registracijaStep2();
    }

    @Override
    protected void onStepOpened(boolean animated) {
    }

    @Override
    protected void onStepMarkedAsCompleted(boolean animated) {
    }

    @Override
    protected void onStepMarkedAsUncompleted(boolean animated) {
    }

    private void registracijaStep2() {

        progressDialog = new ProgressDialog(super.getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sačekajte...");
        progressDialog.show();

        SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();
        String strDateTime = sdfDateTime.format(date);
        // The salt is read from a string resource and appended after the password before hashing.
        String salt = getContext().getString(R.string.tototo);

        // Depends on isStepDataValid having stored the password; without a valid entry this hashes
        // only the salt.
        String md5WantedPasswordAndSaltString = Utils.md5(RegistrationActivity.wantedPassword + salt);

        // Param order is contact label from Step2 (with its "email: " or "mobilni: " prefix),
        // password hash, then the buyer ID from Step1.
        Params params = new Params(RegistrationActivity.checkedRegistrationText, md5WantedPasswordAndSaltString, RegistrationActivity.buyerID, "", "");
        Request request = new Request(RegistrationActivity.applicationKey, strDateTime, "mRegistracijaStep2", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();

                        // All four values are copied before the checks below, so they hold the
                        // server's reply even when it is an error sentinel.
                        RegistrationActivity.regUsername = responseBody.getResponse().getregUserName();
                        RegistrationActivity.regPassword = responseBody.getResponse().getregPassword();
                        RegistrationActivity.regBuyerID = responseBody.getResponse().getregBuyerID();
                        RegistrationActivity.regConfirmationCode = responseBody.getResponse().getregConfirmationCode();

                        // Failures arrive as sentinel usernames ("error", "DUPLICATE USER NAME",
                        // "SOME_OTHER_ERROR"), compared case-insensitively; each one sends the
                        // form back with its own toast.
                        if (RegistrationActivity.regUsername.equalsIgnoreCase("error")) {
                            markAsUncompleted("", true);
                            RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
                            Toasty.error(getContext(), "Registracija nije uspjela.\nKontaktirajte tehničku podršku.").show();
                        } else if (RegistrationActivity.regUsername.equalsIgnoreCase("DUPLICATE USER NAME")) {
                            markAsUncompleted("", true);
                            RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
                            Toasty.error(getContext(), "Postojeći username.\nKontaktirajte tehničku podršku.").show();
                        } else if (RegistrationActivity.regUsername.equalsIgnoreCase("SOME_OTHER_ERROR")) {
                            markAsUncompleted("", true);
                            RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
                            Toasty.error(getContext(), "Došlo je do greške.\nKontaktirajte tehničku podršku.").show();
                        } else {
                            String poslatoNa = "";

                            // Step1 prefixes email contacts with "email: ", so this picks email
                            // wording for them and SMS wording for any other label.
                            if (RegistrationActivity.checkedRegistrationText.contains("email")) {
                                poslatoNa = "Da biste uspješno završili registraciju, potrebno je da u sljedećem koraku unesete konfirmacijski kod koji ćete dobiti putem emaila na " + RegistrationActivity.checkedRegistrationText;
                            } else {
                                poslatoNa = "Da biste uspješno završili registraciju, potrebno je da u sljedećem koraku unesete konfirmacijski kod koji ćete dobiti putem smsa na " + RegistrationActivity.checkedRegistrationText;
                            }

                            // On success the form does not move; the dialog only tells the user
                            // where the code will arrive, and the code step is already open.
                            showDialogOK("", poslatoNa);
                        }
                    } catch (Exception ex) {
                        // A null body or null username makes a call throw, and that case is
                        // reported as a connection error.
                        greskaInternetKonekcija();
                    }
                } else {
                    greskaInternetKonekcija();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                greskaInternetKonekcija();
            }
        });
    }

    @Override
    protected void restoreStepData(String data) {
    }

    /**
     * Shared failure path: uncompletes the step with no error text, moves back one step and shows
     * a toast.
     */
    private void greskaInternetKonekcija() {
        markAsUncompleted("", true);
        RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
        Toasty.error(getContext(), "Desila se greška. Provjerite Internet konekciju.").show();
    }

    private void showDialogOK(String naslov, String poruka) {

        // Same setup as Step1's cancel dialog, but with the single-button dialog_ok layout.
        final Dialog dialog = new Dialog(super.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_ok);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txt_title = dialog
                .findViewById(R.id.tvTitle);
        // Callers pass an empty title, so only the message text is shown.
        txt_title.setText(naslov);

        TextView txt_text = dialog
                .findViewById(R.id.tvDialogText);
        txt_text.setText(poruka);

        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setText("OK");

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // OK only closes the dialog; the user continues in the form's next step.
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
