/*
 * Collects a 10-digit invoice number in a vertical stepper step and, whenever the step closes,
 * sends it to the API as the "mRegistracijaStep1" request. The reply fills shared static fields on
 * RegistrationActivity (buyerID, regEmail, regMobile). It then sets up Step2's static radio
 * buttons directly, so Step2's layout must already exist when the reply arrives. An "error" buyer
 * ID, an HTTP failure or any exception while reading the reply marks this step uncompleted and
 * moves the form back. When neither an email nor a mobile contact comes back, a blocking dialog
 * offers a phone call or ends the app.
 */
package ba.blicnet.servisnestrane.registration_steps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ba.blicnet.servisnestrane.R;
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

public class Step1 extends Step<String> {

    /**
     * Held statically, so each call to createStepContentLayout replaces the field that
     * getStepData, restoreStepData and other classes read.
     */
    public static EditText invoiceNumberView;
    /**
     * A new dialog is created for each request and dismissed at the top of both Retrofit
     * callbacks.
     */
    private ProgressDialog progressDialog;

    public Step1(String stepTitle) {
        super(stepTitle);
    }

    @Override
    protected View createStepContentLayout() {
        invoiceNumberView = new EditText(getContext());
        invoiceNumberView.setSingleLine(true);
        invoiceNumberView.setHint("Broj računa (npr. 0071234567)");
        // Numeric keyboard plus a 10-character cap; isStepDataValid then demands exactly 10, so
        // the field can never hold too many digits, only too few.
        invoiceNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);
        invoiceNumberView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });
        invoiceNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Validation runs again on every keystroke, so the completed state follows the
                // current text length.
                markAsCompletedOrUncompleted(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return invoiceNumberView;
    }

    @Override
    protected IsDataValid isStepDataValid(String stepData) {
        // Length is the only check: "0071234567" passes, while "007123456" (9 digits) fails with
        // the hint "10 cifara".
        boolean isValid = stepData.length() == 10;
        String errorMessage = isValid ? "" : "10 cifara";


        return new IsDataValid(isValid, errorMessage);
    }

    @Override
    public String getStepData() {
        Editable s = invoiceNumberView.getText();
        // Returns "" instead of null, so isStepDataValid and the request params never receive
        // null.
        return s != null ? s.toString() : "";
    }

    @Override
    public String getStepDataAsHumanReadableString() {
        String idNumber = getStepData();
        return !idNumber.isEmpty() ? idNumber : "";
    }

    @Override
    protected void onStepClosed(boolean animated) {

        // The lookup is sent each time this step closes, using whatever text the field holds at
        // that moment.
        registracijaStep1();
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

    private void registracijaStep1() {

        progressDialog = new ProgressDialog(super.getContext());
        // Not cancelable, so the user cannot act on the form until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sačekajte...");
        progressDialog.show();

        // Timestamp for the request envelope, formatted day-first with a 24-hour clock in the
        // device's default time zone.
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();
        String strDateTime = sdfDateTime.format(date);

        // The invoice number is the first param; the other four slots are empty for this request.
        Params params = new Params(getStepData(), "", "", "", "");
        Request request = new Request(RegistrationActivity.applicationKey, strDateTime, "mRegistracijaStep1", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so the views below can be touched directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before any branching, so every outcome closes the progress dialog.
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();

                        RegistrationActivity.buyerID = responseBody.getResponse().getACCOUNTID();

                        // Adds the "email: " prefix that Step2b later looks for with
                        // contains("email") to word its confirmation message; an empty value stays
                        // "" so the button can be hidden.
                        if (!responseBody.getResponse().getRegEmail().equalsIgnoreCase("")) {
                            RegistrationActivity.regEmail = "email: " + responseBody.getResponse().getRegEmail();
                        } else {
                            RegistrationActivity.regEmail = "";
                        }

                        if (!responseBody.getResponse().getRegGsm().equalsIgnoreCase("")) {
                            RegistrationActivity.regMobile = "mobilni: " + responseBody.getResponse().getRegGsm();
                        } else {
                            RegistrationActivity.regMobile = "";
                        }

                        // The server signals an unknown invoice number with the literal buyer ID
                        // "error", compared case-insensitively.
                        if (RegistrationActivity.buyerID.equalsIgnoreCase("error")) { //korisnik unio pogresan broj racuna za registraciju
                            markAsUncompleted("Nepostojeći korisnik.", true);
                            // Sends the user back to re-enter the number after this step closed
                            // and moved forward.
                            RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
                            Toasty.error(getContext(), "Nije pronađen korisnik.\nProvjerite broj računa.").show();
                        } else {
                            boolean isPostojiEmailKontakt = true, isPostojiMobilniKontakt = true;

                            // Both labels are set even when empty; an empty contact's button is
                            // hidden below rather than removed.
                            Step2.rb1.setText(RegistrationActivity.regEmail);
                            Step2.rb2.setText(RegistrationActivity.regMobile);

                            if (!RegistrationActivity.regEmail.equalsIgnoreCase("")) {
                                Step2.rb1.setEnabled(true);
                                Step2.rb1.setAlpha(1f);
                                Step2.rb1.setChecked(true);
                                // performClick runs Step2's listener, which sees the button
                                // checked, records "email" as the method and marks Step2
                                // completed.
                                Step2.rb1.performClick();
                            } else {
                                Step2.rb1.setEnabled(false);
                                // Alpha 0 hides the button but keeps its space in the layout;
                                // disabling it stops taps on the invisible control.
                                Step2.rb1.setAlpha(0f);
                                Step2.rb1.setChecked(false);
                                isPostojiEmailKontakt = false;
                            }

                            if (!RegistrationActivity.regMobile.equalsIgnoreCase("")) {
                                Step2.rb2.setEnabled(true);
                                Step2.rb2.setAlpha(1f);

                                // Email takes priority: with both contacts, rb1 is preselected and
                                // rb2 is left unchecked; with mobile only, rb2 is checked and
                                // clicked instead.
                                if (!isPostojiEmailKontakt) {
                                    Step2.rb2.setChecked(true);
                                    Step2.rb2.performClick();
                                } else {
                                    Step2.rb2.setChecked(false);
                                }
                            } else {
                                Step2.rb2.setEnabled(false);
                                Step2.rb2.setAlpha(0f);

                                if (!isPostojiEmailKontakt) {
                                    Step2.rb2.setChecked(false);
                                }

                                isPostojiMobilniKontakt = false;
                            }

                            // Only when both contacts are missing is registration blocked by the
                            // dialog.
                            if(!isPostojiEmailKontakt && !isPostojiMobilniKontakt) {
                                showDialogCancel("Registracija nije moguća", "Ne postoje kontakt podaci.\nMolimo vas da kontaktirate korisnički centar Sitelke na broj 0800 00 000 (poziv je besplatan).");
                            }

                        }
                    } catch (Exception ex) {
                        // Any exception while reading the reply, such as a null body or a null
                        // field in equalsIgnoreCase, takes the same path as a network error.
                        greskaInternetKonekcija();
                    }
                } else {
                    // Non-2xx HTTP responses are reported as a connection error too.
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
     * Shared failure path: clears the step's completion with no error text, moves back one step
     * and shows a toast.
     */
    private void greskaInternetKonekcija() {
        markAsUncompleted("", true);
        RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
        Toasty.error(getContext(), "Desila se greška. Provjerite Internet konekciju.").show();
    }

    @Override
    protected void restoreStepData(String data) {
        // Restoring the text triggers the TextWatcher, which validates the step again.
        invoiceNumberView.setText(data);
    }

    private void showDialogCancel(String naslov, String poruka) {

        final Dialog dialog = new Dialog(super.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cancel);

        // Full width and content height; the transparent background lets the dialog_cancel layout
        // draw its own shape.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txt_title = dialog
                .findViewById(R.id.tvTitle);
        txt_title.setText(naslov);

        TextView txt_text = dialog
                .findViewById(R.id.tvDialogText);
        txt_text.setText(poruka);

        Button btnOK = dialog.findViewById(R.id.btnOK);
        // Reuses the layout's OK/Cancel buttons as "call" and "cancel".
        btnOK.setText("POZOVI");
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setText("ODUSTANI");

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+38780000000"));
                getContext().startActivity(intent);

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Cancelling ends the whole app process, not just the dialog or the registration
                // form.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        dialog.show();
    }
}
