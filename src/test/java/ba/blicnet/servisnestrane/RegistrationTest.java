/*
 * Drives RegistrationActivity, started by the login screen's register button, through its four
 * stepper steps: account number (Step1), contact choice (Step2), password (Step2b) and
 * confirmation code (Step3). Tests write into the steps' static views and press the stepper's
 * unnamed next button, which is found by searching the view tree. The reg field holds the activity
 * that open() started, and button, header, back, form and dalje all read from it, so every test
 * must call open() first. One test covers the full path through to logging in with the new
 * password; the others cover each refusal.
 */
package ba.blicnet.servisnestrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ba.blicnet.servisnestrane.registration_steps.Step1;
import ba.blicnet.servisnestrane.registration_steps.Step2;
import ba.blicnet.servisnestrane.registration_steps.Step2b;
import ba.blicnet.servisnestrane.registration_steps.Step3;

/** Registration through the four steps of the stepper form, against the stub server. */
public class RegistrationTest extends AppTest {

    /**
     * Set only by open(); null until then, so the helpers below would fail if called before it.
     */
    private RegistrationActivity reg;

    private RegistrationActivity open() {
        LoginActivity login = launch();
        login.findViewById(R.id.btnRegistracija).performClick();
        return reg = next(login);
    }

    /** The next button of the open step (the stepper's only visible button without an id). */
    private static Button button(View v) {
        // Depth-first search for the first visible Button with no id. If none matches it returns
        // null, and nextButton().isEnabled() would then throw.
        if (v instanceof Button && v.getVisibility() == View.VISIBLE && v.getId() == View.NO_ID) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    /** The header of step n (its title's row), which opens the step when tapped. */
    private static View header(View v, int n) {
        // Matches a TextView whose text starts with the number followed by ". " and returns its
        // parent row. "10. " does not match n = 1, because "1. " must appear directly at the
        // start.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(n + ". ")) return (View) v.getParent();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View h = header(((ViewGroup) v).getChildAt(i), n);
                if (h != null) return h;
            }
        return null;
    }

    /** Taps the header of step n; asserts that closing the open step sent nothing (no spinner). */
    private void back(int n) {
        header(reg.findViewById(R.id.stepper_form), n).performClick();
        // Assumes a dialog was shown earlier in the test; it checks that the most recent one, the
        // progress spinner, is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Button nextButton() {
        return button(reg.findViewById(R.id.stepper_form));
    }

    private String form() {
        return texts(reg.findViewById(R.id.stepper_form));
    }

    private void dalje() {
        // form() is the assertion message, so a failure prints every text on the stepper.
        assertTrue(form(), nextButton().isEnabled());
        nextButton().performClick();
        waitUntil(() -> true);
    }

    /** Waits for a shown dialog whose texts contain the text. */
    private static Dialog dialogWith(String text) {
        // Matches a substring of all the texts in the dialog's decor view, so a message only has
        // to contain the given phrase.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void registrationThenLoginWithTheNewPassword() {
        open();
        Step1.invoiceNumberView.setText("0012345678");
        dalje();
        // Once the account's contacts arrive, rb1 (e-mail) is checked by default; waiting for that
        // makes sure the contacts have loaded.
        waitUntil(() -> Step2.rb1.isChecked());
        assertEquals("email: ana.anic@example.com", Step2.rb1.getText().toString());
        assertEquals("mobilni: 38761777888", Step2.rb2.getText().toString());
        dalje();
        Step2b.etPassword.setText("anina1");
        Step2b.etPassword2.setText("anina1");
        dalje();
        // rb1 was left selected, so the dialog reports that the code went by e-mail to that
        // address.
        Dialog sent = dialogWith("putem emaila na email: ana.anic@example.com");
        sent.findViewById(R.id.btnOK).performClick();
        assertTrue(form(), Step3.confirmationCodeView.isShown());
        // RegistrationActivity keeps the code it expects in a static field, so the test can type
        // the right one.
        Step3.confirmationCodeView.setText(RegistrationActivity.regConfirmationCode);
        dalje();

        Dialog done = dialogWith("Uspješna registracija");
        assertEquals("Uspješno ste završili registraciju!", ((TextView) done.findViewById(R.id.tvDialogText)).getText().toString());
        done.findViewById(R.id.btnOK).performClick();
        LoginActivity login = next(reg);
        // The login screen is prefilled with the account number as the username.
        assertEquals("0012345678", ((TextView) login.findViewById(R.id.etUsername)).getText().toString());
        ((TextView) login.findViewById(R.id.etPassword)).setText("anina1");
        login.findViewById(R.id.btnPrijava).performClick();
        Activity main = next(login);
        assertEquals("Ana Anić", ((TextView) main.findViewById(R.id.txtNazivKorisnika)).getText().toString());
    }

    @Test
    public void unknownAccountNumberIsRefused() {
        open();
        Step1.invoiceNumberView.setText("12345");
        // A five-digit number breaks the ten-digit rule, so the step shows its hint and keeps next
        // disabled.
        assertTrue(form(), form().contains("10 cifara"));
        assertFalse(nextButton().isEnabled());
        Step1.invoiceNumberView.setText("0099999999");
        dalje();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Nije pronađen korisnik.\nProvjerite broj računa.", ShadowToast.getTextOfLatestToast());
        // back on the first step, with its error
        assertTrue(form(), Step1.invoiceNumberView.isShown() && form().contains("Nepostojeći korisnik."));
        assertFalse(nextButton().isEnabled());
    }

    @Test
    public void shortOrMismatchedPasswordAndWrongCodeAreRefused() {
        open();
        Step1.invoiceNumberView.setText("0012345678");
        dalje();
        waitUntil(() -> Step2.rb1.isChecked());
        // rb2 and rb1 are exclusive, so choosing rb2 clears rb1; this is why the dialog later says
        // the code went by SMS.
        Step2.rb2.performClick();
        assertFalse(Step2.rb1.isChecked());
        dalje();
        // "abcd" is four characters, one under the minimum of five.
        Step2b.etPassword.setText("abcd");
        Step2b.etPassword2.setText("abcd");
        assertTrue(form(), form().contains("Min. 5 karaktera"));
        assertFalse(nextButton().isEnabled());
        Step2b.etPassword.setText("abcde");
        Step2b.etPassword2.setText("abcdf");
        assertTrue(form(), form().contains("Lozinke se ne slažu"));
        assertFalse(nextButton().isEnabled());
        // The password step is header 3. Tapping header 2 and then header 3 leaves the step and
        // comes back without sending anything, and the typed passwords are kept, so only the
        // second one is retyped.
        back(2);
        back(3);
        Step2b.etPassword2.setText("abcde");
        dalje();
        dialogWith("putem smsa na mobilni: 38761777888").findViewById(R.id.btnOK).performClick();

        String code = RegistrationActivity.regConfirmationCode;
        // Chooses a six-digit code that is sure to differ from the real one: "111111" if the real
        // code is "000000", otherwise "000000".
        Step3.confirmationCodeView.setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(form(), form().contains("Neispravan konfirmacioni kod!"));
        assertFalse(nextButton().isEnabled());
        // Dropping the last digit gives five digits, which triggers the length error instead of
        // the mismatch error.
        Step3.confirmationCodeView.setText(code.substring(0, 5));
        assertTrue(form(), form().contains("6 cifara"));
        assertFalse(nextButton().isEnabled());
        Step3.confirmationCodeView.setText(code);
        assertTrue(nextButton().isEnabled());
        Step3.confirmationCodeView.setText(code.substring(0, 5));
        // From the code step, tapping header 3 returns to the password step even though the code
        // is invalid.
        back(3);
        assertTrue(form(), Step2b.etPassword.isShown());
    }

    @Test
    public void accountThatAlreadyHasALoginIsRefused() {
        open();
        Step1.invoiceNumberView.setText("0071234567");
        dalje();
        waitUntil(() -> Step2.rb1.isChecked());
        dalje();
        Step2b.etPassword.setText("novaLozinka");
        Step2b.etPassword2.setText("novaLozinka");
        dalje();
        waitUntil(() -> ShadowToast.showedToast("Postojeći username.\nKontaktirajte tehničku podršku."));
        // After a duplicate-username answer, regUsername holds this marker string.
        assertEquals("DUPLICATE USER NAME", RegistrationActivity.regUsername);
        assertFalse(form(), Step3.confirmationCodeView.isShown());
    }

    @Test
    public void accountWithoutContactOffersOnlyTheCallCentre() {
        open();
        Step1.invoiceNumberView.setText("0010000001");
        dalje();
        // An account with no e-mail or phone gets a dialog with Cancel and OK; both radios and
        // next stay disabled, and OK starts a dial intent for the call-centre number.
        Dialog d = dialogWith("Registracija nije moguća");
        assertTrue(d.findViewById(R.id.btnCancel).isShown());
        assertFalse(Step2.rb1.isEnabled() || Step2.rb2.isEnabled());
        assertFalse(nextButton().isEnabled());
        d.findViewById(R.id.btnOK).performClick();
        Intent dial = Shadows.shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+38780000000", dial.getDataString());
    }
}
