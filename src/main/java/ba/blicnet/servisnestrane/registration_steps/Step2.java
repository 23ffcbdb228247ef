/*
 * Offers a choice between two contacts, email and mobile, as radio buttons whose labels,
 * visibility and initial checked state are all set from Step1's server reply through the static
 * fields rb1 and rb2. Clicking a checked button records the method ("email" or "mobilni") and the
 * button's label in RegistrationActivity's shared fields. It also marks the step completed and
 * shows the label as the subtitle. Step2b then uses those shared values to send the registration
 * request.
 */
package ba.blicnet.servisnestrane.registration_steps;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import ba.blicnet.servisnestrane.R;
import ba.blicnet.servisnestrane.RegistrationActivity;

import ernestoyaquello.com.verticalstepperform.Step;

import es.dmoral.toasty.Toasty;

public class Step2 extends Step<String> {

    public static View registrationStep2View;
    /**
     * Static so Step1 can set text, alpha and checked state without a reference to this step; they
     * point to the buttons from the latest inflated layout.
     */
    public static RadioButton rb1, rb2;
    private String subTitleText;
    private ProgressDialog progressDialog;

    public Step2(String stepTitle) {
        super(stepTitle);
    }

    @Override
    protected View createStepContentLayout() {
        registrationStep2View = LayoutInflater.from(getContext()).inflate(R.layout.dialog_registration_step_2, null, false);
        rb1 = registrationStep2View.findViewById(R.id.rb1);
        rb2 = registrationStep2View.findViewById(R.id.rb2);

        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check guards against a click that leaves the button unchecked; Step1 calls
                // performClick only after setChecked(true), so this branch runs.
                if (rb1.isChecked()) {
                    RegistrationActivity.checkedRegistrationMethod = "email";
                    // The label includes Step1's prefix, for example "email: ..." or "mobilni:
                    // ...", and Step2b sends this text to the server unchanged.
                    RegistrationActivity.checkedRegistrationText = rb1.getText().toString();
                    markAsCompleted(true);
                    subTitleText = rb1.getText().toString();
                    updateSubtitle(subTitleText, true);
                }
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb2.isChecked()) {
                    // The method string is "mobilni", not "mobile"; the choice reaches Step2b only
                    // through checkedRegistrationText.
                    RegistrationActivity.checkedRegistrationMethod = "mobilni";
                    RegistrationActivity.checkedRegistrationText = rb2.getText().toString();
                    markAsCompleted(true);
                    subTitleText = rb2.getText().toString();
                    updateSubtitle(subTitleText, true);
                }
            }
        });


        return registrationStep2View;
    }

    @Override
    protected IsDataValid isStepDataValid(String stepData) {
        // Validity comes from the button states, not from stepData, so a selection made by Step1
        // also counts.
        boolean isValid = rb1.isChecked() || rb2.isChecked();

        String errorMessage = "";

        return new IsDataValid(isValid, errorMessage);
    }

    @Override
    public String getStepData() {
        // subTitleText stays null until a button click, so the step reports "" before any choice
        // is made.
        return subTitleText == null ? "" : subTitleText;
    }

    @Override
    public String getStepDataAsHumanReadableString() {
        String email = getStepData();
        return !email.isEmpty() ? email : "";
    }

    @Override
    protected void onStepOpened(boolean animated) {

    }

    @Override
    protected void onStepClosed(boolean animated) {

    }

    @Override
    protected void onStepMarkedAsCompleted(boolean animated) {
    }

    @Override
    protected void onStepMarkedAsUncompleted(boolean animated) {

    }

    @Override
    protected void restoreStepData(String data) {
    }

    /**
     * Marks the step uncompleted with "Nepostojeći korisnik.", moves the form back one step and
     * shows a connection-error toast.
     */
    private void greskaInternetKonekcija() {
        markAsUncompleted("Nepostojeći korisnik.", true);
        RegistrationActivity.verticalStepperForm.goToPreviousStep(true);
        Toasty.error(getContext(), "Desila se greška. Provjerite Internet konekciju.").show();
    }
}
