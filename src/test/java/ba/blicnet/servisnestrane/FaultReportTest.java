/*
 * Drives the fault-report screen against the stub server: address and contact prefill, category
 * and text entry, the confirmation dialog, the toasts that answer a submit, and the effect on the
 * complaints list. pick and submit perform a user's taps on a drop-down row and on the confirm
 * button. refused checks the error toast once the server refuses every request, then clears toasts
 * so the next check starts fresh.
 */
package ba.blicnet.servisnestrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Fault report, from the home screen's side menu. */
public class FaultReportTest extends AppTest {


    /** Opens the drop-down of a picker and taps its row. */
    private static void pick(Activity a, int id, int row) {
        AutoCompleteTextView field = a.findViewById(id);
        field.showDropDown();
        // The drop-down's popup is a private field, reached by reflection to get the list it
        // shows.
        ListView list = ReflectionHelpers.<ListPopupWindow>getField(field, "mPopup").getListView();
        // Passes the row number as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The condition already holds, so this only idles the main looper and lets the click's
        // work run.
        waitUntil(() -> true);
    }

    /** Taps "Prijavi smetnju" and DA in the confirmation; gives how many toasts it showed. */
    private static int submit(Activity a) {
        // Counting from here makes the result only the toasts this submit shows, such as one per
        // failed check.
        int before = ShadowToast.shownToastCount();
        a.findViewById(R.id.btnPrijaviSmetnju).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Da li ste sigurni da želite prijaviti smetnju?", shadowOf(dialog).getMessage().toString());
        // Confirms with the positive button; the test fails earlier if the dialog text differs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        return ShadowToast.shownToastCount() - before;
    }

    @Test
    public void aSingleAddressIsTakenAndTheReportOpensATicket() {
        MainActivity main = login("tehno", "tehno123");
        PrijavaSmetnjeActivity report = fromSideMenu(main, R.id.prijava_smetnje);
        // This account has one address, which fills in by itself; the phone field filling shows
        // its contact lookup finished.
        waitUntil(() -> text(report, R.id.etPhone).length() > 0);
        assertEquals("5101 Kralja Petra I Karađorđevića 20, Banja Luka", text(report, R.id.autoCompleteAdresa));
        assertEquals("38762555666", text(report, R.id.etPhone));
        assertTrue(((RadioButton) report.findViewById(R.id.rbPhone)).isChecked());
        assertEquals(View.VISIBLE, report.findViewById(R.id.tilPhone).getVisibility());

        pick(report, R.id.autoCompleteKategorije, 0);
        assertEquals("Internet", text(report, R.id.autoCompleteKategorije));
        ((TextView) report.findViewById(R.id.editTextMalfunction)).setText("Nema interneta od jutros.");
        // The stub answers with ticket 7003, and the toast names the chosen contact.
        submit(report);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Uspješno ste poslali prijavu smetnje."));
        assertEquals("Uspješno ste poslali prijavu smetnje. Broj vaše prijave je 7003. Kontaktiraćemo vas na 38762555666.",
                ShadowToast.getTextOfLatestToast());

        // The same home screen opens the complaints list, which now holds only the new ticket.
        ComplaintsActivity complaints = fromSideMenu(main, R.id.status_zalbi);
        RecyclerView rv = complaints.findViewById(R.id.rvComplaintsList);
        waitUntil(() -> rv.getChildCount() > 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        String row = texts(rv.getChildAt(0));
        assertTrue(row, row.contains("Tiket ID: 7003\n") && row.contains("Status: Zaprimljeno\n"));
    }

    @Test
    public void anAddressWithoutContactLeavesTheEmailFieldToFillIn() {
        MainActivity main = login("petar", "petar123");
        PrijavaSmetnjeActivity report = null;
        // Each visit shows the fields again: the same on every visit, whatever ids the app made before.
        for (int visit = 0; visit < 3; visit++) {
            if (report != null) report.findViewById(R.id.btnBack).performClick();
            // screen is a fresh variable for the lambda below, since report is reassigned on each
            // visit.
            PrijavaSmetnjeActivity screen = report = fromSideMenu(main, R.id.prijava_smetnje);
            // Waits for the address to fill and the progress dialog to close before reading the
            // contact fields.
            waitUntil(() -> text(screen, R.id.autoCompleteAdresa).length() > 0 && !ProgressHelper.isDialogVisible());
            assertTrue(((RadioButton) report.findViewById(R.id.rbEmail)).isChecked());
            assertEquals(View.VISIBLE, report.findViewById(R.id.tilEmail).getVisibility());
            assertEquals(View.VISIBLE, report.findViewById(R.id.etEmail).getVisibility());
            assertEquals(View.VISIBLE, report.findViewById(R.id.etPhone).getVisibility());
            // The address has no stored contact, so email is chosen with an empty field to type
            // into.
            assertEquals("", text(report, R.id.etEmail));
        }

        ((TextView) report.findViewById(R.id.etEmail)).setText("petar@example.com");
        // Picks the third category row.
        pick(report, R.id.autoCompleteKategorije, 2);
        ((TextView) report.findViewById(R.id.editTextMalfunction)).setText("Nema signala.");
        submit(report);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Kontaktiraćemo vas na petar@example.com."));
    }

    /** Waits for the progress to close; the latest toast tells of the error. */
    private static void refused() {
        // The progress dialog must close on an error as well as on success.
        waitUntil(() -> !ProgressHelper.isDialogVisible());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Došlo je do greške."));
        // Clearing toasts makes the next refused check look only at toasts that came after it.
        ShadowToast.reset();
    }

    @Test
    public void anErrorStatusClosesTheProgressAndIsSaid() throws Exception {
        MainActivity main = login("marko", "marko123");
        PrijavaSmetnjeActivity report = fromSideMenu(main, R.id.prijava_smetnje);
        waitUntil(() -> ((AutoCompleteTextView) report.findViewById(R.id.autoCompleteAdresa)).getAdapter() != null);
        // Switched only after the address list loaded, so the later steps meet the refusing
        // server.
        serverRefuses();
        // The contact lookup, the report and, on the next visit, the addresses.
        pick(report, R.id.autoCompleteAdresa, 1);
        refused();
        pick(report, R.id.autoCompleteKategorije, 1);
        ((TextView) report.findViewById(R.id.editTextMalfunction)).setText("Slika zamrzava.");
        report.findViewById(R.id.rbEmail).performClick();
        ((TextView) report.findViewById(R.id.etEmail)).setText("marko@example.com");
        submit(report);
        refused();
        // Leaving and reopening the screen makes the address request, the third refused one.
        report.findViewById(R.id.btnBack).performClick();
        fromSideMenu(main, R.id.prijava_smetnje);
        refused();
    }

    @Test
    public void aMissingAddressCategoryTextOrContactIsRefused() {
        MainActivity main = login("marko", "marko123");
        PrijavaSmetnjeActivity report = fromSideMenu(main, R.id.prijava_smetnje);
        AutoCompleteTextView adresa = report.findViewById(R.id.autoCompleteAdresa);
        waitUntil(() -> adresa.getAdapter() != null);
        // Two addresses, so none is chosen by itself and the field stays empty.
        assertEquals(2, adresa.getAdapter().getCount());
        assertEquals("", adresa.getText().toString());

        // With nothing filled in, each of the four checks shows its own toast.
        assertEquals(4, submit(report));
        for (String refusal : List.of("Izbor adrese je obavezan", "Izbor kategorije je obavezan", "Opis smetnje je obavezan",
                "Unos kontakt podataka je obavezan"))
            assertTrue(refusal, ShadowToast.showedToast(refusal));
        // The pickers also mark their own field with an error.
        assertEquals("Obavezno polje", adresa.getError().toString());
        assertEquals("Obavezno polje", ((TextView) report.findViewById(R.id.autoCompleteKategorije)).getError().toString());

        pick(report, R.id.autoCompleteAdresa, 1);
        // Picking the second address fills its stored email and selects the email option.
        waitUntil(() -> text(report, R.id.etEmail).length() > 0);
        assertEquals("5002 Ferhadija 5, Sarajevo", adresa.getText().toString());
        assertEquals("marko.markovic@example.com", text(report, R.id.etEmail));
        assertTrue(((RadioButton) report.findViewById(R.id.rbEmail)).isChecked());
        assertFalse(((RadioButton) report.findViewById(R.id.rbPhone)).isChecked());
        pick(report, R.id.autoCompleteKategorije, 1);
        ((TextView) report.findViewById(R.id.editTextMalfunction)).setText("Slika zamrzava.");

        TextInputLayout tilEmail = report.findViewById(R.id.tilEmail);
        ((TextView) report.findViewById(R.id.etEmail)).setText("marko@");
        // A malformed email shows no toast; the error goes on the email layout instead.
        assertEquals(0, submit(report));
        assertEquals("Neispravan email", tilEmail.getError().toString());
        report.findViewById(R.id.rbPhone).performClick();
        // Switching to phone with an empty phone field gives one toast and an error on the phone
        // layout.
        assertEquals(1, submit(report));
        assertEquals("Unos kontakt podataka je obavezan", ShadowToast.getTextOfLatestToast());
        assertEquals("Unesite email ili telefon", ((TextInputLayout) report.findViewById(R.id.tilPhone)).getError().toString());

        // None of the refused submits made a ticket: the list still has its three seeded rows.
        ComplaintsActivity complaints = fromSideMenu(main, R.id.status_zalbi);
        RecyclerView rv = complaints.findViewById(R.id.rvComplaintsList);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
    }
}
