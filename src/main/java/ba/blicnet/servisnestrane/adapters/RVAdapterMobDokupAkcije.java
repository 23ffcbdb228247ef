/*
 * Binds Results rows to offer cards and forwards the tapped row to the caller. Each card takes
 * column2 as title, column3 into textViewCijena, column7 as description and column6 as duration.
 * Pressing btnAktiviraj hands the whole Results object to onMobAkcijaClick, so the caller decides
 * what happens next. The list reference is kept as given, so changes need a notify call.
 */
package ba.blicnet.servisnestrane.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.R;
import ba.blicnet.servisnestrane.model.response.Results;

import java.util.List;

public class RVAdapterMobDokupAkcije extends RecyclerView.Adapter<RVAdapterMobDokupAkcije.StavkaViewHolder> {

    List<Results> results;
    private RVAdapterMobDokupAkcije.RVAdapterItemInterface interfaceListener;

    public RVAdapterMobDokupAkcije(List<Results> results, RVAdapterMobDokupAkcije.RVAdapterItemInterface interfaceListener) {
        this.results = results;
        this.interfaceListener = interfaceListener;
    }

    @Override
    public RVAdapterMobDokupAkcije.StavkaViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_mob_dokup_akcije_items, parent, false);
        RVAdapterMobDokupAkcije.StavkaViewHolder fvh = new RVAdapterMobDokupAkcije.StavkaViewHolder(v);
        return fvh;
    }

    @Override
    public void onBindViewHolder(RVAdapterMobDokupAkcije.StavkaViewHolder stavkaViewHolder, int i) {
        // The column mapping is not sequential (2, 3, 7, 6); it has to match whatever fills these
        // Results rows.
        stavkaViewHolder.textViewNaslov.setText(results.get(i).getColumn2());
        stavkaViewHolder.textViewCijena.setText(results.get(i).getColumn3());
        stavkaViewHolder.textOpis.setText(results.get(i).getColumn7());
        stavkaViewHolder.textTrajanje.setText(results.get(i).getColumn6());

        stavkaViewHolder.btnAktiviraj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not captured from i, so the
                // callback gets the row now shown even after moves without a rebind. The listener
                // is called without a null check, so one must be supplied.
                interfaceListener.onMobAkcijaClick(results.get(stavkaViewHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * The single callback receives the Results row behind the pressed button.
     */
    public interface RVAdapterItemInterface {
        void onMobAkcijaClick(Results result);
    }

    public static class StavkaViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView iVSlika;
        TextView textViewNaslov;
        TextView textViewCijena;
        TextView textOpis;
        Button btnAktiviraj;
        TextView textTrajanje;

        StavkaViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cvPonude);
            iVSlika = itemView.findViewById(R.id.iVSlika);
            textViewNaslov = itemView.findViewById(R.id.textViewNaslov);
            textViewCijena = itemView.findViewById(R.id.textViewCijena);
            textOpis = itemView.findViewById(R.id.textOpis);
            btnAktiviraj = itemView.findViewById(R.id.btnAktiviraj);
            textTrajanje = itemView.findViewById(R.id.textTrajanje);
        }
    }

}
