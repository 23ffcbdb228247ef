/*
 * Tests the privacy screen opened from the home screen's side menu, where a user edits contact
 * details and notification choices. The first test checks that stored values load and that a valid
 * edit is still there on reopening. The second checks that a server error on saving, and then on
 * loading, closes the progress dialog and shows the connection toast. The third walks the field
 * checks in their order and confirms that nothing was saved. The open helper returns only once the
 * loaded full name is in its field, so each test reads loaded values.
 */
package ba.blicnet.servisnestrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Privacy choices, from the home screen's side menu. */
public class PrivacyTest extends AppTest {

    /**
     * Waiting for a non-empty etFullName marks the end of loading, so callers never assert against
     * a still-empty form.
     */
    private static PrivacyActivity open(MainActivity main) {
        PrivacyActivity privacy = fromSideMenu(main, R.id.privacy_form);
        waitUntil(() -> text(privacy, R.id.etFullName).length() > 0);
        return privacy;
    }


    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Returns null when the field has no error set, so a field that passes its check fails the
     * comparison with the expected message.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void storedChoicesAreShownAndAValidFormSavesThem() {
        MainActivity main = login("marko", "marko123");
        PrivacyActivity privacy = open(main);
        assertEquals("Marko Marković", text(privacy, R.id.etFullName));
        assertEquals("38761222333", text(privacy, R.id.etPhone));
        assertEquals("marko.markovic@example.com", text(privacy, R.id.etEmail));
        assertEquals("R-2024-12-100234", text(privacy, R.id.etTkAccount));
        assertTrue(checked(privacy, R.id.cbCjenovnikEmail));
        assertFalse(checked(privacy, R.id.cbCjenovnikViber));
        assertTrue(checked(privacy, R.id.cbCjenovnikTkRacun));
        assertTrue(checked(privacy, R.id.cbPromoViber));
        assertFalse(checked(privacy, R.id.cbPromoIPTV));

        // Each click toggles its box: cbCjenovnikEmail goes from true to false and cbPromoIPTV
        // from false to true, which the reopened screen must show.
        privacy.findViewById(R.id.cbCjenovnikEmail).performClick();
        privacy.findViewById(R.id.cbPromoIPTV).performClick();
        set(privacy, R.id.etPhone, "38765123456");
        set(privacy, R.id.etEmail, "marko@example.net");
        // Consent must be ticked before validating; without it the form refuses with the
        // privacy-policy toast, as the last test shows.
        privacy.findViewById(R.id.cbConsent).performClick();
        privacy.findViewById(R.id.btnValidate).performClick();
        // The success toast is the only sign that the save finished, so the screen is reopened
        // only after it appears.
        waitUntil(() -> "Uspješno ste izvršili izmjenu načina obavještavanja!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        PrivacyActivity again = open(main);
        assertEquals("38765123456", text(again, R.id.etPhone));
        assertEquals("marko@example.net", text(again, R.id.etEmail));
        assertFalse(checked(again, R.id.cbCjenovnikEmail));
        assertTrue(checked(again, R.id.cbPromoIPTV));
        // cbPromoViber was not touched, so it keeps its stored value of true through the save.
        assertTrue(checked(again, R.id.cbPromoViber));
    }

    @Test
    public void anErrorStatusOnSavingOrLoadingClosesTheProgressAndIsSaid() throws Exception {
        MainActivity main = login("marko", "marko123");
        PrivacyActivity privacy = open(main);
        // serverRefuses() is called only after open(), so the first load succeeds and only the
        // save meets the error.
        serverRefuses();
        privacy.findViewById(R.id.cbConsent).performClick();
        privacy.findViewById(R.id.btnValidate).performClick();
        waitUntil(() -> !ProgressHelper.isDialogVisible());
        assertEquals("Došlo je do greške.\nProvjerite Internet konekciju.", ShadowToast.getTextOfLatestToast());
        // The button is enabled again after the failure, so the user can retry.
        assertTrue(privacy.findViewById(R.id.btnValidate).isEnabled());

        // Clearing the toast ensures that the assertion below can pass only on the load's own
        // error toast, not on the one left by the save.
        ShadowToast.reset();
        fromSideMenu(main, R.id.privacy_form);
        waitUntil(() -> !ProgressHelper.isDialogVisible());
        assertEquals("Došlo je do greške.\nProvjerite Internet konekciju.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormsChecksRefuseInOrderAndNothingIsSaved() {
        // This account has no stored e-mail, so an e-mail field still empty on reopening shows
        // that none of the attempts saved.
        MainActivity main = login("tehno", "tehno123");
        PrivacyActivity privacy = open(main);
        assertEquals("TEHNO PLUS d.o.o.", text(privacy, R.id.etFullName));
        assertEquals("", text(privacy, R.id.etEmail));
        // Columns are full name, phone, e-mail, the id name of the field expected to carry the
        // error, and the message. In each row the fields before the named one are valid, so each
        // case isolates one check. For example, "3876255566" has one digit fewer than the accepted
        // "38762555666" and is too short, while "38562555666" has the right length but the wrong
        // prefix.
        String[][] cases = {
                {"", "38762555666", "a@b.ba", "etFullName", "Unesite ime i prezime"},
                {"Tehno", "", "a@b.ba", "etPhone", "Unesite broj telefona"},
                {"Tehno", "3876255566", "a@b.ba", "etPhone", "Broj telefona izgleda prekratko"},
                {"Tehno", "38562555666", "a@b.ba", "etPhone", "Broj telefona mora počinjati sa 3876"},
                {"Tehno", "38762555666", "", "etEmail", "Unesite e-mail"},
                {"Tehno", "38762555666", "racuni@tehno", "etEmail", "Neispravan e-mail"},
        };
        for (String[] c : cases) {
            set(privacy, R.id.etFullName, c[0]);
            set(privacy, R.id.etPhone, c[1]);
            set(privacy, R.id.etEmail, c[2]);
            privacy.findViewById(R.id.btnValidate).performClick();
            // Converts the id name from the table into a resource id at run time, because the
            // table holds only strings.
            int id = privacy.getResources().getIdentifier(c[3], "id", privacy.getPackageName());
            assertEquals(c[4], error(privacy, id));
            assertTrue(privacy.findViewById(R.id.btnValidate).isEnabled());
        }
        set(privacy, R.id.etEmail, "racuni@tehno.ba");
        privacy.findViewById(R.id.btnValidate).performClick();
        assertEquals("Morate prihvatiti Politiku privatnosti.", ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.findViewById(R.id.btnValidate).isEnabled());

        PrivacyActivity again = open(main);
        assertEquals("TEHNO PLUS d.o.o.", text(again, R.id.etFullName));
        assertEquals("", text(again, R.id.etEmail));
    }
}
