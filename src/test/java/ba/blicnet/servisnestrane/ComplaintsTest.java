/*
 * Drives the complaints screen end to end against the stub server: each test logs in, opens the
 * list from the side menu and checks what the rows show, how a resolved ticket is rated, and what
 * an error or an empty list produces. The helpers read a row's status text, its colour and a
 * child's visibility, so the assertions stay short.
 */
package ba.blicnet.servisnestrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.adapters.RVAdapterComplaintsList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Complaints and fault tickets, rating a resolved one; from the home screen's side menu. */
public class ComplaintsTest extends AppTest {


    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.txtStatus)).getText().toString();
    }

    private static int statusColour(View row) {
        return ((TextView) row.findViewById(R.id.txtStatus)).getCurrentTextColor();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void ticketsShowAndAResolvedOneIsRatedOnce() {
        MainActivity main = login("marko", "marko123");
        ComplaintsActivity complaints = fromSideMenu(main, R.id.status_zalbi);
        RecyclerView rv = complaints.findViewById(R.id.rvComplaintsList);
        waitUntil(() -> rv.getAdapter() != null);
        // The seeded account has three tickets: row 0 still open, row 1 resolved and not rated,
        // row 2 resolved and rated.
        assertEquals(3, rv.getAdapter().getItemCount());
        // A resolved status is shown in teal and an open one in orange; both colours are read
        // through the screen's own context.
        int teal = ContextCompat.getColor(complaints, R.color.teal_700), orange = ContextCompat.getColor(complaints, R.color.colorOrange);

        View open = row(rv, 0), unrated = row(rv, 1), rated = row(rv, 2);
        assertEquals("Tiket ID: 7002\nDatum: 02.12.2024 18:45\nStatus: U obradi\nTehničar će vas kontaktirati u roku od 24 sata.\n", texts(open));
        assertEquals(orange, statusColour(open));
        // Only a resolved, unrated ticket shows the rating questions and the message.
        assertEquals(View.GONE, visibility(open, R.id.ocjenaZadovoljstvaKorisnika));
        assertEquals("Status: Riješeno", status(unrated));
        assertEquals(teal, statusColour(unrated));
        assertEquals(View.VISIBLE, visibility(unrated, R.id.ocjenaZadovoljstvaKorisnika));
        assertEquals(View.VISIBLE, visibility(unrated, R.id.porukaZaKorisnika));
        assertEquals(teal, statusColour(rated));
        assertEquals(View.GONE, visibility(rated, R.id.ocjenaZadovoljstvaKorisnika));
        assertEquals(View.GONE, visibility(rated, R.id.porukaZaKorisnika));

        // A holder bound again, as a recycled one is, starts with no answers.
        unrated.findViewById(R.id.rbDa1).performClick();
        ((RVAdapterComplaintsList) rv.getAdapter()).onBindViewHolder((RVAdapterComplaintsList.StavkaViewHolder) rv.getChildViewHolder(unrated), 1);
        // Binding position 1 again onto the same holder must clear the answer clicked just before.
        assertFalse(((RadioButton) unrated.findViewById(R.id.rbDa1)).isChecked());

        unrated.findViewById(R.id.rbDa1).performClick();
        unrated.findViewById(R.id.rbNe2).performClick();
        // The reload after a successful rating installs a new adapter, which the wait below
        // detects.
        RecyclerView.Adapter<?> first = rv.getAdapter();
        unrated.findViewById(R.id.btnAktiviraj).performClick();
        // Two answers out of three are refused with this toast.
        assertEquals("Molimo odgovorite na sva pitanja", ShadowToast.getTextOfLatestToast());

        unrated.findViewById(R.id.rbDa3).performClick();
        unrated.findViewById(R.id.btnAktiviraj).performClick();
        waitUntil(() -> rv.getAdapter() != first);
        assertEquals("Hvala! Vaša ocjena za tiket 7001 je zabilježena.", ShadowToast.getTextOfLatestToast());
        // After the reload row 1 is still ticket 7001 but now rated, so its questions are hidden.
        View reloaded = row(rv, 1);
        assertEquals("Tiket ID: 7001", ((TextView) reloaded.findViewById(R.id.txtTicketId)).getText().toString());
        assertEquals(View.GONE, visibility(reloaded, R.id.ocjenaZadovoljstvaKorisnika));
    }

    @Test
    public void anErrorStatusClosesTheProgressAndIsSaid() throws Exception {
        MainActivity main = login("marko", "marko123");
        ComplaintsActivity complaints = fromSideMenu(main, R.id.status_zalbi);
        RecyclerView rv = complaints.findViewById(R.id.rvComplaintsList);
        waitUntil(() -> rv.getAdapter() != null);
        // The list loaded before the switch, so only the rating and its reload meet the refusing
        // server.
        serverRefuses();
        int before = ShadowToast.shownToastCount();
        View unrated = row(rv, 1);
        for (int id : new int[]{R.id.rbDa1, R.id.rbDa2, R.id.rbDa3}) unrated.findViewById(id).performClick();
        unrated.findViewById(R.id.btnAktiviraj).performClick();
        // The rating fails, then the reload after it.
        waitUntil(() -> ShadowToast.shownToastCount() == before + 2 && !ProgressHelper.isDialogVisible());
        assertEquals("Došlo je do greške.\nProvjerite Internet konekciju.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTicketsIsSaid() {
        MainActivity main = login("tehno", "tehno123");
        ComplaintsActivity complaints = fromSideMenu(main, R.id.status_zalbi);
        // This account has no tickets: a toast says so and no adapter is ever set.
        waitUntil(() -> "Nemate aktivnih prigovora.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) complaints.findViewById(R.id.rvComplaintsList)).getAdapter());
    }
}
