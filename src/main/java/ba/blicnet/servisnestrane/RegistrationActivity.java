/*
 * Hosts a four-step vertical registration form, reads an application key and a test flag from the
 * launching intent, and on completion shows a dialog that leads to login. Registration state lives
 * in public static fields, so whatever fills regUsername and regPassword must do so before the
 * dialog button is pressed, because the button's handler reads them. The flow is onCreate, then
 * window styling, then the intent extras, then assignViews building the stepper, then
 * onCompletedForm, then the dialog, then LoginActivity.
 */
package ba.blicnet.servisnestrane;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ba.blicnet.servisnestrane.registration_steps.Step1;
import ba.blicnet.servisnestrane.registration_steps.Step2;
import ba.blicnet.servisnestrane.registration_steps.Step2b;
import ba.blicnet.servisnestrane.registration_steps.Step3;

import ernestoyaquello.com.verticalstepperform.Step;
import ernestoyaquello.com.verticalstepperform.VerticalStepperFormView;
import ernestoyaquello.com.verticalstepperform.listener.StepperFormListener;

public class RegistrationActivity extends AppCompatActivity implements StepperFormListener {

    /**
     * Static fields outlive any single activity instance and are not cleared in onCreate, so
     * values from an earlier registration remain until overwritten.
     */
    public static String regMobile;
    public static String regEmail;
    public static String regUsername;
    public static String regPassword;
    public static String regConfirmationCode;
    public static String regBuyerID;
    public static String buyerID;
    public static String applicationKey;
    public static String wantedPassword;
    public static String checkedRegistrationMethod;
    public static String checkedRegistrationText;
    /**
     * Set only from the intent extras; when true it prefills the step inputs and is passed on to
     * LoginActivity.
     */
    private boolean testiramoVarijabla = false;

    /**
     * Each call to assignViews replaces these static step references with fresh instances.
     */
    public static Step1 step1;
    public static Step2 step2;
    public static Step2b step2b;
    public static Step3 step3;
    public static VerticalStepperFormView verticalStepperForm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Modern way to change status bar color for your app.
        Window window = this.getWindow();
        // The flag lets the window draw behind the system bars, and both bars are made transparent
        // so the gradient background shows through them.
        Drawable background = getResources().getDrawable(R.drawable.gradient_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);
        setContentView(R.layout.activity_registration);

        // Extras are optional; without them applicationKey keeps its previous static value and the
        // test flag stays false.
        Bundle b = getIntent().getExtras();
        if(b!=null){
             applicationKey = b.getString("APPLICATION_KEY");
             testiramoVarijabla = b.getBoolean("TESTIRAMO_VARIJABLA");
        }

        // Must run after setContentView, because findViewById needs the inflated layout to locate
        // the stepper view.
        assignViews();
    }



    private void assignViews() {

        step1 = new Step1("Unesite broj vašeg Kometa računa za usluge");
        step2 = new Step2("Izaberite način prijave u aplikaciju");
        step2b = new Step2b("Unesite željenu lozinku");
        step3 = new Step3("Unesite konfirmacioni kod");

        verticalStepperForm = findViewById(R.id.stepper_form);
        // Steps appear in the order passed here, and init() must come last so the chained options
        // take effect. Bottom navigation is hidden, and tapping a step header opens that step.
        verticalStepperForm.setup(this, step1, step2, step2b, step3)
                .stepNextButtonText("Dalje")
                .confirmationStepTitle("Kraj")
                .displayDifferentBackgroundColorOnDisabledElements(false)
                .displayBottomNavigation(false)
                .lastStepNextButtonText("Idi na prijavu")
                .allowStepOpeningOnHeaderClick(true)
                .displayStepDataInSubtitleOfClosedSteps(false)
                .init();

        //Area For Test
        if (testiramoVarijabla == true) {
            // Runs after init() so the step views exist. Both password fields get the same value
            // so they match.
            Step1.invoiceNumberView.setText("0012345678");
            Step2b.etPassword.setText("12346");
            Step2b.etPassword2.setText("12346");
        }

    }

    @Override
    public void onCompletedForm() {
        // The stepper calls this once the last step is confirmed.
        String naslov = "Uspješna registracija";
        showDialogIdiNaPrijava(naslov,"Uspješno ste završili registraciju!");

    }


    /**
     * Cancelling the form and adding or removing steps trigger no action.
     */
    @Override
    public void onCancelledForm() {

    }

    @Override
    public void onStepAdded(int pos, Step<?> step) {

    }

    @Override
    public void onStepRemoved(int pos) {

    }

    private void showDialogIdiNaPrijava(String title, String dialogText) {
        Dialog dialog = new Dialog(RegistrationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A non-cancelable dialog leaves the button as the only way out, so the preferences below
        // are always written before leaving.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_ok);
        // Sized after setContentView; the transparent window background lets the layout's own
        // shape show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        Button dialogButton = dialog.findViewById(R.id.btnOK);
        tvTitle.setText(title);
        tvDialogText.setText(dialogText);
        dialogButton.setText("Idi na prijavu");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
    
                // Spremi korisničke podatke u SharedPreferences
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RegistrationActivity.this);
                // Stores the username under two keys along with the password, and sets logged_in
                // and virgin_mode to false. apply() writes asynchronously, without blocking the
                // click.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("registeredUserName", regUsername);
                editor.putBoolean("logged_in", false);
                editor.putBoolean("virgin_mode", false);
                editor.putString("ulogovani_username", regUsername);
                editor.putString("ulogovani_username_lozinka", regPassword);
                editor.apply();
    
                // Pokreni LoginActivity
                Intent im = new Intent(RegistrationActivity.this, LoginActivity.class);
                // Forwards the same test flag and application key this activity received.
                Bundle b = new Bundle();
                b.putBoolean("TESTIRAMO_VARIJABLA", testiramoVarijabla);
                b.putString("APPLICATION_KEY", applicationKey);
                im.putExtras(b);
                startActivity(im);
                // Closes this activity and those below it in the task, so pressing back cannot
                // return to registration.
                finishAffinity();
            }
        });
        dialog.show();
    }


}
