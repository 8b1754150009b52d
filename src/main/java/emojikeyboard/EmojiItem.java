package emojikeyboard;

/** One emoji, built from its Unicode code point. */
public class EmojiItem {

    private final String emoji;

    public EmojiItem(int codePoint) {
        emoji = new String(Character.toChars(codePoint));
    }

    public String getEmoji() {
        return emoji;
    }
}
