/*
 * Shows a list of PosebnePonude entries as RecyclerView cards, each with an image decoded from
 * Base64 and the naziv_skr text, and passes a card tap to the listener given to the constructor.
 * The list is kept by reference, so each bind and getItemCount read its current contents.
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

public class RVAdapterPosebnePonude2 extends RecyclerView.Adapter<RVAdapterPosebnePonude2.StavkaViewHolder> {

    /**
     * Shared with the caller rather than copied, so edits made outside change what the next bind
     * and count see.
     */
    List<PosebnePonude> results;

    private RVAdapterItemInterface interfaceListener;

    public RVAdapterPosebnePonude2(List<PosebnePonude> results, RVAdapterItemInterface interfaceListener) {
        this.results = results;
        this.interfaceListener = interfaceListener;
    }

    public static class StavkaViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView textViewNaslov;
        ImageView iVSlika;

        StavkaViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cvPonude);
            iVSlika = itemView.findViewById(R.id.iVSlika);
            textViewNaslov = itemView.findViewById(R.id.textViewNaslov);
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the tapped entry itself, not its
     * index.
     */
    public interface RVAdapterItemInterface {
        void onPonudaClick(PosebnePonude ponuda);
    }


    @Override
    public RVAdapterPosebnePonude2.StavkaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_posebne_ponude_2_items, viewGroup, false);
        RVAdapterPosebnePonude2.StavkaViewHolder pvh = new RVAdapterPosebnePonude2.StavkaViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final RVAdapterPosebnePonude2.StavkaViewHolder stavkaViewHolder, int position) {

        // Image arrives as a Base64-encoded string
        String encodedImage = results.get(position).slika;
        // Base64.DEFAULT accepts the standard alphabet with line breaks; input that cannot be
        // decoded throws here, and nothing in this method catches it.
        byte[] imageAsBytes = Base64.decode(encodedImage, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a supported image, and
        // setImageBitmap(null) then leaves the image view empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        stavkaViewHolder.iVSlika.setImageBitmap(bitmap);
        // Clips the picture to the view's outline, so the bitmap follows the outline's shape
        // instead of being drawn as a plain rectangle.
        stavkaViewHolder.iVSlika.setClipToOutline(true);

        stavkaViewHolder.textViewNaslov.setText(results.get(position).naziv_skr);


        stavkaViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //When Item is clicked
                // The position is read when the tap happens rather than captured at bind time, so
                // a recycled or moved row reports the entry it shows now.
                interfaceListener.onPonudaClick(results.get(stavkaViewHolder.getAdapterPosition()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
