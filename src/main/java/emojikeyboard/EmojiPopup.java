package emojikeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel in a PopupWindow at the bottom of the root view, as tall as the soft keyboard
 * once its height is known (250dp before). init() learns the keyboard's height from how much of
 * the window its visible frame leaves uncovered at the bottom.
 */
public class EmojiPopup extends PopupWindow {

    public interface OnKeyboardStateListener {
        void onKeyboardOpen(int keyboardHeight);

        void onKeyboardClose();
    }

    public interface OnBackspaceClickListener {
        void onBackspaceClick(View v);
    }

    private final View rootView;
    private final EmojiPanel panel;
    private final float density;
    private boolean keyboardOpen, pendingOpen;
    private OnKeyboardStateListener keyboardListener;

    public EmojiPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        density = context.getResources().getDisplayMetrics().density;
        List<EmojiItem> emojis = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F637; cp++) {
            emojis.add(new EmojiItem(cp));
        }
        panel = new EmojiPanel(context, emojis);
        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (250 * density));
    }

    public void init() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int covered = rootView.getRootView().getHeight() - r.bottom;
            // Under 100dp is taken for the navigation bar, not a keyboard.
            if (covered > 100 * density) {
                if (covered != getHeight()) {
                    setHeight(covered);
                    if (isShowing()) {
                        update(ViewGroup.LayoutParams.MATCH_PARENT, covered);
                    }
                }
                if (!keyboardOpen) {
                    keyboardOpen = true;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardOpen(covered);
                    }
                }
                if (pendingOpen) {
                    pendingOpen = false;
                    showAtBottom();
                }
            } else if (keyboardOpen) {
                keyboardOpen = false;
                pendingOpen = false;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardClose();
                }
            }
        });
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener l) {
        keyboardListener = l;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the popup now if the keyboard is open, else as soon as it opens. */
    public void showAtBottomPending() {
        if (keyboardOpen) {
            showAtBottom();
        } else {
            pendingOpen = true;
        }
    }

    public void setOnEmojiClickListener(EmojiPanel.OnEmojiClickListener l) {
        panel.setOnEmojiClickListener(l);
    }

    public void setOnBackspaceClickListener(final OnBackspaceClickListener l) {
        panel.setOnBackspaceClickListener(v -> l.onBackspaceClick(v));
    }
}
