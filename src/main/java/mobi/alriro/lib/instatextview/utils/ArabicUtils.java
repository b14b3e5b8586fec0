package mobi.alriro.lib.instatextview.utils;

/**
 * Script checks for text layout.
 */
public class ArabicUtils {

    /**
     * True when the text holds at least one CJK character (unified ideographs, kana or hangul),
     * which are laid out character by character rather than word by word.
     */
    public static boolean isChina(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript script = Character.UnicodeScript.of(text.charAt(i));
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
                return true;
            }
        }
        return false;
    }
}
