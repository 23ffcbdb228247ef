/*
 * Robolectric tests that drive the home screen through its taps and check what reaches the user.
 * Each test logs in through the shared base class and clicks views. It then waits on dialogs,
 * toasts, popup menus and started intents, because answers from the test server arrive
 * asynchronously. Stopping `server` partway through a test is how connection loss is simulated.
 * The private helpers poll Robolectric's shadow registries and return the newest dialog, intent or
 * toast, so several tests depend on a fresh item replacing the previous one.
 */
package ba.blicnet.servisnestrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import ba.blicnet.servisnestrane.adapters.RVAdapterRacuniUplate;
import ba.blicnet.servisnestrane.model.response.Results;

/** Invoices, e-invoice, support call, offers, side menu — from the home screen. */
public class HomeScreenTest extends AppTest {


    /** Waits until the requests behind a dialog are answered: no other dialog (spinner) shows. */
    private static void onlyShowing(Dialog d) {
        // Any other dialog still showing counts as pending work, so this returns only once
        // everything except d has closed.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(x -> x != d && x.isShowing()));
    }


    /**
     * Polls the activity's queue of started intents until one appears. The one-element array
     * carries the value out of the lambda, which cannot assign a local variable.
     */
    private static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so callers can use startsWith or
     * equals inside waitUntil without a null check.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Balance worked through: 42.30 + 45.90 + 51.15 + 6.00 = 145.35 is invoiced and 42.30 + 51.90
     * = 94.20 is paid, which leaves the 51,15 shown. Four invoices and two payments give the six
     * rows.
     */
    @Test
    public void invoicesAndPaymentsWithTotalAndPdf() throws Exception {
        MainActivity main = login("marko", "marko123");
        main.findViewById(R.id.txtbalanceStr1).performClick();
        Dialog d = dialogWith(R.id.rvRacuniiUplate);
        // 42.30 + 45.90 + 51.15 + 6.00 invoiced, 42.30 + 51.90 paid
        assertEquals("Ukupno: 51,15KM", ((TextView) d.findViewById(R.id.tvUkupno)).getText().toString());
        RecyclerView rv = d.findViewById(R.id.rvRacuniiUplate);
        assertEquals(6, rv.getAdapter().getItemCount());
        View first = row(rv, 0); // newest first: the December invoice
        assertEquals("05.12.2024", ((TextView) first.findViewById(R.id.tVDate)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tVRacunIznos)).getText().toString().matches("51[.,]15KM"));
        assertNotNull(((ImageView) first.findViewById(R.id.iVDownloadPDF)).getDrawable());

        // Tapping an invoice row with a PDF downloads it into the app's files dir and opens it
        // through the app's FileProvider authority with read permission granted, so a PDF viewer
        // can read it.
        first.findViewById(R.id.cvRacuni).performClick();
        Intent view = started(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("ba.blicnet.servisnestrane.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file name and the invoice number and amount inside the body tie the stored PDF
        // to this December invoice. ISO-8859-1 maps each byte to one char, so binary PDF content
        // reads without decoding errors.
        File pdf = new File(main.getFilesDir(), "202412R-100234-12.pdf");
        String body = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(body.startsWith("%PDF") && body.contains("R-2024-12-100234") && body.contains("51,15 KM"));

        // the second tap opens the saved file without asking the server
        server.stop();
        // Opening the same URI again with the server stopped shows that the cached file is reused
        // rather than downloaded again.
        first.findViewById(R.id.cvRacuni).performClick();
        assertEquals(view.getData(), started(main).getData());
    }

    /**
     * Row 1 is a payment and row 2 is an invoice without a PDF. Each gets a type icon and no
     * download icon, and tapping either one must start nothing.
     */
    @Test
    public void paymentsAndInvoicesWithoutPdfOpenNothing() {
        MainActivity main = login("marko", "marko123");
        main.findViewById(R.id.txtTrenutnoStanjeRacuna).performClick();
        Dialog d = dialogWith(R.id.rvRacuniiUplate);
        RecyclerView rv = d.findViewById(R.id.rvRacuniiUplate);
        View payment = row(rv, 1), noPdf = row(rv, 2);
        assertEquals("25.11.2024", ((TextView) payment.findViewById(R.id.tVDate)).getText().toString());
        assertEquals("", ((TextView) payment.findViewById(R.id.tVRacunIznos)).getText().toString());
        assertTrue(((TextView) payment.findViewById(R.id.tVUplataIznos)).getText().toString().matches("51[.,]90KM"));
        assertEquals(R.drawable.ic_coins, shadowOf(((ImageView) payment.findViewById(R.id.iVTip)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) payment.findViewById(R.id.iVDownloadPDF)).getDrawable());
        assertTrue(((TextView) noPdf.findViewById(R.id.tVRacunIznos)).getText().toString().matches("6[.,]00KM"));
        assertEquals(R.drawable.ic_invoice, shadowOf(((ImageView) noPdf.findViewById(R.id.iVTip)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) noPdf.findViewById(R.id.iVDownloadPDF)).getDrawable());

        payment.findViewById(R.id.cvRacuni).performClick();
        noPdf.findViewById(R.id.cvRacuni).performClick();
        // a PDF that can't be fetched: the spinner closes, nothing opens
        server.stop();
        // Row 0 does have a PDF, but with the server stopped the download fails. The checks that
        // follow cover all three taps: no activity was queued and no file was written.
        row(rv, 0).findViewById(R.id.cvRacuni).performClick();
        onlyShowing(d);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, main.getFilesDir().list().length);
        // a record with a short date, bound to a used row, leaves none of that row's values
        RecyclerView.ViewHolder used = rv.findViewHolderForAdapterPosition(2);
        new RVAdapterRacuniUplate(List.of(new Gson().fromJson("{datum:'2024',iznos:'1000',tip:'racun',filename:'a.pdf'}", Results.class)), main)
                .onBindViewHolder((RVAdapterRacuniUplate.StavkaViewHolder) used, 0);
        assertEquals("", texts(used.itemView));
        assertNull(((ImageView) used.itemView.findViewById(R.id.iVTip)).getDrawable());
        d.findViewById(R.id.btnOK).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * An e-invoice round trip on one account: the stored address loads, is changed and saved, is
     * then switched off, and a third opening shows it cleared.
     */
    @Test
    public void eInvoiceShowsStoredAddressAndSwitchesOnAndOff() {
        MainActivity main = login("marko", "marko123");
        main.findViewById(R.id.imageRacun).performClick();
        Dialog d = dialogWith(R.id.switch1);
        EditText email = d.findViewById(R.id.editTextemail);
        SwitchCompat sw = d.findViewById(R.id.switch1);
        waitUntil(() -> email.getText().length() > 0);
        assertEquals("marko.markovic@example.com", email.getText().toString());
        assertTrue(sw.isChecked() && sw.isEnabled());

        // The switch follows the address field as it is typed. An incomplete address such as
        // "marko@" disables it, and a well-formed one enables it again.
        email.setText("marko@");
        assertFalse(sw.isEnabled());
        email.setText("novi.marko@example.com");
        assertTrue(sw.isEnabled());
        d.findViewById(R.id.btnOK).performClick();
        waitUntil(() -> toast().startsWith("Uspješno ste aktivirali uslugu slanja računa na email novi.marko@example.com"));

        // switched off: the address is cleared on the server
        main.findViewById(R.id.imageRacun).performClick();
        // A new dialog fetches the address again, so waiting for the updated value confirms that
        // the server kept it.
        Dialog d2 = dialogWith(R.id.switch1);
        waitUntil(() -> ((EditText) d2.findViewById(R.id.editTextemail)).getText().toString().equals("novi.marko@example.com"));
        ((SwitchCompat) d2.findViewById(R.id.switch1)).setChecked(false);
        d2.findViewById(R.id.btnOK).performClick();
        waitUntil(() -> toast().startsWith("Isključili ste uslugu"));

        main.findViewById(R.id.imageRacun).performClick();
        Dialog d3 = dialogWith(R.id.switch1);
        waitUntil(() -> !d3.findViewById(R.id.switch1).isEnabled());
        assertEquals("", ((EditText) d3.findViewById(R.id.editTextemail)).getText().toString());
        assertFalse(((SwitchCompat) d3.findViewById(R.id.switch1)).isChecked());
    }

    /**
     * The server holds "nema" for this account, which the dialog shows as an empty field with the
     * switch disabled.
     */
    @Test
    public void eInvoiceInvalidAddressIsRefusedAndConnectionLossClosesTheDialog() {
        MainActivity main = login("tehno", "tehno123");
        main.findViewById(R.id.imageRacun).performClick();
        Dialog d = dialogWith(R.id.switch1);
        EditText email = d.findViewById(R.id.editTextemail);
        SwitchCompat sw = d.findViewById(R.id.switch1);
        onlyShowing(d);
        assertEquals("", email.getText().toString()); // "nema" on the server
        assertFalse(sw.isEnabled());
        // switched on for a valid address, then the address spoilt: the server refuses it
        email.setText("racuni@tehnoplus.example.com");
        sw.setChecked(true);
        email.setText("racuni@tehnoplus");
        assertFalse(sw.isEnabled());
        d.findViewById(R.id.btnOK).performClick();
        waitUntil(() -> toast().equals("Neispravna email adresa."));
        assertTrue(main.findViewById(R.id.imageRacun).isEnabled());

        main.findViewById(R.id.imageRacun).performClick();
        Dialog d2 = dialogWith(R.id.switch1);
        onlyShowing(d2);
        assertEquals("", ((EditText) d2.findViewById(R.id.editTextemail)).getText().toString());
        d2.findViewById(R.id.btnCancel).performClick();
        assertFalse(d2.isShowing());

        // With the server stopped, the icon becomes tappable again. The next tap builds a fresh
        // e-invoice dialog, which is then closed with a connection toast, and the icon is left
        // enabled for another try.
        server.stop();
        waitUntil(() -> main.findViewById(R.id.imageRacun).isEnabled());
        main.findViewById(R.id.imageRacun).performClick();
        waitUntil(() -> toast().equals("Problem sa Internet konekcijom."));
        assertTrue(ShadowDialog.getLatestDialog() != d2 && ShadowDialog.getLatestDialog().findViewById(R.id.switch1) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.findViewById(R.id.imageRacun).isEnabled());
    }

    /**
     * The support dialog starts with the first number selected. Cancel dials nothing, and the
     * phone icon must be re-enabled before a second tap opens a new dialog.
     */
    @Test
    public void callSupportDialsTheChosenNumber() {
        MainActivity main = login("marko", "marko123");
        main.findViewById(R.id.ivPhone).performClick();
        Dialog first = dialogWith(R.id.rb2);
        assertTrue(((RadioButton) first.findViewById(R.id.rb1)).isChecked());
        first.findViewById(R.id.btnCancel).performClick();
        assertFalse(first.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        waitUntil(() -> main.findViewById(R.id.ivPhone).isEnabled());

        main.findViewById(R.id.ivPhone).performClick();
        // Waiting for a dialog other than `first` keeps the lookup from returning the dialog that
        // was just cancelled.
        waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        Dialog d = dialogWith(R.id.rb2);
        d.findViewById(R.id.rb2).performClick();
        d.findViewById(R.id.btnOK).performClick();
        // The dial intent comes from the second radio option; ACTION_DIAL only fills in the dialer
        // and does not place the call.
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15555550101", dial.getDataString());
        assertFalse(d.isShowing());
        assertTrue(main.findViewById(R.id.ivPhone).isEnabled());
    }

    /**
     * The second category header opens its offers dialog. Its second row opens a PromotionActivity
     * with title, description, price and a loaded bitmap image.
     */
    @Test
    public void categoryDialogOffersAndActivation() {
        MainActivity main = login("marko", "marko123");
        main.findViewById(R.id.txtKat2).performClick();
        Dialog d = dialogWith(R.id.rvPromotions);
        assertEquals("Televizija i usluge", ((TextView) d.findViewById(R.id.tvPromotions)).getText().toString());
        RecyclerView rv = d.findViewById(R.id.rvPromotions);
        assertEquals(2, rv.getAdapter().getItemCount());
        View iptv = row(rv, 1);
        assertEquals("IPTV Plus", ((TextView) iptv.findViewById(R.id.textViewNaslov)).getText().toString());
        iptv.findViewById(R.id.cvPonude).performClick();
        PromotionActivity promo = next(main);
        assertEquals("IPTV Plus", ((TextView) promo.findViewById(R.id.txtNazivForme)).getText().toString());
        assertEquals("IPTV Plus paket", ((TextView) promo.findViewById(R.id.txtNazivPromocije)).getText().toString());
        assertTrue(((TextView) promo.findViewById(R.id.txtOpisPromocije)).getText().toString().startsWith("Više od 150 kanala"));
        assertEquals("Cijena usluge: 19,90 KM", ((TextView) promo.findViewById(R.id.txtCijenaPromocije)).getText().toString());
        assertTrue(((ImageView) promo.findViewById(R.id.imageSlikaPromocije)).getDrawable() instanceof BitmapDrawable);

        // "nema" link: the activation goes to the server, which answers with its message
        promo.findViewById(R.id.btnPlati).performClick();
        waitUntil(() -> toast().contains("IPTV Plus paket"));
        assertTrue(toast().startsWith("Zahtjev za aktivaciju usluge"));
        promo.findViewById(R.id.btnPlati).performClick();
        waitUntil(() -> toast().contains("već je zaprimljen"));
        server.stop();
        promo.findViewById(R.id.btnPlati).performClick();
        waitUntil(() -> toast().equals("Aktivacija usluge nije uspjela.\nProvjerite Internet konekciju."));

        // the headers stay disabled until the dialog is closed
        assertFalse(main.findViewById(R.id.txtKat2).isEnabled());
        d.findViewById(R.id.btnOK).performClick();
        assertFalse(d.isShowing());
        assertTrue(main.findViewById(R.id.txtKat1).isEnabled() && main.findViewById(R.id.txtKat2).isEnabled());
    }

    /**
     * An offer from the home list that carries a link shows "Saznaj više", and its button opens
     * the link with ACTION_VIEW instead of sending an activation.
     */
    @Test
    public void homeListOfferWithLinkOpensIt() {
        MainActivity main = login("marko", "marko123");
        RecyclerView rv1 = main.findViewById(R.id.rvposebnePonudeKat1);
        row(rv1, 0).findViewById(R.id.cvPonude).performClick();
        PromotionActivity promo = next(main);
        assertEquals("Saznaj više", ((TextView) promo.findViewById(R.id.btnPlati)).getText().toString());
        promo.findViewById(R.id.btnPlati).performClick();
        Intent link = started(promo);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://www.example.com/ponude/internet-"));
    }

    /** Opens the side menu from the screen's bottom bar, taps the entry, gives what it starts. */
    private static Intent menuEntry(Activity screen, String entry) {
        // The popup that was newest before the tap is kept, so the wait below only ends when a new
        // popup appears. Otherwise an earlier entry's popup would be reused.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu[] popup = new PopupMenu[1];
        waitUntil(() -> screen.findViewById(R.id.bottom_menu).isEnabled());
        screen.findViewById(R.id.bottom_menu).performClick();
        waitUntil(() -> (popup[0] = ShadowPopupMenu.getLatestPopupMenu()) != before);
        // Every screen that uses this helper must offer the same eight-entry menu.
        assertEquals(8, popup[0].getMenu().size());
        // The entry is looked up by resource name, and the menu's listener is called with that
        // item directly, which is the code path a real tap on the row would take.
        int id = screen.getResources().getIdentifier(entry, "id", screen.getPackageName());
        shadowOf(popup[0]).getOnMenuItemClickListener().onMenuItemClick(popup[0].getMenu().findItem(id));
        // Closing the popup after the click leaves nothing open when the next entry opens its own
        // popup.
        popup[0].dismiss();
        return started(screen);
    }

    @Test
    public void sideMenuOpensEveryEntry() {
        // Each of the four social entries must open its own page with ACTION_VIEW. The in-app
        // screens follow for buyer 100234.
        MainActivity main = login("marko", "marko123");
        String[][] links = {{"facebook", "https://www.facebook.com/examplecompany"}, {"instagram", "https://www.instagram.com/examplecompany"},
                {"youtube", "https://www.youtube.com/examplecompany"}, {"linkedin", "https://www.linkedin.com/company/examplecompany"}};
        for (String[] link : links) {
            Intent in = menuEntry(main, link[0]);
            assertEquals(Intent.ACTION_VIEW, in.getAction());
            assertEquals(link[1], in.getDataString());
        }
        screensFromMenu(main, "100234");
    }

    @Test
    public void sideMenuFromMobileInfoOpensTheSameScreens() {
        // The mobile info screen carries the same menu, and its screens must get the second
        // account's buyer id, 100512.
        MainActivity main = login("tehno", "tehno123");
        main.findViewById(R.id.bottom_mobile).performClick();
        MobileInfoActivity mobile = next(main);
        screensFromMenu(mobile, "100512");
    }

    /** The menu's screens get the logged-in buyer and key; ukljucenje_na_rijec shows offer 3, which activates. */
    private static void screensFromMenu(Activity screen, String buyerId) {
        // For each in-app screen, the started intent must name the right class and carry the
        // logged-in buyer id and a key that ends in the MD5 of the logged-in user name.
        String[][] screens = {{"privacy_form", PrivacyActivity.class.getName()}, {"prijava_smetnje", PrijavaSmetnjeActivity.class.getName()},
                {"status_zalbi", ComplaintsActivity.class.getName()}};
        for (String[] sc : screens) {
            Intent in = menuEntry(screen, sc[0]);
            assertEquals(sc[1], in.getComponent().getClassName());
            assertEquals(buyerId, in.getStringExtra("BUYER_ID"));
            assertTrue(in.getStringExtra("APP_KEY").endsWith(Utils.md5(MainActivity.ulogovaniUserName)));
        }
        Intent offer = menuEntry(screen, "ukljucenje_na_rijec");
        // The started intent is only recorded, not launched, so the offer screen is built from it
        // explicitly to check the content and the activation.
        PromotionActivity promo = Robolectric.buildActivity(PromotionActivity.class, offer).setup().get();
        assertEquals("Uključenje na riječ", ((TextView) promo.findViewById(R.id.txtNazivPromocije)).getText().toString());
        assertEquals("Aktiviraj", ((TextView) promo.findViewById(R.id.btnPlati)).getText().toString());
        promo.findViewById(R.id.btnPlati).performClick();
        waitUntil(() -> toast().equals("Zahtjev za aktivaciju usluge \"Uključenje na riječ\" je zaprimljen. Kontaktiraćemo vas uskoro."));
    }
}
