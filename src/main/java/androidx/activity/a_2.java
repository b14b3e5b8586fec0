package androidx.activity;

import java.util.List;

/** The app's string and list helpers that R8 outlined into this package. */
public final class a_2 {
    private a_2() {
    }

    /** R8 residue on a reference that is normally null: nothing to do. */
    public static void A(Object o) {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /** Linear step from start towards end by t, on top of base. */
    public static float lerp(float end, float start, float t, float base) {
        return base + (end - start) * t;
    }

    /** The item counted from the end of the list (-1 is the last). */
    public static Object fromEnd(List<?> list, int offset) {
        return list.get(list.size() + offset);
    }

    public static String appendStrings(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendFlag(StringBuilder sb, boolean a, char b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
