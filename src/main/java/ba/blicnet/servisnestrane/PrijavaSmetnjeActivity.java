/*
 * Runs a malfunction-report screen: on creation it reads the buyer ID from the launch intent,
 * binds views, wires listeners, fills a fixed category list and asks the server for the buyer's
 * addresses. Picking an address, or receiving exactly one, derives a subscription ID and triggers
 * a second request that prefills the email and phone fields. The report button asks for
 * confirmation, then prijaviSmetnju validates the address, category, description and contact and,
 * only if every check passes, sends the report for that subscription ID. The three server calls
 * share one pattern: Params carrying an action name, a Request with MainActivity.applicationKey, a
 * timestamp and module "mMalFunction", a progress dialog, and a toast with the outcome.
 */
package ba.blicnet.servisnestrane;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import ba.blicnet.servisnestrane.model.request.Params;
import ba.blicnet.servisnestrane.model.request.Request;
import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.ResponseBody;
import ba.blicnet.servisnestrane.model.response.Results;
import ba.blicnet.servisnestrane.retrofit.RetrofitClient;

import com.google.android.material.textfield.TextInputLayout;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PrijavaSmetnjeActivity extends AppCompatActivity {

    private AutoCompleteTextView autoCompleteKategorije, autoCompleteAdresa;
    private ArrayAdapter<String> adapterKategorije, adapterAdrese;

    private RadioGroup rgType;
    private RadioButton rbEmail, rbPhone;
    private TextInputLayout tilEmail, tilPhone;

    private EditText etEmail, etPhone;
    private LinedEditText editTextMalfunction;

    private Button btnPrijaviSmetnju;

    /**
     * Start as empty strings, so they keep a non-null value when the launching intent carries no
     * extras at all.
     */
    private String buyerID = "", appKey = "";
    /**
     * The two selections are reset to "" when their lists load and change only through item clicks
     * or the single-address auto-pick, so text typed into a field without picking from the list is
     * never used. subscriptionID is set together with selectedAdresa.
     */
    private String selectedKategorija, selectedAdresa, subscriptionID;

    /**
     * Shared by all three response handlers and overwritten by whichever response arrives; each
     * handler reads it immediately after assigning it.
     */
    private List<Results> results;

    private ImageView btnBack;

    /**
     * Hold the values from the most recent contact record processed by getkontaktPodaci.
     */
    private String emailAdresa, brojTelefona;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();
        Drawable background = this.getResources().getDrawable(R.drawable.gradient_background);
        // The transparent bar colours set below take effect only with this flag, letting the
        // gradient window background show behind the status and navigation bars.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        w.setNavigationBarColor(this.getResources().getColor(android.R.color.transparent));
        w.setBackgroundDrawable(background);

        setContentView(R.layout.activity_prijava_smetnje);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            buyerID = extras.getString("BUYER_ID");
            appKey = extras.getString("APP_KEY");
        }

        // Must run before the listeners and loaders below, since both dereference the view fields
        // it assigns.
        assignViews();

        setOnclickListeners();

        // Besides filling the list, this sets selectedKategorija to "", which prijaviSmetnju
        // relies on when it calls equalsIgnoreCase on it.
        loadKategorijeIntoView();
        loadAdreseIntoView();
    }

    private void assignViews() {
        btnBack = findViewById(R.id.btnBack);
        autoCompleteKategorije = findViewById(R.id.autoCompleteKategorije);
        autoCompleteAdresa = findViewById(R.id.autoCompleteAdresa);
        rgType = findViewById(R.id.rgType);
        rbEmail = findViewById(R.id.rbEmail);
        rbPhone = findViewById(R.id.rbPhone);
        tilEmail = findViewById(R.id.tilEmail);
        tilPhone = findViewById(R.id.tilPhone);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        editTextMalfunction = findViewById(R.id.editTextMalfunction);
        btnPrijaviSmetnju = findViewById(R.id.btnPrijaviSmetnju);
    }

    private void setOnclickListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the layout for the chosen contact type is shown; INVISIBLE rather than GONE keeps
        // the hidden field's space, so the form does not shift when switching.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbEmail){
                tilEmail.setVisibility(View.VISIBLE);
                tilPhone.setVisibility(View.INVISIBLE);
            }
            if (checkedId == R.id.rbPhone){
                tilEmail.setVisibility(View.INVISIBLE);
                tilPhone.setVisibility(View.VISIBLE);
            }
        });

        // Validation runs only after the user confirms with "DA"; "NE" just closes the dialog and
        // nothing is sent.
        btnPrijaviSmetnju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(PrijavaSmetnjeActivity.this)
                        .setTitle("Potvrda")
                        .setMessage("Da li ste sigurni da želite prijaviti smetnju?")
                        .setPositiveButton("DA", (dialog, which) -> {
                            prijaviSmetnju();
                        })
                        .setNegativeButton("NE", (dialog, which) -> {
                            dialog.dismiss();
                        });
                final AlertDialog dialog = alertDialog.show();
            }
        });
    }

    /**
     * Every check runs even after one fails: each failure sets isValid to false and marks its own
     * field, so the user sees all problems at once, and the request is built only when isValid is
     * still true at the end.
     */
    private void prijaviSmetnju() {

        String adresa = "", kategorija = "", message = "", email = "", phone = "";

        boolean isValid = true;

        // Null means no address list has been received and none picked yet; it is treated the same
        // as an empty selection.
        if (selectedAdresa == null || selectedAdresa.equalsIgnoreCase("")) {
            Toast.makeText(PrijavaSmetnjeActivity.this, "Izbor adrese je obavezan", Toast.LENGTH_LONG).show();
            isValid = false;
            autoCompleteAdresa.setError("Obavezno polje");
        } else {
            autoCompleteAdresa.setError(null);
            adresa = selectedAdresa;
        }

        if (selectedKategorija.equalsIgnoreCase("")) {
            Toast.makeText(PrijavaSmetnjeActivity.this, "Izbor kategorije je obavezan", Toast.LENGTH_LONG).show();
            isValid = false;
            autoCompleteKategorije.setError("Obavezno polje");
        } else {
            autoCompleteKategorije.setError(null);
            kategorija = selectedKategorija;
        }

        // Trimming makes a description of only spaces count as empty.
        message = editTextMalfunction.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        phone = etPhone.getText().toString().trim();

        if (message.isEmpty()){
            editTextMalfunction.setError("Obavezno polje");
            Toast.makeText(PrijavaSmetnjeActivity.this, "Opis smetnje je obavezan", Toast.LENGTH_LONG).show();
            isValid = false;
        } else {
            editTextMalfunction.setError(null);
        }

        // When email is not the chosen contact type, email is blanked, so the phone fallback below
        // can only pick it up when it was chosen and valid.
        if (rbEmail.isChecked()) {
            if (email.isEmpty()) {
                tilEmail.setError("Unesite email ili telefon");
                Toast.makeText(PrijavaSmetnjeActivity.this, "Unos kontakt podataka je obavezan", Toast.LENGTH_LONG).show();
                email = "";
                isValid = false;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                tilEmail.setError("Neispravan email");
                email = "";
                isValid = false;
            } else tilEmail.setError(null);
        } else email = "";

        // The contact sent is the phone when it is chosen and filled, otherwise the email
        if (rbPhone.isChecked()) {
            if (phone.isEmpty()) {
                tilPhone.setError("Unesite email ili telefon");
                Toast.makeText(PrijavaSmetnjeActivity.this, "Unos kontakt podataka je obavezan", Toast.LENGTH_LONG).show();
                // Phone is chosen here, so the email option is unchecked and email was already
                // blanked above; phone becomes "" and the request is not sent anyway.
                phone = email;
                isValid = false;
            } else tilPhone.setError(null);
        } else phone = email;

        if (isValid) {
            ProgressHelper.showDialog(PrijavaSmetnjeActivity.this, "");

            // Pattern day.month.year hours:minutes:seconds, formatted in the device's default time
            // zone.
            String timeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());

            Params params = new Params("putPrijavaSmetnje", subscriptionID, adresa, kategorija, message, phone, "");
            Request request = new Request(MainActivity.applicationKey, timeStamp, "mMalFunction", params);
            RequestBody requestBody = new RequestBody(request);

            Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // A non-2xx response is wrapped in HttpException and routed to onFailure, so
                    // both failure kinds share one dismissal and one toast.
                    if(response.isSuccessful()){
                        try {
                            // Any exception from closing the dialog is swallowed so the server
                            // message below is still shown.
                            ProgressHelper.dismissDialog();
                        } catch (Exception e){}

                        ResponseBody responseBody = response.body();
                        results = responseBody.getResponse().getResults();
                        // The server's reply text for the report is taken from the first result
                        // only.
                        String porukaPrijavaSmetnje = results.get(0).getResult_msg();

                        Toasty.info(PrijavaSmetnjeActivity.this, porukaPrijavaSmetnje).show();

                    } else {
                        onFailure(call, new HttpException(response));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    ProgressHelper.dismissDialog();
                    // This toast appends the exception text, so an HTTP error shows its status
                    // after the connection hint; the address loader's toast omits it.
                    Toasty.info(PrijavaSmetnjeActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju."
                            + t.toString()).show();
                }
            });
        }
    }

    /**
     * Categories are a fixed local list of four entries; no server call is involved, unlike
     * addresses.
     */
    private void loadKategorijeIntoView() {
        List<String> kategorije = new ArrayList<>();

        kategorije.add("Internet");
        kategorije.add("Televizija");
        kategorije.add("Fiksna telefonija");
        kategorije.add("Mobilna telefonija");

        // Reset before the adapter is attached, so validation sees "" rather than null until a
        // category is clicked.
        selectedKategorija = "";
        adapterKategorije = new ArrayAdapter<>(
                this,
                R.layout.dropdown_box,
                kategorije);

        autoCompleteKategorije.setAdapter(adapterKategorije);
        autoCompleteKategorije.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored category is the clicked item's text, exactly one of the four strings
                // above.
                selectedKategorija = parent.getItemAtPosition(position).toString();
                autoCompleteKategorije.setError(null);
            }
        });
    }

    /**
     * Requests action "getAdrese" with buyerID as the key; each result contributes its address
     * string, in response order, to the dropdown.
     */
    private void loadAdreseIntoView() {
        ProgressHelper.showDialog(PrijavaSmetnjeActivity.this, "");
        String timeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        Params params = new Params("getAdrese", buyerID, "", "", "", "", "");
        Request request = new Request(MainActivity.applicationKey, timeStamp, "mMalFunction", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        ProgressHelper.dismissDialog();
                    } catch (Exception e){}

                    ResponseBody responseBody = response.body();
                    results = responseBody.getResponse().getResults();
                    List<String> adrese = new ArrayList<>();

                    for (int i = 0; i < results.size(); i++){
                        adrese.add(results.get(i).getAdresa());
                    }

                    selectedAdresa = "";
                    // Both overrides allow up to 10 wrapped lines per entry so long addresses are
                    // not cut to one line; getDropDownView inflates a fresh row each time instead
                    // of reusing convertView.
                    adapterAdrese = new ArrayAdapter<String>(
                            PrijavaSmetnjeActivity.this,
                            R.layout.item_dropdown_adresa,
                            R.id.txtAdresa,
                            adrese
                    ) {
                        @Override
                        public View getView(int position, View convertView, android.view.ViewGroup parent) {
                            View rowView = super.getView(position, convertView, parent);
                            TextView textView = rowView.findViewById(R.id.txtAdresa);
                            textView.setText(getItem(position));
                            textView.setSingleLine(false);
                            textView.setMaxLines(10);
                            textView.setHorizontallyScrolling(false);
                            return rowView;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                            View rowView = LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_dropdown_adresa, parent, false);
                            TextView textView = rowView.findViewById(R.id.txtAdresa);
                            textView.setText(getItem(position));
                            textView.setSingleLine(false);
                            textView.setMaxLines(10);
                            textView.setHorizontallyScrolling(false);
                            return rowView;
                        }
                    };

                    autoCompleteAdresa.setAdapter(adapterAdrese);

                    // Posted so it runs after layout, when getWidth returns the measured field
                    // width; the dropdown then matches the field's width.
                    autoCompleteAdresa.post(new Runnable() {
                        @Override
                        public void run() {
                            autoCompleteAdresa.setDropDownWidth(autoCompleteAdresa.getWidth());
                        }
                    });

                    // A single address is selected right away; its first word is the subscription ID
                    if (adrese.size() == 1) {
                        autoCompleteAdresa.setText(adrese.get(0));
                        selectedAdresa = autoCompleteAdresa.getText().toString();
                        // For an entry such as "A123 rest of text", indexOf(" ") is 4 and
                        // substring(0, 4) yields "A123".
                        subscriptionID = selectedAdresa.substring(0, selectedAdresa.indexOf(" "));
                        autoCompleteAdresa.setError(null);
                        // Chosen automatically, so contact data is fetched without waiting for a
                        // click.
                        getkontaktPodaci();
                    }

                    // Registered after the auto-pick; every later pick replaces the selection,
                    // recomputes subscriptionID the same way and fetches that subscription's
                    // contacts again.
                    autoCompleteAdresa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedAdresa = parent.getItemAtPosition(position).toString();
                            subscriptionID = selectedAdresa.substring(0, selectedAdresa.indexOf(" "));
                            autoCompleteAdresa.setError(null);
                            getkontaktPodaci();
                        }
                    });
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                ProgressHelper.dismissDialog();
                // Shown for both network errors and non-2xx responses; the progress dialog opened
                // before the request is closed first.
                Toasty.info(PrijavaSmetnjeActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
            }
        });
    }

    /**
     * Requests action "getKontaktPodaci" for the current subscriptionID and prefills the contact
     * form; results are processed in order and each record overwrites the form, so the last one
     * decides what is shown.
     */
    private void getkontaktPodaci() {
        ProgressHelper.showDialog(PrijavaSmetnjeActivity.this, "");
        String timeStamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        Params params = new Params("getKontaktPodaci", subscriptionID, "", "", "", "", "");
        Request request = new Request(MainActivity.applicationKey, timeStamp, "mMalFunction", params);
        RequestBody requestBody = new RequestBody(request);

        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        ProgressHelper.dismissDialog();
                    } catch (Exception e){}

                    ResponseBody responseBody = response.body();
                    results = responseBody.getResponse().getResults();

                    for (int i = 0; i < results.size(); i++){
                        emailAdresa = results.get(i).getEmail();
                        brojTelefona = results.get(i).getPhone();

                        // "-9" marks a missing contact value
                        if(!emailAdresa.equalsIgnoreCase("-9")){
                            // Checking a button inside the group fires the group listener, which
                            // swaps the visible layout; when both values are present, rbPhone is
                            // checked afterwards and the group unchecks rbEmail, so phone ends up
                            // selected with both fields filled.
                            rbEmail.setChecked(true);
                            etEmail.setText(emailAdresa);
                        } else {
                            rbEmail.setChecked(false);
                            etEmail.setText("");
                        }

                        // Each branch either fills the field with the server value or empties it,
                        // so values from an earlier address pick never remain.
                        if (!brojTelefona.equalsIgnoreCase("-9")) {
                            rbPhone.setChecked(true);
                            etPhone.setText(brojTelefona);
                        } else {
                            rbPhone.setChecked(false);
                            etPhone.setText("");
                        }

                        // With both values missing, both options were just unchecked, so email is
                        // chosen here to keep one option selected. The group still holds rbEmail as
                        // its choice after the direct uncheck and would undo a plain setChecked(true),
                        // so its choice is cleared first.
                        if (emailAdresa.equalsIgnoreCase("-9") & brojTelefona.equalsIgnoreCase("-9")) {
                            rgType.clearCheck();
                            rbEmail.setChecked(true);
                            etEmail.setText("");
                            // These make the inner edit texts visible; which layout is shown still
                            // follows the group listener, which shows tilEmail once rbEmail is
                            // checked.
                            etEmail.setVisibility(View.VISIBLE);

                            etPhone.setText("");
                            etPhone.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                ProgressHelper.dismissDialog();
                // Non-2xx responses reach here too, through the HttpException wrap in onResponse.
                Toasty.info(PrijavaSmetnjeActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju."
                        + t.toString()).show();
            }
        });
    }
}
