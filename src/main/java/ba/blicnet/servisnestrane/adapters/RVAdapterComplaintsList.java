/*
 * Binds a list of Results rows to ticket cards showing ticket id, date, status and an optional
 * message, plus a three-question yes/no survey for some resolved rows. onBindViewHolder reads
 * columns 1, 3, 6, 7 and 9 of the row, colours the status and shows or hides the message and
 * survey panels. The confirm button turns each radio pair into a label through getSelectedText. It
 * passes the three labels with the ticket id to the RVAdapterItemInterface listener only when all
 * three are answered. The private dialog helpers render a JSON object as bold key/value HTML
 * inside a scrollable AlertDialog.
 */
package ba.blicnet.servisnestrane.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.R;
import ba.blicnet.servisnestrane.model.response.Results;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class RVAdapterComplaintsList extends RecyclerView.Adapter<RVAdapterComplaintsList.StavkaViewHolder> {

    /**
     * Used only to resolve status colours. The list reference is kept as given, so the caller must
     * notify the adapter after changing it.
     */
    Context context;
    List<Results> results;
    private RVAdapterItemInterface interfaceListener;

    public RVAdapterComplaintsList(Context context, List<Results> results, RVAdapterItemInterface interfaceListener) {
        this.context = context;
        this.results = results;
        this.interfaceListener = interfaceListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps column5 by exact, case-sensitive match: "ZALBA" gives 1, "SMETNJA" gives 2 and
        // anything else gives 0; onCreateViewHolder inflates rv_complaint_list whatever the type.
        String serviceName = results.get(position).getColumn5();
        switch (serviceName) {
            case "ZALBA":
                return 1;
            case "SMETNJA":
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public RVAdapterComplaintsList.StavkaViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_complaint_list, parent, false);
        RVAdapterComplaintsList.StavkaViewHolder fvh = new RVAdapterComplaintsList.StavkaViewHolder(v);
        return fvh;
    }

    @Override
    public void onBindViewHolder(RVAdapterComplaintsList.StavkaViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        final String idTicketa = results.get(position).getColumn1();
        final String datum = results.get(position).getColumn6();
        final String status = results.get(position).getColumn3();
        final String ocjenaStatus = results.get(position).getColumn9();
        final String porukaZaKorisnika = results.get(position).getColumn7();

        // Only a message that is exactly "" hides the panel; a single space still shows it. The
        // text is also cleared so a recycled holder keeps no earlier row's message.
        if (porukaZaKorisnika.equalsIgnoreCase("")) {
            holder.txtPoruka.setText("");
            holder.porukaZaKorisnika.setVisibility(View.GONE);
        } else {
            holder.txtPoruka.setText(porukaZaKorisnika);
            holder.porukaZaKorisnika.setVisibility(View.VISIBLE);
        }

        // Exact, case-sensitive match on column3: only "Riješeno" gets teal and can show the
        // survey; every other status is orange with the survey hidden.
        switch (status) {
            case "Riješeno":
                holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.teal_700));
                // For a resolved ticket the survey shows only when column9 is exactly "0". For
                // example, "0" shows it, while "3" or "" hides it. A shown survey starts with no
                // answers, since a recycled holder still has the previous row's.
                if (!ocjenaStatus.equalsIgnoreCase("0")) {
                    holder.ocjenaZadovoljstvaKorisnika.setVisibility(View.GONE);
                } else {
                    holder.ocjenaZadovoljstvaKorisnika.setVisibility(View.VISIBLE);
                    ((RadioGroup) holder.itemView.findViewById(R.id.radioGroupDaNe1)).clearCheck();
                    ((RadioGroup) holder.itemView.findViewById(R.id.radioGroupDaNe2)).clearCheck();
                    ((RadioGroup) holder.itemView.findViewById(R.id.radioGroupDaNe3)).clearCheck();
                }
                break;
            default:
                holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorOrange));
                holder.ocjenaZadovoljstvaKorisnika.setVisibility(View.GONE);
                break;
        }

        holder.txtTicketId.setText("Tiket ID: " + idTicketa);
        holder.txtDatum.setText("Datum: " + datum);
        holder.txtStatus.setText("Status: " + status);

        // setOnClickListener replaces the listener from the holder's previous bind, so the click
        // always reports the idTicketa captured for the row bound now.
        holder.btnAktiviraj.setOnClickListener(v -> {
            // Provjeri da li je jedno od dostupnih dugmadi odabrano za svako pitanje
            String odgovor1 = getSelectedText(holder.rbDa1, holder.rbNe1);
            String odgovor2 = getSelectedText(holder.rbDa2, holder.rbNe2);
            String odgovor3 = getSelectedText(holder.rbDa3, holder.rbNe3);

            // Example: Da1 and Ne2 checked but nothing in the third pair gives odgovor3 = "", so
            // only the toast appears and no callback runs. The values passed on are the buttons'
            // own label texts.
            if (odgovor1.isEmpty() || odgovor2.isEmpty() || odgovor3.isEmpty()) {
                Toast.makeText(v.getContext(), "Molimo odgovorite na sva pitanja", Toast.LENGTH_SHORT).show();
            } else {
                // With no listener the complete answers are silently dropped.
                if (interfaceListener != null) {
                    interfaceListener.onConfirmClicked(idTicketa, odgovor1, odgovor2, odgovor3);
                }
            }
        });
    }

    /**
     * Returns the checked button's label, or "" when neither is checked; if both were checked, the
     * da label wins because it is tested first.
     */
    private String getSelectedText(RadioButton da, RadioButton ne) {
        if (da.isChecked()) {
            return da.getText().toString();
        } else if (ne.isChecked()) {
            return ne.getText().toString();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Called from the confirm button with the ticket id and the three chosen labels, in question
     * order.
     */
    public interface RVAdapterItemInterface {
        void onConfirmClicked(String idTicketa, String odgovor1, String odgovor2, String odgovor3);
    }

    /**
     * Looks up every child view once per inflated row so binds reuse the references.
     */
    public static class StavkaViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView txtTicketId;
        TextView txtDatum;
        TextView txtStatus;
        TextView txtPoruka;
        ConstraintLayout ocjenaZadovoljstvaKorisnika;
        ConstraintLayout porukaZaKorisnika;
        Button btnAktiviraj;
        RadioButton rbDa1;
        RadioButton rbDa2;
        RadioButton rbDa3;
        RadioButton rbNe1;
        RadioButton rbNe2;
        RadioButton rbNe3;

        StavkaViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cvPonude);
            txtTicketId = itemView.findViewById(R.id.txtTicketId);
            txtDatum = itemView.findViewById(R.id.txtDatum);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtPoruka = itemView.findViewById(R.id.txtPoruka);
            ocjenaZadovoljstvaKorisnika = itemView.findViewById(R.id.ocjenaZadovoljstvaKorisnika);
            porukaZaKorisnika = itemView.findViewById(R.id.porukaZaKorisnika);
            btnAktiviraj = itemView.findViewById(R.id.btnAktiviraj);
            rbDa1 = itemView.findViewById(R.id.rbDa1);
            rbDa2 = itemView.findViewById(R.id.rbDa2);
            rbDa3 = itemView.findViewById(R.id.rbDa3);
            rbNe1 = itemView.findViewById(R.id.rbNe1);
            rbNe2 = itemView.findViewById(R.id.rbNe2);
            rbNe3 = itemView.findViewById(R.id.rbNe3);
        }
    }

    //// ======================================================================================================================
    //// ======================================================================================================================
    ////DIALOGS
    //// ======================================================================================================================
    //// ======================================================================================================================

    private void showComplaintDetailsDialog(Context context, String jsonData) {
        // Builds the body with parseComplaintJson, renders its markup and wraps it in a ScrollView
        // so long content can scroll. The Zatvori button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Detalji žalbe");

        // Parsiraj JSON string
        String formattedText = parseComplaintJson(jsonData);

        // Pretvori u pregledan oblik
        TextView textView = new TextView(context);
        textView.setText(Html.fromHtml(formattedText, Html.FROM_HTML_MODE_LEGACY));
        textView.setTextSize(14f);
        // setPadding takes pixels, so the padding does not scale with screen density.
        textView.setPadding(40, 30, 40, 30);
        textView.setLineSpacing(1.2f, 1.2f);

        // Enable scrolling
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        builder.setView(scrollView);

        builder.setPositiveButton("Zatvori", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Example: {"a":"x\ny"} yields "<b>a:</b><br>x<br>y<br><br>". Keys come in the order keys()
     * returns them, and a nested object or array is written as its JSON text through optString.
     */
    private String parseComplaintJson(String jsonData) {
        StringBuilder result = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key, "");
                result.append("<b>").append(key).append(":</b><br>")
                        .append(value.replace("\n", "<br>"))
                        .append("<br><br>");
            }
        } catch (Exception e) {
            // On malformed input the error heading and exception message become the body, so the
            // dialog still opens with something to read.
            result.append("<b>Greška pri parsiranju podataka:</b><br>").append(e.getMessage());
        }

        return result.toString();
    }
}
