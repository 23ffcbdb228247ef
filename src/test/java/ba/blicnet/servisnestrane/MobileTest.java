/*
 * Tests for the mobile-number screens reached from the home screen's bottom bar. A tap there leads
 * three ways: straight to MobileInfoActivity when the account has one number, through a chooser
 * when it has several, or to a toast when it has none. The tests check the usage counters, the
 * percentages derived from them, and the add-on dialogs, including buying an option and seeing it
 * become active.
 */
package ba.blicnet.servisnestrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mobile numbers from the home screen's bottom bar: spend, bonuses, add-ons. */
public class MobileTest extends AppTest {

    @Test
    public void oneNumberOpensItsScreen() {
        // With only one number the chooser is skipped and the info screen opens at once.
        MobileInfoActivity one = openMobile(login("tehno", "tehno123"));
        assertEquals("38762555666", shown(one, R.id.txtNazivKorisnika));
        assertEquals("Biznis Pro - Aktivan", shown(one, R.id.txtTarifaStatus));
        // Fewer than 100 SMS still count down to what is left.
        waitUntil(() -> shown(one, R.id.txtSMSStanje).equals("35/50 SMS"));
        // 35 of 50 SMS left gives 35 * 100 / 50 = 70%.
        assertEquals("70%", shown(one, R.id.txtSMSProcenat));
    }

    @Test
    public void noNumberIsRefused() throws Exception {
        // An account with no mobile service gets a toast, and no activity is started.
        MainActivity main = login("petar", "petar123");
        main.findViewById(R.id.bottom_mobile).performClick();
        waitUntil(() -> "Nemate aktivan servis mobilne telefonije!".equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        // an error answer closes the spinner and says so
        serverRefuses();
        main.findViewById(R.id.bottom_mobile).performClick();
        waitUntil(() -> "Došlo je do greške.\nProvjerite Internet konekciju.".equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertFalse(ProgressHelper.isDialogVisible());
    }

    @Test
    public void severalNumbersBringTheChooser() {
        MainActivity main = login("marko", "marko123");
        main.findViewById(R.id.bottom_mobile).performClick();
        AlertDialog[] chooser = new AlertDialog[1];
        waitUntil(() -> (chooser[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog()) != null && chooser[0].isShowing());
        ListView list = chooser[0].getListView();
        assertEquals(2, list.getCount());
        assertEquals("38765111222", list.getItemAtPosition(0).toString());
        // Selecting row 1 before confirming picks the second number, so the screen must show that
        // number rather than the first.
        list.performItemClick(list.getChildAt(1), 1, 1);
        chooser[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MobileInfoActivity chosen = next(main);
        assertEquals("38766333444", shown(chosen, R.id.txtNazivKorisnika));
        assertEquals("Move TV Prepaid - Aktivan", shown(chosen, R.id.txtTarifaStatus));
        // Its data left counts down from the tariff's 5120 MB.
        waitUntil(() -> shown(chosen, R.id.txtInternetStanje).equals("2300/5120 MB"));
        // 2300 of 5120 MB is 44.9%, and "44%" shows that the percentage is truncated, not rounded.
        assertEquals("44%", shown(chosen, R.id.txtInternetProcenat));
    }

    @Test
    public void spendAndBonusesAreShown() {
        MainActivity main = login("marko", "marko123");
        main.findViewById(R.id.bottom_mobile).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming without selecting a row takes the chooser's preselected number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MobileInfoActivity m = next(main);
        // The balance is split over separate views: "12," in one and "50" in another.
        waitUntil(() -> shown(m, R.id.txtbalanceStr1).equals("12,"));
        assertEquals("50", shown(m, R.id.txtbalanceStr3));
        // Bonus MB left plus promo MB: 6144 + 512 of 10240.
        waitUntil(() -> shown(m, R.id.txtInternetStanje).equals("6656/10240 MB")
                && shown(m, R.id.txtMinutiStanje).equals("640/1000 MIN") && shown(m, R.id.txtSMSStanje).equals("410/500 SMS"));
        assertEquals("65%", shown(m, R.id.txtInternetProcenat));
        assertEquals("64%", shown(m, R.id.txtMinutiProcenat));
        assertEquals("82%", shown(m, R.id.txtSMSProcenat));
        // The minute progress bar holds the same 64 as its percentage text, from 640 of 1000.
        assertEquals(64, ((ProgressBar) m.findViewById(R.id.progressBarMinuti)).getProgress());
    }

    @Test
    public void addOnsAreListedAndBought() {
        MobileInfoActivity m = openMobile(login("tehno", "tehno123"));
        m.findViewById(R.id.imageInoOpcije).performClick();
        // The cancel button tells the active-options dialog apart from the option catalogue, which
        // shares the same list id.
        Dialog active = dialogWith(R.id.btnCancel, R.id.rvAktivneOpcije);
        assertEquals("INO OPCIJE", ((TextView) active.findViewById(R.id.tvNaziv)).getText().toString());
        View row = row(active.findViewById(R.id.rvAktivneOpcije), 0);
        assertEquals("INO 100 minuta", ((TextView) row.findViewById(R.id.textViewNaslov)).getText().toString());
        assertEquals("60 MIN", ((TextView) row.findViewById(R.id.textPreostaloOpcije)).getText().toString());
        active.findViewById(R.id.btnOK).performClick();

        m.findViewById(R.id.imageViewMobInternet).performClick();
        active = dialogWith(R.id.btnCancel, R.id.rvAktivneOpcije);
        assertEquals("Nije aktivno!", ((TextView) row(active.findViewById(R.id.rvAktivneOpcije), 0).findViewById(R.id.textViewNaslov)).getText().toString());
        // Cancel on the empty active-internet dialog leads on to the catalogue of options that can
        // be bought.
        active.findViewById(R.id.btnCancel).performClick();

        Dialog catalogue = dialogWith(R.id.rvAktivneOpcije, 0);
        RecyclerView rv = catalogue.findViewById(R.id.rvAktivneOpcije);
        assertEquals(3, rows(rv));
        View daily = row(rv, 2);
        assertEquals("Dnevni internet/neograničeno", ((TextView) daily.findViewById(R.id.textViewNaslov)).getText().toString());
        assertEquals("1,00", ((TextView) daily.findViewById(R.id.textViewCijena)).getText().toString());
        daily.findViewById(R.id.btnAktiviraj).performClick();

        // Activating an option first asks for confirmation with its name and price, and only OK
        // sends the purchase.
        Dialog confirm = dialogWith(R.id.tvDialogText, 0);
        assertEquals("Da li ste sigurni da želite kupiti Dnevni internet/neograničeno po cijeni od 1,00 KM?",
                ((TextView) confirm.findViewById(R.id.tvDialogText)).getText().toString());
        confirm.findViewById(R.id.btnOK).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Uspješno ste aktivirali opciju Dnevni internet/neograničeno na broju 38762555666"));
        catalogue.findViewById(R.id.btnOK).performClick();

        m.findViewById(R.id.imageViewMobInternet).performClick();
        // After the purchase the active list shows the bought option with "neograničeno" left.
        Dialog after = dialogWith(R.id.btnCancel, R.id.rvAktivneOpcije);
        View bought = row(after.findViewById(R.id.rvAktivneOpcije), 0);
        assertEquals("Dnevni internet/neograničeno", ((TextView) bought.findViewById(R.id.textViewNaslov)).getText().toString());
        assertEquals("neograničeno", ((TextView) bought.findViewById(R.id.textPreostaloOpcije)).getText().toString());
    }

    // ---- helpers ----

    private static MobileInfoActivity openMobile(MainActivity main) {
        // Used when the account has one number, so the tap leads straight to the info screen
        // without a chooser.
        main.findViewById(R.id.bottom_mobile).performClick();
        return next(main);
    }

    /** The showing dialog that holds view id (and, when other is not 0, view other). */
    private static Dialog dialogWith(int id, int other) {
        // The dialog must be showing as well as hold the views, so a closed dialog with the same
        // layout is skipped. Passing 0 as other drops the second check.
        Dialog[] d = new Dialog[1];
        waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null
                && (other == 0 || d[0].findViewById(other) != null));
        return d[0];
    }



    /** A view's text; the bonus texts keep the space the server puts after "Bonus MIN:". */
    private static String shown(Activity a, int id) {
        // Trimming lets the expected strings ignore padding around the server's values.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }
}
