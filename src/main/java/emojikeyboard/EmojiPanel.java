/*
 * Builds a vertical panel from a fixed list of emoji: an eight-column grid that reports the tapped
 * EmojiItem to one listener, and a key below it whose click listener is set from outside. Both
 * listeners can be set after construction, and the grid's listener is read at tap time.
 */
package emojikeyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A grid of emoji (child 0, a GridView) over a backspace key (child 1). */
public class EmojiPanel extends LinearLayout {

    public interface OnEmojiClickListener {
        void onEmojiClick(EmojiItem emoji);
    }

    private final TextView backspace;
    private OnEmojiClickListener listener;

    public EmojiPanel(Context context, final List<EmojiItem> emojis) {
        super(context);
        setOrientation(VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        // Resource 0 is never used, because getView builds each cell itself and reuses a TextView
        // convertView when one is offered.
        grid.setAdapter(new ArrayAdapter<EmojiItem>(context, 0, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView t = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                t.setText(getItem(position).getEmoji());
                t.setTextSize(26);
                t.setGravity(Gravity.CENTER);
                return t;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onEmojiClick(emojis.get(position));
            }
        });
        // Height 0 with weight 1 gives the grid all the space the backspace key leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setTextSize(26);
        backspace.setGravity(Gravity.END);
        // The padding is in pixels and keeps the key away from the end edge.
        backspace.setPadding(0, 0, 24, 0);
        addView(backspace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnEmojiClickListener(OnEmojiClickListener l) {
        listener = l;
    }

    public void setOnBackspaceClickListener(View.OnClickListener l) {
        backspace.setOnClickListener(l);
    }
}
