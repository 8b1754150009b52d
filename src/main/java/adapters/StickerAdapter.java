/*
 * Decodes each sticker image from the app's assets when its row is bound, and reports taps through
 * an optional listener that receives the sticker's asset path. A null array gives an empty list.
 * The listener is read at tap time, so it can be set after the adapter is attached.
 */
package adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.instasquare.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * A grid of sticker images read from assets by their paths. A tap reports the path.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, String path);
    }

    private final String[] files;
    private final Context context;
    private OnItemClickListener listener;

    public StickerAdapter(String[] files, Context context) {
        this.files = files;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // try-with-resources closes the asset stream after decoding, including when decoding
        // fails.
        try (InputStream in = context.getAssets().open(files[position])) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // Clearing the image keeps a recycled holder from showing the previous sticker when
            // the asset can't be opened.
            holder.image.setImageBitmap(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The path is looked up from the holder's current position at the moment of
                    // the tap.
                    listener.onItemClick(v, files[holder.getAdapterPosition()]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgStickerItem);
        }
    }
}
