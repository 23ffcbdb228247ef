/*
 * Lets the user pick a vehicle and a country, city and zone, then pays parking by opening an SMS
 * to the zone's number with the plate as the message body. Vehicles, zones, prices and payment
 * history come from a local database through DBAdapter, while the last chosen vehicle, country,
 * city and zone are kept in default SharedPreferences. The country, city and zone lists cascade:
 * each loader fills its dropdown, picks an entry and then calls the next loader for the chosen
 * parent. Dialogs edit the vehicle list in memory and write it back on OK, and list the payment
 * history with a total and a delete action.
 */
package ba.blicnet.servisnestrane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.adapters.RVAdapterParkingCars;
import ba.blicnet.servisnestrane.adapters.RVAdapterParkingHistory;
import ba.blicnet.servisnestrane.model.response.ParkingHistory;
import ba.blicnet.servisnestrane.model.response.VozilaStavka;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements both adapter callback interfaces; only deleteVoziloClick is defined here and it edits
 * the in-memory vehicle list behind the vehicle dialog.
 */
public class ParkingActivity extends AppCompatActivity implements RVAdapterParkingCars.RVAdapterItemInterface, RVAdapterParkingHistory.RVAdapterItemInterface {

    /**
     * Holds the dropdown text "REGISTRACIJA (Opis)", not the bare plate; platiParking cuts the
     * plate out of it.
     */
    private String selectedVozilo;
    /**
     * Current country, city and zone; each loader overwrites its own field and the next loader
     * reads it as the parent filter.
     */
    private String selectedDrzava;
    private String selectedGrad;
    private String selectedZona;

    private AutoCompleteTextView autoCompleteRegistracija;
    private AutoCompleteTextView autoCompleteDrzava;
    private AutoCompleteTextView autoCompleteGrad;
    private AutoCompleteTextView autoCompleteZona;
    private TextView txtDisclaimer;
    private ImageView imageVozila;
    private ImageView imageParkingIstorija;
    private ImageView btnBack;
    private Button btnPlati;

    private ArrayAdapter<String> adapterRegistracije;
    private ArrayAdapter<String> adapterDrzave;
    private ArrayAdapter<String> adapterGradovi;
    private ArrayAdapter<String> adapterZone;

    /**
     * Rebuilt from the database by loadParkingHistoryFromDatabase after each payment and after the
     * history is deleted.
     */
    private ArrayList<ParkingHistory> parkingHistories;
    /**
     * Working copy of the vehicles; the vehicle dialog adds and removes entries here, and only OK
     * writes it to the database.
     */
    private ArrayList<VozilaStavka> vozilaStavkas;

    private RecyclerView rvParkingHistory;
    private LinearLayoutManager llmParkingHistory;
    private RVAdapterParkingHistory adapterParkingHistory;

    ImageView dialogImageViewAdd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent status and navigation bars
        // show the gradient window background behind them.
        Window window = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.gradient_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);//here you set your drawable as window background

        setContentView(R.layout.activity_parking);


        // assignViews must run first because every loader below writes into the views it looks up.
        assignViews();
        // Builds the full country, city and zone cascade once, so the fields hold values before
        // nadjiZadnjuZonu uses them as defaults for the saved preferences.
        loadDrzave("ffdfdfd");
        nadjiZadnjuZonu();
        // Listeners are set before loading vehicles because an empty vehicle table opens
        // showDialogCancel, whose OK button calls imageVozila.performClick().
        setOnclickListeners();
        loadParkingHistoryFromDatabase();
        loadVozilaFromDatabase();
   }

    /**
     * Replaces parkingHistories with one entry per history row, reading columns 1 to 8 and
     * skipping column 0.
     */
    private void loadParkingHistoryFromDatabase(){
        DBAdapter db = new DBAdapter(this);
        parkingHistories = new ArrayList<>();
        db.open();
        Cursor cursor = db.getParkingHistory();
        // moveToFirst returns false on an empty table, so the list stays empty and the do-while
        // body is never run.
        if (cursor.moveToFirst()) {
            do {
                ParkingHistory temp = new  ParkingHistory(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8));
                parkingHistories.add(temp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * Reloads vehicles from the database and either prompts for a first vehicle or restores the
     * saved selection into the dropdown.
     */
    private void loadVozilaFromDatabase(){
        DBAdapter db = new DBAdapter(this);
        vozilaStavkas = new ArrayList<>();
        db.open();
        Cursor cursor = db.getVozila();
        if (cursor.moveToFirst()) {
            do {
                VozilaStavka temp = new  VozilaStavka(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2));
                vozilaStavkas.add(temp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // With no vehicles the dropdown is left unfilled, which is also why loadVozilaIntoView,
        // which reads index 0, is only reached when the list has entries.
        if(vozilaStavkas.size() == 0){
            showDialogCancel("Parking", "Da biste koristili servis, potrebno je da unesete registarsku oznaku bar jednog vozila. \nRegistarsku oznaku je potrebno unijeti identično kao na registarskoj tablici.");
        }else{
            // The saved choice falls back to the current selectedVozilo; on first run both are
            // null and loadVozilaIntoView ends up on the first vehicle.
            String spVozilo = PreferenceManager.getDefaultSharedPreferences(this).getString("parking_selected_vozilo", selectedVozilo);
            selectedVozilo = spVozilo;
            loadVozilaIntoView(spVozilo);
        }
    }

    /**
     * Writes the list back by deleting every vehicle row and inserting each entry in list order,
     * then reloads so the dropdown and list show what was stored.
     */
    private void saveVozilaToDatabase(){
        DBAdapter db = new DBAdapter(this);
        db.open();
        db.deleteVozila();
        for (int i=0; i<vozilaStavkas.size(); i++){
            String regstracija = vozilaStavkas.get(i).Registracija;
            String opis = vozilaStavkas.get(i).Opis;
            db.insertintoVozila(regstracija, opis);
        }
        db.close();
        loadVozilaFromDatabase();
    }

    /**
     * Fills the plate dropdown with "Registracija (Opis)" strings and selects the entry equal,
     * ignoring case, to spVozilo, else the first entry.
     */
    private void loadVozilaIntoView(String spVozilo){
        int odabrani = 0;
        ArrayList<String> spinnerArray =  new ArrayList<String>();
        for (int i=0; i<vozilaStavkas.size(); i++){
           spinnerArray.add(vozilaStavkas.get(i).Registracija + " ("+ vozilaStavkas.get(i).Opis +")");
        }
        adapterRegistracije = new ArrayAdapter<String>(this, R.layout.dropdown_box, spinnerArray);
        autoCompleteRegistracija.setAdapter(adapterRegistracije);
        autoCompleteRegistracija.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {
                // Persisting on each pick means the next loadVozilaFromDatabase, including the one
                // after saving the vehicle dialog, restores this vehicle.
                selectedVozilo = parent.getItemAtPosition(pos).toString();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ParkingActivity.this);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("parking_selected_vozilo", selectedVozilo);
                edit.commit();
            }
        });

        // The loop keeps the last match, so with duplicate labels the later one wins; no match,
        // including a null spVozilo, leaves index 0.
        for (int i=0; i<vozilaStavkas.size(); i++){
            if((vozilaStavkas.get(i).Registracija + " ("+ vozilaStavkas.get(i).Opis +")").equalsIgnoreCase(spVozilo)){
                odabrani = i;
            }
        }
        selectedVozilo = vozilaStavkas.get(odabrani).Registracija + " ("+ vozilaStavkas.get(odabrani).Opis +")";
        autoCompleteRegistracija.setText(selectedVozilo);
        // setText starts filtering by the new text; filtering with null resets the adapter so the
        // dropdown shows every vehicle again.
        adapterRegistracije.getFilter().filter(null);
    }

    private void assignViews(){
        autoCompleteRegistracija = findViewById(R.id.autoCompleteRegistracija);
        autoCompleteDrzava = findViewById(R.id.autoCompleteDrzava);
        autoCompleteGrad = findViewById(R.id.autoCompleteGrad);
        autoCompleteZona = findViewById(R.id.autoCompleteZona);
        txtDisclaimer = findViewById(R.id.txtDisclaimer);

        // Two trailing newlines give the scrolled disclaimer blank space after its last line.
        txtDisclaimer.setText(txtDisclaimer.getText() + "\n\n");
        txtDisclaimer.setMovementMethod(new ScrollingMovementMethod());
        // Asking the parent not to intercept lets the disclaimer scroll by itself inside a
        // scrolling layout; returning false still passes the event to the movement method.
        txtDisclaimer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txtDisclaimer.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        imageParkingIstorija = findViewById(R.id.imageParkingIstorija);
        imageVozila = findViewById(R.id.imageVozila);
        btnBack = findViewById(R.id.btnBack);
        btnPlati = findViewById(R.id.btnPlati);
    }

    private void setOnclickListeners(){
        // Each image button disables itself, scales to 1.05 over 200 ms and back over 100 ms, then
        // opens its dialog; it is enabled again only when that dialog closes, so repeated taps
        // cannot open two dialogs.
        imageVozila.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageVozila.setEnabled(false);
                imageVozila.animate().scaleX(1.05f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageVozila.animate().scaleX(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showDialogVozila();
                            }
                        });

                    }
                });
            }
        });

        imageParkingIstorija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageParkingIstorija.setEnabled(false);
                imageParkingIstorija.animate().scaleX(1.05f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageParkingIstorija.animate().scaleX(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showDialogParkingIstorija();
                        }});
                    }
                });
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnPlati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platiParking();
            }
        });
    }

    /**
     * Builds the plate from selectedVozilo, looks up the number and price for the chosen country,
     * city and zone, opens an SMS and records the payment.
     */
    private void platiParking(){
        DBAdapter db = new DBAdapter(this);
        try{
            // Takes the text before "(", trims, upper-cases and strips every non-alphanumeric
            // character: "bl 123-ab (Golf)" becomes "BL123AB"; a value without "(" makes substring
            // throw, which the catch below turns into the warning toast.
            String registracija = selectedVozilo.substring(0, selectedVozilo.indexOf("(")).trim().toUpperCase().replaceAll("[[^a-zA-Z0-9]]", "");

            db.open();
            Cursor cursor = db.getParkingBrojICijenu(selectedDrzava, selectedGrad, selectedZona);
            String broj = null;
            String cijena = null;
            // With several matching rows the loop leaves the last row's number and price; with
            // none, "-9" marks that no number exists.
            if (cursor.moveToFirst()) {
                do {
                    broj = cursor.getString(0);
                    cijena = cursor.getString(1);
                } while (cursor.moveToNext());
            }else{
                broj = "-9";
                cijena = "-9";
            }
            cursor.close();
            // Payment is refused when no number was found or nothing alphanumeric remained of the
            // plate.
            if(broj.equalsIgnoreCase("-9") || registracija.equalsIgnoreCase("")){
                Toasty.warning(this, "Nije moguće izvršiti plaćanje parkinga.").show();
            }else {
                // ACTION_SENDTO with an smsto: URI opens an SMS app addressed to the number, with
                // the plate prefilled via the sms_body extra; the message is sent by the user
                // there.
                Uri uri = Uri.parse("smsto:" + broj);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", registracija);
                startActivity(intent);

                //SAVE
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                String datumVrijeme = sdf.format(new Date());

                // The location is saved only after a payment is started, so nadjiZadnjuZonu
                // restores the last location that was paid for.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("parking_selected_drzava", selectedDrzava);
                edit.putString("parking_selected_grad", selectedGrad);
                edit.putString("parking_selected_zona", selectedZona);
                edit.commit();

                // The third history column gets null here; after the insert the in-memory history
                // is reloaded so the history dialog and its total include this payment.
                db.insertintoParkingHistory(datumVrijeme, selectedVozilo, null, selectedDrzava, selectedGrad, selectedZona, broj, cijena);
                loadParkingHistoryFromDatabase();
            }
        }catch (Exception e){
            Toasty.warning(this, "Nije moguće izvršiti plaćanje parkinga.").show();
        }finally{
            // Runs on both paths, including after a failed lookup or an exception.
            db.close();
        }
    }

    /**
     * Fills the country dropdown with every country, selects spSelectedDrzava ignoring case or the
     * first entry, then rebuilds the cities for it.
     */
    private void loadDrzave(String spSelectedDrzava){
        int odabrani = 0;
        DBAdapter db = new DBAdapter(this);
        ArrayList<String> spinnerArray =  new ArrayList<String>();
        db.open();
        Cursor cursor = db.getParkingDrzave(null);

        if (cursor.moveToFirst()) {
            do {
                spinnerArray.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        adapterDrzave = new ArrayAdapter<String>(this, R.layout.dropdown_box, spinnerArray);
        autoCompleteDrzava.setAdapter(adapterDrzave);
        autoCompleteDrzava.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {
                selectedDrzava = parent.getItemAtPosition(pos).toString();
                // Passing the old city keeps it selected if the new country also lists it;
                // otherwise loadGradovi falls back to the first city.
                loadGradovi(selectedGrad);
            }
        });

        for (int i=0; i<spinnerArray.size(); i++){
            if(spinnerArray.get(i).equalsIgnoreCase(spSelectedDrzava)){
                odabrani = i;
            }
        }
        // odabrani starts at 0, so the query must return at least one country for this get to find
        // an element.
        selectedDrzava = spinnerArray.get(odabrani);
        autoCompleteDrzava.setText(selectedDrzava);
        adapterDrzave.getFilter().filter(null);
        loadGradovi(selectedGrad);
    }

    /**
     * Fills the city dropdown for selectedDrzava, selects spSelectedGrad or the first city, then
     * rebuilds the zones for it.
     */
    private void loadGradovi(String spSelectedGrad){
        int odabrani = 0;
        DBAdapter db = new DBAdapter(this);
        ArrayList<String> spinnerArray =  new ArrayList<String>();
        db.open();
        Cursor cursor = db.getParkingGradovi(selectedDrzava);
        if (cursor.moveToFirst()) {
            do {
                spinnerArray.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        adapterGradovi = new ArrayAdapter<String>(this, R.layout.dropdown_box, spinnerArray);
        autoCompleteGrad.setAdapter(adapterGradovi);
        autoCompleteGrad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {
                selectedGrad = parent.getItemAtPosition(pos).toString();
                // As with countries, the previous zone survives only if the new city offers it.
                loadZone(selectedZona);
            }
        });

        for (int i=0; i<spinnerArray.size(); i++){
            if(spinnerArray.get(i).equalsIgnoreCase(spSelectedGrad)){
                odabrani = i;
            }
        }
        selectedGrad = spinnerArray.get(odabrani);
        autoCompleteGrad.setText(selectedGrad);
        adapterGradovi.getFilter().filter(null);
        loadZone(selectedZona);
    }

    /**
     * Last stage of the cascade: lists the zones for selectedGrad and selects spSelectedZona, else
     * the first zone; no further loader follows.
     */
    private void loadZone(String spSelectedZona){
        int odabrani = 0;
        DBAdapter db = new DBAdapter(this);
        ArrayList<String> spinnerArray =  new ArrayList<String>();
        db.open();
        Cursor cursor = db.getParkingZone(selectedGrad);
        if (cursor.moveToFirst()) {
            do {
                spinnerArray.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        adapterZone = new ArrayAdapter<String>(this, R.layout.dropdown_box, spinnerArray);
        autoCompleteZona.setAdapter(adapterZone);
        autoCompleteZona.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {
                selectedZona = parent.getItemAtPosition(pos).toString();
            }
        });

        for (int i=0; i<spinnerArray.size(); i++){
            if(spinnerArray.get(i).equalsIgnoreCase(spSelectedZona)){
                odabrani = i;
            }
        }
        selectedZona = spinnerArray.get(odabrani);
        autoCompleteZona.setText(selectedZona);
        adapterZone.getFilter().filter(null);
    }

    /**
     * Reads the saved country, city and zone, falling back to the values set by the first cascade
     * in onCreate, and rebuilds the cascade so the saved ones are selected where they still exist.
     */
    private void nadjiZadnjuZonu(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        selectedDrzava = prefs.getString("parking_selected_drzava", selectedDrzava);

        selectedGrad = prefs.getString("parking_selected_grad", selectedGrad);

        selectedZona = prefs.getString("parking_selected_zona", selectedZona);

        loadDrzave(selectedDrzava);
    }

    private void showDialogParkingIstorija(){
        // With no history the button is enabled again right away, since no dialog will do it.
        if(parkingHistories.size() == 0){
            Toasty.info(this, "Ne postoje zapisi u parking istoriji.").show();
            imageParkingIstorija.setEnabled(true);
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_parking_history);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rvParkingHistory = dialog.findViewById(R.id.rvParkingHistory);
        llmParkingHistory = new LinearLayoutManager(this);
        rvParkingHistory.setLayoutManager(llmParkingHistory);

        adapterParkingHistory = new RVAdapterParkingHistory(parkingHistories, this);
        rvParkingHistory.setAdapter(adapterParkingHistory);
        float ukupna_cijena = 0.0f;
        // Each price has "KM" and "," removed before parsing: "1,50KM" becomes 150 and "2,00KM"
        // becomes 200, a sum of 350.
        for (int i=0;i<parkingHistories.size();i++){
            ukupna_cijena = ukupna_cijena + (Float.parseFloat(parkingHistories.get(i).zona_cijena.replace("KM", "").replace(",", "")));
        }
        // Dividing by 100 gives 3.5, formatted as "3.50" and shown with a decimal comma as "3,50";
        // a price that does not parse after stripping throws NumberFormatException here.
        String UKUPNO = new DecimalFormat("0.00").format(ukupna_cijena/100).replace(".", ",");

        Button btnOK = dialog.findViewById(R.id.btnOK);
        ImageView imageViewDelete = dialog.findViewById(R.id.imageViewDelete);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView tvUkupno = dialog.findViewById(R.id.tvUkupno);
        tvUkupno.setText("Ukupno: " + UKUPNO+ "KM");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imageParkingIstorija.setEnabled(true);
            }
        });

        // Delete uses the same press animation, then clears the history table, reloads the empty
        // list and closes the dialog, re-enabling both buttons.
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewDelete.setEnabled(false);
                imageViewDelete.animate().scaleX(1.2f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageViewDelete.animate().scaleX(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                DBAdapter db = new DBAdapter(ParkingActivity.this);
                                db.open();
                                db.deleteParkingHistory();
                                db.close();
                                loadParkingHistoryFromDatabase();
                                Toasty.info(ParkingActivity.this, "Istorija parkinga je obrisana.").show();
                                dialog.dismiss();
                                imageViewDelete.setEnabled(true);
                                imageParkingIstorija.setEnabled(true);
                            }});
                    }
                });
            }
        });

        dialog.show();
    }


    /**
     * Set each time showDialogVozila opens; deleteVoziloClick relies on them and on
     * dialogImageViewAdd from the last opened vehicle dialog.
     */
    private RVAdapterParkingCars adapter;
    private RecyclerView rvVozila;
    private LinearLayoutManager llm;
    private void showDialogVozila(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_vozila);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // An empty list gets one blank entry with Id 1 so the editor opens with a row to fill in.
        if(vozilaStavkas.size() == 0){
            vozilaStavkas.add(new VozilaStavka(1, "",""));
        }

        rvVozila = dialog.findViewById(R.id.rvVozila);
        llm = new LinearLayoutManager(this);
        rvVozila.setLayoutManager(llm);

        adapter = new RVAdapterParkingCars(vozilaStavkas, this);
        rvVozila.setAdapter(adapter);


        Button btnOK = dialog.findViewById(R.id.btnOK);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        dialogImageViewAdd = dialog.findViewById(R.id.imageViewAdd);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saving writes the edited list, then reloads from the database, which re-selects
                // the saved vehicle in the dropdown.
                imageVozila.setEnabled(true);
                saveVozilaToDatabase();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imageVozila.setEnabled(true);
                // Reloading from the database replaces vozilaStavkas, dropping entries added or
                // removed in the dialog; an empty table shows the first-vehicle prompt again.
                loadVozilaFromDatabase();
            }
        });

        dialogImageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New ids are one above the largest present: ids 1 and 3 give 4, and an empty list
                // gives 1.
                int max_id = 0;
                for (int i=0;i<vozilaStavkas.size();i++){
                    if(vozilaStavkas.get(i).Id>max_id){
                        max_id =vozilaStavkas.get(i).Id;
                    }
                }
                max_id = max_id + 1;
                vozilaStavkas.add(new VozilaStavka(max_id, "",""));
                // After the eighth entry the add button is hidden, so this button cannot grow the
                // list past eight.
                if(vozilaStavkas.size()>7){
                    dialogImageViewAdd.setVisibility(View.INVISIBLE);
                }else{
                    dialogImageViewAdd.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }


    @Override
    public void deleteVoziloClick(VozilaStavka stavka) {
        int id = stavka.Id;
        int recordToBeDeleted= -1;
        for(int i=0;i<vozilaStavkas.size();i++) {
            if(vozilaStavkas.get(i).Id == id){
                recordToBeDeleted = i;
            }
        }
        if(recordToBeDeleted != -1) {
            vozilaStavkas.remove(recordToBeDeleted);
            adapter.notifyDataSetChanged();

            if(vozilaStavkas.size()>7){
                dialogImageViewAdd.setVisibility(View.INVISIBLE);
            }else{
                dialogImageViewAdd.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Non-cancelable prompt used when no vehicle exists: OK opens the vehicle editor through the
     * imageVozila click path, and "Odustani" leaves the screen with onBackPressed.
     */
    private void showDialogCancel(String title, String text){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cancel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvText = dialog.findViewById(R.id.tvDialogText);
        tvTitle.setText(title);
        tvText.setText(text);

        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setText("OK");
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setText("Odustani");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // performClick runs the animated listener from setOnclickListeners, so this needs
                // setOnclickListeners to have run before loadVozilaFromDatabase.
                imageVozila.performClick();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });

        dialog.show();
    }
}
