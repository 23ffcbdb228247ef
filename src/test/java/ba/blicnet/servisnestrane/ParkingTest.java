/*
 * Tests for the parking screen opened from the home screen's tile. The screen keeps a list of
 * vehicles edited in a dialog and cascading country, city and zone drop-downs. Paying starts an
 * SMS intent and adds a record to a history dialog that shows a running total. The first visit
 * asks for a plate before anything else. Vehicles, the last chosen vehicle and the last location
 * survive finishing the activity and opening it again.
 */
package ba.blicnet.servisnestrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Parking from the home screen's tile: vehicles, zones, pay by SMS, history. */
public class ParkingTest extends AppTest {

    @Test
    public void vehiclesAreEditedSavedAndReloaded() {
        MainActivity main = login("marko", "marko123");
        ParkingActivity p = openParking(main);
        // On the first visit, with no saved vehicles, a prompt asks for a plate, and OK opens the
        // editor with one empty row.
        Dialog prompt = dialogWith(R.id.tvDialogText);
        assertTrue(((TextView) prompt.findViewById(R.id.tvDialogText)).getText().toString().contains("registarsku oznaku"));
        prompt.findViewById(R.id.btnOK).performClick();

        Dialog editor = dialogWith(R.id.rvVozila);
        RecyclerView rv = editor.findViewById(R.id.rvVozila);
        assertEquals(1, rows(rv));
        View add = editor.findViewById(R.id.imageViewAdd);
        // Seven adds take the list from 1 to 8 rows, the limit where the add icon hides. Six
        // deletes of row 2 bring it back to 2 rows, and the icon shows again.
        for (int i = 0; i < 7; i++) add.performClick();
        assertEquals(8, rows(rv));
        assertEquals(View.INVISIBLE, add.getVisibility());
        for (int i = 0; i < 6; i++) row(rv, 2).findViewById(R.id.imageViewDelete).performClick();
        assertEquals(2, rows(rv));
        assertEquals(View.VISIBLE, add.getVisibility());
        fill(rv, 0, "sa 12-b", "auto");
        fill(rv, 1, "BL 777", "kombi");
        editor.findViewById(R.id.btnOK).performClick();
        AutoCompleteTextView vozilo = p.findViewById(R.id.autoCompleteRegistracija);
        // Each vehicle appears in the drop-down as "plate (description)", and the first saved
        // vehicle is selected.
        assertEquals("sa 12-b (auto)", vozilo.getText().toString());
        assertEquals(2, vozilo.getAdapter().getCount());

        // Cancel drops the edits.
        p.findViewById(R.id.imageVozila).performClick();
        editor = dialogWith(R.id.rvVozila);
        rv = editor.findViewById(R.id.rvVozila);
        assertEquals(2, rows(rv));
        // The edit is made in the dialog but cancelled, so the selection must keep its earlier
        // text.
        fill(rv, 0, "XX 1", "drugo");
        editor.findViewById(R.id.btnCancel).performClick();
        assertEquals("sa 12-b (auto)", vozilo.getText().toString());
        choose(vozilo, "BL 777 (kombi)");

        // The next visit has the saved vehicles, no prompt, and the last chosen vehicle.
        p.finish();
        ParkingActivity again = openParking(main);
        AutoCompleteTextView v2 = again.findViewById(R.id.autoCompleteRegistracija);
        // The vehicle chosen last, not the first in the list, comes back on the next visit, and
        // the saved order is kept.
        assertEquals("BL 777 (kombi)", v2.getText().toString());
        assertEquals("sa 12-b (auto)", v2.getAdapter().getItem(0));
        assertEquals(2, v2.getAdapter().getCount());
    }

    @Test
    public void payOpensSmsAndWritesHistory() {
        MainActivity main = login("marko", "marko123");
        ParkingActivity p = openParking(main);
        saveVehicle("sa 12-b", "auto");
        assertEquals("Bosna i Hercegovina", text(p, R.id.autoCompleteDrzava));
        // Another country brings its own cities and zones.
        choose(p.findViewById(R.id.autoCompleteDrzava), "Srbija");
        assertEquals("Beograd", text(p, R.id.autoCompleteGrad));
        assertEquals("Crvena zona", text(p, R.id.autoCompleteZona));
        choose(p.findViewById(R.id.autoCompleteDrzava), "Bosna i Hercegovina");
        choose(p.findViewById(R.id.autoCompleteGrad), "Sarajevo");
        choose(p.findViewById(R.id.autoCompleteZona), "Zona 1");
        // Paying twice checks that each tap starts its own SMS. The body is the plate upper-cased
        // with the space and hyphen removed: "sa 12-b" becomes "SA12B".
        for (int i = 0; i < 2; i++) {
            p.findViewById(R.id.btnPlati).performClick();
            Intent sms = shadowOf(p).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:8481", sms.getDataString());
            assertEquals("SA12B", sms.getStringExtra("sms_body"));
        }

        p.findViewById(R.id.imageParkingIstorija).performClick();
        Dialog history = dialogWith(R.id.rvParkingHistory);
        RecyclerView rv = history.findViewById(R.id.rvParkingHistory);
        assertEquals(2, rows(rv));
        assertEquals("sa 12-b (auto)", ((TextView) row(rv, 0).findViewById(R.id.tv2)).getText().toString());
        assertEquals("Bosna i Hercegovina, Sarajevo, Zona 1", ((TextView) row(rv, 1).findViewById(R.id.tv3)).getText().toString());
        // The two payments give two history rows, totalling 3,00 KM.
        assertEquals("Ukupno: 3,00KM", ((TextView) history.findViewById(R.id.tvUkupno)).getText().toString());
        history.findViewById(R.id.btnOK).performClick();

        // The last country, city and zone come back on the next visit.
        p.finish();
        ParkingActivity again = openParking(main);
        assertEquals("Sarajevo", text(again, R.id.autoCompleteGrad));
        assertEquals("Zona 1", text(again, R.id.autoCompleteZona));
    }

    @Test
    public void vehicleWithoutPlateOrZoneWithoutNumberIsRefused() {
        MainActivity main = login("tehno", "tehno123");
        ParkingActivity p = openParking(main);
        // A vehicle saved with an empty plate cannot pay, so a toast appears and no SMS intent is
        // started.
        saveVehicle("", "auto");
        p.findViewById(R.id.btnPlati).performClick();
        assertEquals("Nije moguće izvršiti plaćanje parkinga.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());

        // Clearing the toast record ensures that the second refusal is checked against its own
        // toast, not the earlier one.
        ShadowToast.reset();
        p.findViewById(R.id.imageVozila).performClick();
        Dialog editor = dialogWith(R.id.rvVozila);
        fill(editor.findViewById(R.id.rvVozila), 0, "BL 777", "kombi");
        editor.findViewById(R.id.btnOK).performClick();
        choose(p.findViewById(R.id.autoCompleteDrzava), "Srbija");
        choose(p.findViewById(R.id.autoCompleteGrad), "Novi Sad");
        // A valid plate still cannot pay in this zone. The tile's text is the same refusal.
        choose(p.findViewById(R.id.autoCompleteZona), "Zona 2");
        p.findViewById(R.id.btnPlati).performClick();
        assertEquals("Nije moguće izvršiti plaćanje parkinga.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        p.findViewById(R.id.imageParkingIstorija).performClick();
        // Neither refused payment wrote to history, so opening it gives the empty-history toast
        // instead of a dialog.
        waitUntil(() -> "Ne postoje zapisi u parking istoriji.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyDeleteEmptiesIt() {
        MainActivity main = login("tehno", "tehno123");
        ParkingActivity p = openParking(main);
        saveVehicle("BL 777", "kombi");
        p.findViewById(R.id.btnPlati).performClick();
        p.findViewById(R.id.imageParkingIstorija).performClick();
        Dialog history = dialogWith(R.id.rvParkingHistory);
        assertEquals(1, rows(history.findViewById(R.id.rvParkingHistory)));
        // Deleting closes the dialog with a toast, and history opened again is empty.
        history.findViewById(R.id.imageViewDelete).performClick();
        waitUntil(() -> !history.isShowing());
        assertEquals("Istorija parkinga je obrisana.", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.imageParkingIstorija).performClick();
        waitUntil(() -> "Ne postoje zapisi u parking istoriji.".equals(ShadowToast.getTextOfLatestToast()));
        // The icon can be tapped again.
        assertTrue(p.findViewById(R.id.imageParkingIstorija).isEnabled());
    }

    // ---- helpers ----

    private static ParkingActivity openParking(MainActivity main) {
        // The tap starts ParkingActivity, and next returns it so it can be driven.
        main.findViewById(R.id.imageParking).performClick();
        return next(main);
    }

    /** From the first-visit prompt: one vehicle entered in the editor and saved. */
    private static void saveVehicle(String plate, String opis) {
        // Goes through the first-visit prompt, so this fits only a screen that has no saved
        // vehicles yet.
        dialogWith(R.id.tvDialogText).findViewById(R.id.btnOK).performClick();
        Dialog editor = dialogWith(R.id.rvVozila);
        fill(editor.findViewById(R.id.rvVozila), 0, plate, opis);
        editor.findViewById(R.id.btnOK).performClick();
    }




    /**
     * Sets the plate and description in row i of the vehicle editor.
     */
    private static void fill(RecyclerView rv, int i, String plate, String opis) {
        ((TextView) row(rv, i).findViewById(R.id.editTextRegistracija)).setText(plate);
        ((TextView) row(rv, i).findViewById(R.id.editTextOpis)).setText(opis);
    }


    /** Picks an entry in a drop-down as a tap on its row would. */
    private static void choose(AutoCompleteTextView field, String item) {
        field.showDropDown();
        waitUntil(field::isPopupShowing);
        // AutoCompleteTextView does not expose its drop-down list, so its private mPopup field is
        // read by reflection to reach the ListView.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        int pos = -1;
        // Without a break the last match wins, which only matters if an entry is offered twice.
        for (int i = 0; i < list.getCount(); i++) if (item.equals(list.getItemAtPosition(i))) pos = i;
        // performItemClick needs a laid-out child view, so the entry must be among the rows on
        // screen, not just in the adapter.
        assertTrue(item + " not offered", pos >= 0 && pos < list.getChildCount());
        list.performItemClick(list.getChildAt(pos), pos, pos);
        assertEquals(item, field.getText().toString());
    }
}
