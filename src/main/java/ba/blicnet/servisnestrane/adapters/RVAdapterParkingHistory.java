/*
 * Lists ParkingHistory entries as read-only cards of three text lines. The first line is the date,
 * the second the vehicle name, and the third the country, city and zone names joined with ", ". A
 * listener is accepted and stored, but its interface declares no methods and binding attaches no
 * handlers. The list reference is kept as given, so the caller must notify the adapter after any
 * change.
 */
package ba.blicnet.servisnestrane.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.R;
import ba.blicnet.servisnestrane.model.response.ParkingHistory;

import java.util.List;

public class RVAdapterParkingHistory extends RecyclerView.Adapter<RVAdapterParkingHistory.StavkaViewHolder> {

    List<ParkingHistory> results;
    private RVAdapterItemInterface interfaceListener;

    public RVAdapterParkingHistory(List<ParkingHistory> results, RVAdapterItemInterface interfaceListener) {
        this.results = results;
        this.interfaceListener = interfaceListener;
    }

    @Override
    public RVAdapterParkingHistory.StavkaViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_parking_history_items, parent, false);
        RVAdapterParkingHistory.StavkaViewHolder fvh = new RVAdapterParkingHistory.StavkaViewHolder(v);
        return fvh;
    }

    @Override
    public void onBindViewHolder(RVAdapterParkingHistory.StavkaViewHolder stavkaViewHolder, int i) {
        // Every field read here has toString called on it, so date, vozilo_naziv, drzava_naziv,
        // grad_naziv and zona_naziv must all be non-null.
        String date = results.get(i).date.toString();
        stavkaViewHolder.tv1.setText(date);

        String vozilo = results.get(i).vozilo_naziv.toString();
        stavkaViewHolder.tv2.setText(vozilo);

        // Example: country "A", city "B" and zone "C" show as "A, B, C".
        String mjesto = results.get(i).drzava_naziv.toString() + ", " + results.get(i).grad_naziv.toString() + ", " + results.get(i).zona_naziv.toString();
        stavkaViewHolder.tv3.setText(mjesto);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Has no methods; it exists only so the constructor can take and store a listener.
     */
    public interface RVAdapterItemInterface {
    }

    public static class StavkaViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tv1;
        TextView tv2;
        TextView tv3;

        StavkaViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cvPonude);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
        }
    }
}
