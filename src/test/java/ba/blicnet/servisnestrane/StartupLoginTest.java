/*
 * Covers start-up and login: the splash screen's sync of offers, categories and parking data into
 * the local database, then the login screen; wrong and right passwords; automatic login from
 * stored credentials; and the no-connection dialog the splash screen shows when the server cannot
 * be reached or answers with an error. The rows helper turns a DBAdapter cursor into text, and
 * shown turns a home-screen offer list into text, so that the tests can compare plain strings.
 */
package ba.blicnet.servisnestrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Start-up sync, auto-login, login and the home screen it opens. */
public class StartupLoginTest extends AppTest {

    /** Each row of the cursor as "col|col|...", one per line. */
    private static String rows(Cursor c) {
        // Joins columns with "|" and ends each row with "\n", e.g. a row of "8481" and "1,50KM"
        // becomes "8481|1,50KM\n". An empty cursor gives "". The cursor is closed before
        // returning, so callers must not use it again.
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
        c.close();
        return sb.toString();
    }


    /** The offer titles a home list shows once laid out. */
    private static String shown(Activity main, int rvId) {
        View root = main.getWindow().getDecorView();
        // A RecyclerView makes its item views only when laid out, so the whole window is measured
        // and laid out at a fixed 1080×2400 first; only rows that fit are created.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        // The newline-separated titles are joined with ';' after trimming, e.g. "Internet
        // 200;Internet 500".
        return texts((RecyclerView) main.findViewById(rvId)).trim().replace('\n', ';');
    }

    @Test
    public void startupSyncsOffersCategoriesAndParkingThenShowsLogin() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.btnPrijava).isShown());

        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // Each version table holds a single row: version 3 for offers and version 2 for parking.
        assertEquals("3\n", rows(db.getPromoPonudeLocalVersion()));
        assertEquals("2\n", rows(db.getParkingLocalVersion()));
        assertEquals("2|Televizija i usluge|2|2\n", rows(db.getPromoPonudeKatNaziv("2")));
        // columns land where DBAdapter reads them: id, active, naziv_skr, opis, cijena, slika, ordby, naziv, ..., hl, act_button_text
        String internet = rows(db.getPromoPonude("1", "PRIVATNI"));
        assertTrue(internet, internet.startsWith("1|Y|Internet 200|"));
        assertTrue(internet, internet.contains("|1|Optički internet 200/20 Mbps|1|1|1|https://www.example.com/ponude/internet-200|Saznaj više\n2|Y|Internet 500|"));
        assertEquals("Bosna i Hercegovina\nSrbija\n", rows(db.getParkingDrzave(null)));
        assertEquals("Banja Luka\nMostar\nSarajevo\n", rows(db.getParkingGradovi("Bosna i Hercegovina")));
        // The query for country, city and zone returns the parking number and its price.
        assertEquals("8481|1,50KM\n", rows(db.getParkingBrojICijenu("Bosna i Hercegovina", "Sarajevo", "Zona 1")));
        db.close();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensHome() {
        LoginActivity login = launch();
        ((TextView) login.findViewById(R.id.etUsername)).setText("marko");
        ((TextView) login.findViewById(R.id.etPassword)).setText("marko124");
        login.findViewById(R.id.btnPrijava).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Neispravno korisničko ime ili lozinka.", ShadowToast.getTextOfLatestToast());
        // A refused login keeps the login screen open and does not set logged_in.
        assertFalse(login.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("logged_in", false));

        ((TextView) login.findViewById(R.id.etPassword)).setText("marko123");
        login.findViewById(R.id.btnPrijava).performClick();
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        assertEquals("Marko Marković", text(main, R.id.txtNazivKorisnika));
        // The balance is split across views: "51," holds the whole part with its comma and "15"
        // the decimal part.
        assertEquals("51,", text(main, R.id.txtbalanceStr1));
        assertEquals("15", text(main, R.id.txtbalanceStr3));
        assertEquals("Internet", text(main, R.id.txtKat1));
        assertEquals("Internet 200;Internet 500", shown(main, R.id.rvposebnePonudeKat1));
        assertEquals("Uključenje na riječ;IPTV Plus", shown(main, R.id.rvposebnePonudeKat2));
        assertEquals("Supernova M;Telefon 0 KM", shown(main, R.id.rvposebnePonudeKat3));
    }

    @Test
    public void storedLoginLogsInByItselfUntilThePasswordNoLongerMatches() {
        // Logging in once stores the credentials, so the next launch goes straight to
        // MainActivity.
        Activity first = login("tehno", "tehno123");
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        assertEquals("TEHNO PLUS d.o.o.", text(main, R.id.txtNazivKorisnika));
        assertEquals("203,", text(main, R.id.txtbalanceStr1));
        assertEquals("Biznis internet", shown(main, R.id.rvposebnePonudeKat1));

        // Replaces the stored password hash with the MD5 of a different password. The stored login
        // no longer matches, so the launch stops at the login screen with the username filled in.
        PreferenceManager.getDefaultSharedPreferences(first).edit().putString("ulogovani_username_lozinka", Utils.md5("staro")).commit();
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        assertEquals("tehno", text(login, R.id.etUsername));
    }

    @Test
    public void noServerEndsInTheNoConnectionDialog() throws Exception {
        int closed;
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening
        // there, so the splash screen's connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("servisnestrane.server.url", "http://127.0.0.1:" + closed + "/");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Nema Internet konekcije.\nAplikacija će se ugasiti.", Shadows.shadowOf(dialog).getMessage().toString());
        // The splash screen starts no other activity; the dialog is its last screen.
        assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anErrorAnswerEndsInTheNoConnectionDialog() throws Exception {
        // Unlike the closed port above, the server answers here, but with an error, and this leads
        // to the same dialog.
        serverRefuses();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Nema Internet konekcije.\nAplikacija će se ugasiti.", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
