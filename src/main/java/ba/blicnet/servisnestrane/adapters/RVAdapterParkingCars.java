/*
 * Presents VozilaStavka items as editable rows with a registration field, a description field and
 * a delete icon. Edits are written straight back into the same objects held in results on every
 * text change, so the caller reads the edited values from its own list. The delete icon passes the
 * row's item to deleteVoziloClick. The adapter does not remove it itself, so the caller must
 * update the list and notify the adapter.
 */
package ba.blicnet.servisnestrane.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.R;
import ba.blicnet.servisnestrane.model.response.VozilaStavka;

import java.util.List;

public class RVAdapterParkingCars extends RecyclerView.Adapter<RVAdapterParkingCars.StavkaViewHolder> {

    List<VozilaStavka> results;
    private RVAdapterItemInterface interfaceListener;

    public RVAdapterParkingCars(List<VozilaStavka> results, RVAdapterItemInterface interfaceListener) {
        this.results = results;
        this.interfaceListener = interfaceListener;
    }

    @Override
    public RVAdapterParkingCars.StavkaViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_parking_cars_items, parent, false);
        RVAdapterParkingCars.StavkaViewHolder fvh = new RVAdapterParkingCars.StavkaViewHolder(v);
        return fvh;
    }

    @Override
    public void onBindViewHolder(RVAdapterParkingCars.StavkaViewHolder stavkaViewHolder, int i) {
        // toString is called on Registracija and Opis, so both must be non-null for every item.
        String registracija = results.get(i).Registracija.toString();
        stavkaViewHolder.editTextRegistracija.setText(registracija);

        String opis = results.get(i).Opis.toString();
        stavkaViewHolder.editTextOpis.setText(opis);

        stavkaViewHolder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up at click time. Any exception from the lookup or the
                // callback, such as a position of -1 for a row being removed, is caught and the
                // click does nothing.
                try {
                    interfaceListener.deleteVoziloClick(results.get(stavkaViewHolder.getAdapterPosition()));
                } catch (Exception e) {

                }
            }
        });

        // The watcher finds its item through the holder's current adapter position, not the
        // bind-time i, so the edit lands on the row now displayed.
        stavkaViewHolder.editTextRegistracija.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String editTextRegistracijaValue = s.toString();
                // Runs after each keystroke with the full field text. For example, typing "AB1"
                // stores "A", then "AB", then "AB1" into that item's Registracija.
                results.get(stavkaViewHolder.getAdapterPosition()).Registracija = editTextRegistracijaValue;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        stavkaViewHolder.editTextOpis.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String editTextOpisValue = s.toString();
                // Same write-back as for Registracija, applied to the item's Opis.
                results.get(stavkaViewHolder.getAdapterPosition()).Opis = editTextOpisValue;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * The adapter reports which item should be deleted but does not change the list itself.
     */
    public interface RVAdapterItemInterface {
        public void deleteVoziloClick(VozilaStavka results);
    }

    public static class StavkaViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        EditText editTextRegistracija;
        EditText editTextOpis;
        ImageView imageViewDelete;

        StavkaViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cvPonude);
            editTextRegistracija = itemView.findViewById(R.id.editTextRegistracija);
            editTextOpis = itemView.findViewById(R.id.editTextOpis);
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);
        }
    }
}
