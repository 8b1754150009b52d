/*
 * Lists pattern thumbnails from drawable resource ids and remembers the chosen one in
 * SharedPreferences. It uses its own key in the same preferences file as the font list, so each
 * list keeps a separate selection. The saved position is read once, when the adapter is built.
 */
package adapters;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obviren.instasnap.AddTextAndStickerActivity;
import com.obviren.instasquare.R;

/**
 * One thumbnail per pattern. A tap stores the position as "position" in "positionPref", marks the
 * item and applies the pattern on the activity.
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.Holder> {
    public SharedPreferences preferences;
    private final AddTextAndStickerActivity activity;
    private final int[] patternIds;
    private int selected;

    public PatternAdapter(AddTextAndStickerActivity activity, int[] patternIds) {
        this.activity = activity;
        this.patternIds = patternIds;
        preferences = activity.getSharedPreferences("positionPref", 0);
        // -1 means there is no saved choice and marks no item.
        selected = preferences.getInt("position", -1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.thumbnail.setImageResource(patternIds[position]);
        // Every bind sets the background, transparent (0) when not selected, so recycled views
        // lose a stale highlight.
        holder.itemView.setBackgroundColor(position == selected ? activity.getResources().getColor(R.color.colorPrimary) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time, not taken from the value the
                // row was bound with.
                selected = holder.getAdapterPosition();
                preferences.edit().putInt("position", selected).apply();
                // Refreshes the whole list because the previously selected row is not tracked.
                notifyDataSetChanged();
                activity.applyPattern(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return patternIds.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        Holder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgPatternThumb);
        }
    }
}
