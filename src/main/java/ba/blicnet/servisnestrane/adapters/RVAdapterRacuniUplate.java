/*
 * Shows bills and payments as RecyclerView cards. Each row gets its date turned from
 * year-month-day order into day.month.year and its amount divided by 1000. The amount goes into
 * the bill column or the payment column depending on the type. Bills also get an invoice icon and,
 * when a file name is present, a PDF icon. A tap passes the entry to the listener. A value that
 * fails to parse stops the bind quietly, so the row keeps whatever was set before the failure.
 */
package ba.blicnet.servisnestrane.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.R;
import ba.blicnet.servisnestrane.model.response.Results;

import java.util.List;

public class RVAdapterRacuniUplate extends RecyclerView.Adapter<RVAdapterRacuniUplate.StavkaViewHolder> {

    List<Results> results;
    boolean darkMode;

    private RVAdapterItemInterface interfaceListener;

    public RVAdapterRacuniUplate(List<Results> results, RVAdapterItemInterface interfaceListener) {
        this.results = results;
        this.interfaceListener = interfaceListener;
    }

    /**
     * Binding uses only the views looked up here.
     */
    public static class StavkaViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView cijena;
        TextView grad_zona;
        TextView trajanje;
        TextView tVRacunIznos;
        TextView tVUplataIznos;
        ImageView iVTip;
        ImageView iVDownloadPDF;
        TextView tVDate;
        View ViewVertSeparator;
        View ViewSeparator4;

        StavkaViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cvRacuni);
            tVDate = itemView.findViewById(R.id.tVDate);
            tVRacunIznos = itemView.findViewById(R.id.tVRacunIznos);
            tVUplataIznos = itemView.findViewById(R.id.tVUplataIznos);
            iVTip = itemView.findViewById(R.id.iVTip);
            iVDownloadPDF = itemView.findViewById(R.id.iVDownloadPDF);
            ViewVertSeparator = itemView.findViewById(R.id.ViewVertSeparator);
            ViewSeparator4 = itemView.findViewById(R.id.ViewSeparator4);
        }
    }

    public interface RVAdapterItemInterface {
        void onRacunClick(Results racun);
    }


    @Override
    public RVAdapterRacuniUplate.StavkaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_racuni_uplate_items, viewGroup, false);
        RVAdapterRacuniUplate.StavkaViewHolder pvh = new RVAdapterRacuniUplate.StavkaViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final RVAdapterRacuniUplate.StavkaViewHolder stavkaViewHolder, int position) {

        // Read outside the try block, so an index problem here is not swallowed by the catch
        // below.
        String datum= results.get(position).getdatum();
        // Any exception in this block skips every step after it, so the date can already be set
        // when a later value fails. The row is cleared first, so a recycled one keeps nothing of
        // the entry it showed before.
        stavkaViewHolder.tVDate.setText("");
        stavkaViewHolder.tVRacunIznos.setText("");
        stavkaViewHolder.tVUplataIznos.setText("");
        stavkaViewHolder.iVTip.setImageResource(0);
        stavkaViewHolder.iVDownloadPDF.setImageResource(0);
        try {

            // yyyy-MM-dd... -> dd.MM.yyyy
            String dan = datum.substring(8, 10);
            String mjesec = datum.substring(5, 7);
            String godina = datum.substring(0, 4);

            stavkaViewHolder.tVDate.setText(dan+"."+mjesec+"."+godina);

            // The stored amount is divided by 1000, so "12500" becomes 12.5 and shows as
            // "12.50KM". String.format uses the default locale, so the decimal mark can be a
            // comma. A non-numeric or null amount throws after the date has already been set.
            Float iznos = Float.parseFloat( results.get(position).getiznos() )/1000;
            String tip = results.get(position).gettip();
            String filename = results.get(position).getfilename();

            // Only the type "racun", in any letter case, counts as a bill; every other value,
            // including an empty one, is treated as a payment. A null type throws and is caught.
            if(tip.equalsIgnoreCase("racun")) {
                stavkaViewHolder.tVRacunIznos.setText(String.format("%.2f",iznos) + "KM");
                stavkaViewHolder.tVUplataIznos.setText("");
                stavkaViewHolder.iVTip.setImageResource(R.drawable.ic_invoice);
                // Any file name except the literal "nema", in any letter case, shows the PDF icon.
                if(!filename.equalsIgnoreCase("nema")) {
                    stavkaViewHolder.iVDownloadPDF.setImageResource(R.drawable.ic_pdf_nova_ikona);
                }else{
                    stavkaViewHolder.iVDownloadPDF.setImageResource(0);
                }

            }else {
                stavkaViewHolder.tVRacunIznos.setText("");
                stavkaViewHolder.tVUplataIznos.setText(String.format("%.2f",iznos) + "KM");
                stavkaViewHolder.iVTip.setImageResource(0);
                stavkaViewHolder.iVTip.setImageResource(R.drawable.ic_coins);
                stavkaViewHolder.iVDownloadPDF.setImageResource(0);
            }

            // This runs only after every value has parsed. A new row that fails earlier has no
            // click handler. A recycled row keeps its earlier handler, which still reads the entry
            // at this row's current position.
            stavkaViewHolder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //When Item is clicked
                    interfaceListener.onRacunClick(results.get(stavkaViewHolder.getAdapterPosition()));
                }
            });

        }catch(Exception ex){

        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
