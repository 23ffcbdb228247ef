/*
 * Builds the third step of a vertical stepper registration form, a six-digit numeric field. Each
 * keystroke checks the typed value against the confirmation code held in RegistrationActivity.
 * When the step closes while completed, it posts a registration request built from the typed code
 * and RegistrationActivity's stored username, password, buyer ID and application key, with a
 * blocking progress dialog shown until the reply arrives. A "success" result completes the whole
 * form. Any other outcome marks this step uncompleted, sends the user back one step and shows an
 * error toast.
 */
package ba.blicnet.servisnestrane.registration_steps;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import ba.blicnet.servisnestrane.RegistrationActivity;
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

public class Step3 extends Step<String> {
    /**
     * Static and reassigned each time createStepContentLayout runs, so getStepData and
     * restoreStepData work only after the layout has been created.
     */
    public static EditText confirmationCodeView;
    private ProgressDialog progressDialog;

    public Step3(String stepTitle) {
        super(stepTitle);
    }

    @Override
    protected View createStepContentLayout() {
        // Create the confirmation code field.
        confirmationCodeView = new EditText(getContext());
        confirmationCodeView.setSingleLine(true);
        confirmationCodeView.setHint("Konfirmacijski kod");
        confirmationCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at six characters, matching the exact-length rule in isStepDataValid.
        confirmationCodeView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        confirmationCodeView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each time the user types something we mark the step either as completed or uncompleted
                // (that will depend on whether or not the data represents a valid confirmation code).
                markAsCompletedOrUncompleted(true);
            }
        });
        return confirmationCodeView;
    }

    @Override
    protected IsDataValid isStepDataValid(String stepData) {
        // Checks run in order: length first, so a five-digit entry gets the "6 cifara" hint. Only
        // a six-character entry is compared, ignoring case, with the expected code, so "123456"
        // against an expected "123457" gives the mismatch message.
        boolean valid    = stepData.length() == 6;
        String  message  = valid ? "" : ("6 cifara");

        if (valid){
            if (!stepData.equalsIgnoreCase(RegistrationActivity.regConfirmationCode)) {
                valid = false;
                message = "Neispravan konfirmacioni kod!";
            }
        }

        return new IsDataValid(valid, message);
    }

    @Override
    public String getStepData() {
        Editable confirmationCodeText = confirmationCodeView.getText();
        // Falls back to an empty string when the field has no text, so validation sees length 0
        // rather than null.
        return confirmationCodeText != null ? confirmationCodeText.toString() : "";
    }

    @Override
    public String getStepDataAsHumanReadableString() {
        String confirmationCode = getStepData();
        return confirmationCode != null && !confirmationCode.isEmpty()
                ? confirmationCode : "";
    }

    @Override
    protected void onStepOpened(boolean animated) { }

    @Override
    protected void onStepClosed(boolean animated) {
        // Closing this step with a valid code sends the final registration request.
        if (isCompleted())
            registracijaStep3();
    }

    @Override
    protected void restoreStepData(String stepData) {
        confirmationCodeView.setText(stepData);
    }

    @Override
    protected void onStepMarkedAsCompleted(boolean animated) { }

    @Override
    protected void onStepMarkedAsUncompleted(boolean animated) { }

    private void registracijaStep3(){
        progressDialog = new ProgressDialog(super.getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sačekajte...");
        progressDialog.show();

        // Day-first local time with seconds, sent in the request envelope alongside the
        // application key.
        String timeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());

        // Credentials come from static fields of RegistrationActivity, and the last parameter is
        // sent as an empty string.
        Params params = new Params(RegistrationActivity.regUsername, RegistrationActivity.regPassword, RegistrationActivity.regBuyerID, getStepData(), "");
        Request request = new Request(RegistrationActivity.applicationKey, timeStamp, "mRegistracijaStep3", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> mCall = RetrofitClient.getApiService().requestApi(requestBody);
        // The call runs asynchronously, and on Android Retrofit delivers these callbacks on the
        // main thread, so the dialog, toast and stepper calls inside them touch the UI directly.
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first on every path, because the dialog cannot be cancelled by the
                // user.
                progressDialog.dismiss();
                if (response.isSuccessful()){
                    try {
                        ResponseBody result = response.body();
                        // A null body makes the check below throw, and the catch treats that as a
                        // connection error.
                        // Only a "success" result, in any letter case, finishes the form; any
                        // other result sends the user back a step.
                        if (result.getResponse().getResult().equalsIgnoreCase("success")){
                            Toasty.info(getContext(), "Uspješno završena registracija.").show();
                            RegistrationActivity.verticalStepperForm.completeForm();
                        }else{
                            markAsUncompleted("", true);
                            RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
                            Toasty.error(getContext(), "Došlo je do greške.\nkontaktirajte tehničku podršku.").show();
                        }
                    }catch (Exception e){
                        greskaInternetKonekcija();
                    }
                }else{
                    // A non-2xx HTTP status is handled exactly like a network failure.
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

    /**
     * Shared error path: clearing completion means a later close of this step sends nothing until
     * typing revalidates the code.
     */
    private void greskaInternetKonekcija(){
        markAsUncompleted("", true);
        RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
        Toasty.error(getContext(), "Desila se greška. Provjerite Internet konekciju.").show();
    }

}
