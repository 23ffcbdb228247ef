/*
 * Shows DodatneMobileOpcijeInfo entries as read-only cards, each binding the option name, expiry
 * and remaining value from the model's getters into three text views. The list is held as given
 * and read directly by getItemCount and onBindViewHolder, so the caller must notify the adapter
 * after any change. Binding sets text only and attaches no click handlers, although a listener is
 * accepted and stored.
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
import ba.blicnet.servisnestrane.model.response.DodatneMobileOpcijeInfo;

import java.util.List;

public class RVAdapterDodatneMobileDeviceInfo extends RecyclerView.Adapter<RVAdapterDodatneMobileDeviceInfo.StavkaViewHolder> {

    List<DodatneMobileOpcijeInfo> dodatneMobileOpcijeInfo;
    private RVAdapterItemInterface interfaceListener;

    public RVAdapterDodatneMobileDeviceInfo(List<DodatneMobileOpcijeInfo> dodatneMobileOpcijeInfo, RVAdapterItemInterface interfaceListener) {
        this.dodatneMobileOpcijeInfo = dodatneMobileOpcijeInfo;
        this.interfaceListener = interfaceListener;
    }

    @Override
    public RVAdapterDodatneMobileDeviceInfo.StavkaViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_dodatne_mobile_device_info_items, parent, false);
        RVAdapterDodatneMobileDeviceInfo.StavkaViewHolder fvh = new RVAdapterDodatneMobileDeviceInfo.StavkaViewHolder(v);
        return fvh;
    }

    @Override
    public void onBindViewHolder(RVAdapterDodatneMobileDeviceInfo.StavkaViewHolder stavkaViewHolder, int i) {
        // Each bind overwrites all three fields, so a recycled card shows no leftover text from an
        // earlier entry.
        stavkaViewHolder.textViewNaslov.setText(dodatneMobileOpcijeInfo.get(i).getNazivOpcije());
        stavkaViewHolder.textViewIstice.setText(dodatneMobileOpcijeInfo.get(i).getIstekOpcije());
        stavkaViewHolder.textPreostaloOpcije.setText(dodatneMobileOpcijeInfo.get(i).getPreostaloOpcije());
    }

    @Override
    public int getItemCount() {
        return dodatneMobileOpcijeInfo.size();
    }

    /**
     * Declares no methods; the constructor still takes an instance and keeps it in
     * interfaceListener.
     */
    public interface RVAdapterItemInterface {
    }

    /**
     * Holds the views looked up once when the row layout is inflated, so binding does not search
     * the tree again.
     */
    public static class StavkaViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView iVSlika;
        TextView textViewNaslov;
        TextView textViewIstice;
        TextView textPreostaloOpcije;

        StavkaViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cvPonude);
            textViewNaslov = itemView.findViewById(R.id.textViewNaslov);
            textViewIstice = itemView.findViewById(R.id.textViewIstice);
            textPreostaloOpcije = itemView.findViewById(R.id.textPreostaloOpcije);
        }
    }
}
