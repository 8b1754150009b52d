/*
 * Lists font samples made from asset font files and keeps the chosen one highlighted across
 * launches through SharedPreferences. The saved position is read once, when the adapter is built,
 * so the list opens with the last pick marked. Each bind applies the item's font and its
 * highlight. A tap updates the field, the stored value, the list and the activity, in that order.
 */
package adapters;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.instasnap.AddTextAndStickerActivity;
import com.obviren.instasquare.R;

/**
 * One "Abc" sample per font file. A tap stores the position as "posOfFontStyle" in
 * "positionPref", marks the item and applies the font on the activity.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    public SharedPreferences preferences;
    private final AddTextAndStickerActivity activity;
    private final String[] fontFiles;
    private int selected;

    public FontAdapter(AddTextAndStickerActivity activity, String[] fontFiles) {
        this.activity = activity;
        this.fontFiles = fontFiles;
        preferences = activity.getSharedPreferences("positionPref", 0);
        // -1 matches no position, so no item is highlighted until the first tap.
        selected = preferences.getInt("posOfFontStyle", -1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.sample.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontFiles[position]));
        // 0 gives unselected items a transparent background, which clears a stale highlight from a
        // recycled view.
        holder.itemView.setBackgroundColor(position == selected ? activity.getResources().getColor(R.color.colorPrimary) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                preferences.edit().putInt("posOfFontStyle", selected).apply();
                // Rebinds every item, so the old highlight is cleared in the same pass that draws
                // the new one.
                notifyDataSetChanged();
                activity.setFontByIndex(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontFiles.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView sample;

        Holder(View itemView) {
            super(itemView);
            sample = (TextView) itemView.findViewById(R.id.tvFontSample);
        }
    }
}
