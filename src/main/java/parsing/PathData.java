/*
 * Pairs a list of floats with an index; the fields are final, but the list is the caller's own and
 * still mutable.
 */
package parsing;

import java.util.ArrayList;

/**
 * 数字解析结果：读出的数字，以及读到的位置
 */
public class PathData {

    public final ArrayList<Float> points;

    public final int index;

    public PathData(ArrayList<Float> points, int index) {
        this.points = points;
        this.index = index;
    }
}
