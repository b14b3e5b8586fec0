/*
 * Holds the two hex color tables used by the color adapters and turns an index into an ARGB int
 * with Color.parseColor. Each count is fixed from its table's length when the class loads, and
 * lookups at or past that count return black.
 */
package mobi.alriro.lib.sysbackground.color;

import android.graphics.Color;

public abstract class ColorPalette
{
    public static final String[] galleryColors = {
            "#FFFFFF", "#CCCCCC", "#4E4E4E", "#212121", "#000000", "#E3DABD",
            "#D5C391", "#A3815B", "#73462E", "#3E3129", "#F4D3CE", "#E6AAB4",
            "#C77D74", "#9B545A", "#DDC78D", "#E5C66C", "#C9AF62", "#C0C37E",
            "#899B73", "#4F6F58", "#70A19D", "#2F9388", "#277E73", "#90C2CD",
            "#70BEC2", "#297F9E", "#A4BDD3", "#6B8FC1", "#CEB7C9", "#A993A8",
            "#7E526D"
    };


    /**
     * Entry 0 repeats entry 1 and fills the slot the text adapter uses for the clear option; the
     * table has 47 entries.
     */
    public static final String[] textColors = {

            "#FFFFFF", "#FFFFFF", "#999999", "#000000",

            "#FFB8E0", "#FF69BD", "#F33BA2", "#D61681", "#BB0069",

            "#FFB6B6", "#FF7575", "#FF4242", "#FD0505",

            "#FFCBA1", "#FFB376", "#E7812E", "#FF671D", "#ED6B00",

            "#E9D9A1", "#FFE846", "#FED400", "#EDC600", "#D9A700",

            "#77FF96", "#00FF28", "#00D530", "#049B3A", "#00742F",

            "#009B71", "#01633C", "#8BFFDB", "#45FCE2", "#00EAFF",
            "#00ADD7", "#006AA8",

            "#81BBF1", "#469CFF", "#007AFF", "#034AD7", "#0135AE",
            "#003C82",

            "#BB92FF", "#9758FF", "#7F31FF",
            "#7000FF", "#6001D9", "#45009D"
    };


    /**
     * With 31 gallery entries and 47 text entries these counts are 31 and 47, and the gallery
     * views start at half of each.
     */
    public static final int galleryColorCount = galleryColors.length;
    public static final int textColorCount = textColors.length;

    /**
     * Positions past the table return Color.BLACK; a negative position throws.
     */
    public static int getGalleryColor(int position)
    {
        if (position < galleryColorCount) {
            return Color.parseColor(galleryColors[position]);
        }
        return Color.BLACK;
    }

    /**
     * Index 0 is never drawn as a swatch, because the text-mode adapter shows the clear option there.
     */
    public static int getTextColor(int position)
    {
        if (position < textColorCount) {
            return Color.parseColor(textColors[position]);
        }
        return Color.BLACK;
    }
}
