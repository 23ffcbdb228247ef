/*
 * Shows PosebnePonude items as clickable image cards and reports the tapped offer to the caller.
 * Each bind decodes the Base64 string slika into a Bitmap, sets the short name naziv_skr as the
 * title and forces the image height to visinaSlikeZaRV. A tap anywhere on the card passes the item
 * to onPonudaClick.
 */
package ba.blicnet.servisnestrane.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.R;
import ba.blicnet.servisnestrane.model.response.PosebnePonude;

import java.util.List;

public class RVAdapterPosebnePonude extends RecyclerView.Adapter<RVAdapterPosebnePonude.StavkaViewHolder> {

    List<PosebnePonude> results;
    private RVAdapterItemInterface interfaceListener;
    /**
     * Image height in pixels supplied by the caller and applied to every card; it is truncated to
     * an int when used.
     */
    float visinaSlikeZaRV;

    public RVAdapterPosebnePonude(List<PosebnePonude> results, RVAdapterItemInterface interfaceListener, float visinaSlikeZaRV) {
        this.results = results;
        this.interfaceListener = interfaceListener;
        this.visinaSlikeZaRV = visinaSlikeZaRV;
    }

    @Override
    public RVAdapterPosebnePonude.StavkaViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_posebne_ponude_items, parent, false);
        RVAdapterPosebnePonude.StavkaViewHolder fvh = new RVAdapterPosebnePonude.StavkaViewHolder(v);
        return fvh;
    }

    @Override
    public void onBindViewHolder(RVAdapterPosebnePonude.StavkaViewHolder stavkaViewHolder, int i) {
        String img = results.get(i).slika;
        // Base64.DEFAULT accepts line breaks in the input; a string that is not valid Base64 makes
        // decode throw IllegalArgumentException.
        byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a supported image, and
        // setImageBitmap(null) then leaves the view empty.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        stavkaViewHolder.iVSlika.setImageBitmap(decodedByte);
        // Clips the drawn image to the view's outline, so a shaped background such as rounded
        // corners also trims the picture.
        stavkaViewHolder.iVSlika.setClipToOutline(true);

        stavkaViewHolder.textViewNaslov.setText(results.get(i).naziv_skr);
        // The cast requires the parent layout to give the image MarginLayoutParams or a subclass.
        // For example, visinaSlikeZaRV = 180.7f yields a height of 180.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stavkaViewHolder.iVSlika.getLayoutParams();
        params.height = (int) visinaSlikeZaRV;
        stavkaViewHolder.iVSlika.setLayoutParams(params);

        stavkaViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up at the holder's position when the tap happens. The
                // listener is called without a null check, so one must be supplied.
                interfaceListener.onPonudaClick(results.get(stavkaViewHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public interface RVAdapterItemInterface {
        public void onPonudaClick(PosebnePonude results);
    }

    public static class StavkaViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView iVSlika;
        TextView textViewNaslov;

        StavkaViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cvPonude);
            iVSlika = itemView.findViewById(R.id.iVSlika);
            textViewNaslov = itemView.findViewById(R.id.textViewNaslov);
        }
    }

}
