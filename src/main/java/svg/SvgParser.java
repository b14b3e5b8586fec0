/*
 * SAX handler that turns SVG rect, path, polygon and polyline start tags into shape objects and
 * ignores every other element. startElement reads each tag's attributes: a rect fills rectShape
 * with bounds and a rotation, while the other three build an Android Path held in pathShape. Each
 * matching element replaces the earlier object in its field, so callers read these fields once
 * parsing ends. A transform attribute is split into entries, buildTransform parses each one's
 * numbers through parseNumbers, and applyTransform folds them into one Matrix that is then applied
 * to the bounds or the path.
 */
package svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.AppUtils;

import parsing.PathData;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class SvgParser
        extends DefaultHandler
{

    /**
     * Last rect seen; null until a rect element is parsed.
     */
    public RectShape rectShape;
    /**
     * Last path, polygon or polyline result; a polygon or polyline without a points attribute
     * leaves the earlier value in place.
     */
    public PathShape pathShape;

    /**
     * Reads numbers from text until a path command letter or ')' ends the list, and returns them
     * with the position where reading stopped. Tokens split at whitespace, commas and minus signs.
     * Example: "10,-5 3)" yields 10 at the comma, then skips the '-' right after it so "-5" stays
     * whole, then yields 3 at ')', returning [10, -5, 3] with position 7.
     */
    public static PathData parseNumbers(String text) {
        int length = text.length();
        ArrayList numbers = new ArrayList();
        int start = 0;

        // set after a separator that ended a number, so the next character is not read as one
        boolean skipNext;
        int index;
        // Scanning starts at 1, so the first character always belongs to the first token and a
        // leading '-' is read as a sign rather than a split.
        for (index = 1, skipNext = false; index < length; ++index) {
            if (skipNext) {
                skipNext = false;
            } else {
                char current = text.charAt(index);
                switch (current) {
                    default:
                        break;
                    case ')':
                    case 'A':
                    case 'C':
                    case 'H':
                    case 'L':
                    case 'M':
                    case 'Q':
                    case 'S':
                    case 'T':
                    case 'V':
                    case 'Z':
                    case 'a':
                    case 'c':
                    case 'h':
                    case 'l':
                    case 'm':
                    case 'q':
                    case 's':
                    case 't':
                    case 'v':
                    case 'z':
                        // A command letter or ')' ends the list; the pending token is kept and the
                        // index of that character is returned as the stop position.
                        String token = text.substring(start, index);
                        if (token.trim().length() > 0) {
                            // Tokens split off inside the loop are parsed without a guard, so one
                            // that is not a number throws NumberFormatException to the caller.
                            numbers.add(Float.parseFloat(token));
                        }

                        return new PathData(numbers, index);
                    case '\t':
                    case '\n':
                    case ' ':
                    case ',':
                    case '-':
                        String value = text.substring(start, index);
                        if (value.trim().length() > 0) {
                            numbers.add(Float.parseFloat(value));
                            // A minus both ends the previous number and starts the next, so start
                            // stays on it; "3-4" yields 3, then -4 from the trailing text.
                            if (current == '-') {
                                start = index;
                            } else {
                                start = index + 1;
                                skipNext = true;
                            }
                        } else {
                            // Blank token, such as the second space in "1,  2": start moves one
                            // place past it and nothing is added.
                            ++start;
                        }
                }
            }
        }

        // Whatever follows start after the loop is the last number; the stop position is then the
        // end of the text, or start when nothing was left.
        String rest = text.substring(start);
        if (rest.length() > 0) {
            try {
                numbers.add(Float.parseFloat(rest));
            } catch (NumberFormatException ignored) {
                // trailing text that is not a number is left out
            }

            index = text.length();
        } else {
            index = start;
        }

        return new PathData(numbers, index);
    }

    /**
     * Applies one entry of a transform list after those already in matrix, as SVG lists compose:
     * the first entry listed acts last on the points.
     */
    public static void applyTransform(String transform, Matrix matrix) {
        // Each entry is built in its own identity matrix, so the post calls in buildTransform
        // combine only that entry's steps. Example: "translate(10 0)" then "scale(2)" leaves
        // matrix = T·S, so the point (1,0) is scaled to (2,0) and then moved to (12,0).
        Matrix step = new Matrix();
        buildTransform(transform, step);
        matrix.preConcat(step);
    }

    /**
     * Sets matrix from one transform entry; the name and '(' are cut off before the numbers are
     * parsed, and parsing stops at the first ')'. An entry with an unknown name or no numbers
     * leaves matrix as it was.
     */
    private static void buildTransform(String transform, Matrix matrix) {
        boolean isMatrix = transform.startsWith("matrix(");
        float secondValue = 0.0F;
        PathData numbers;
        float firstValue;
        float thirdValue;
        if (isMatrix) {
            numbers = parseNumbers(transform.substring(7));
            // SVG lists a b c d e f by column, while Android's setValues takes rows, hence the
            // order 0,2,4 / 1,3,5 and a last row of 0,0,1. Any count but six is ignored, and
            // setValues replaces whatever the given matrix held.
            if (numbers.points.size() == 6) {
                matrix.setValues(new float[]{numbers.points.get(0), numbers.points.get(2), numbers.points.get(4), numbers.points.get(1), numbers.points.get(3), numbers.points.get(5), 0.0F, 0.0F, 1.0F});
            }
        } else if (transform.startsWith("translate(")) {
            numbers = parseNumbers(transform.substring(10));
            if (numbers.points.size() > 0) {
                firstValue = numbers.points.get(0);
                // translate's y stays 0 when only x is given.
                if (numbers.points.size() > 1) {
                    secondValue = numbers.points.get(1);
                }

                matrix.postTranslate(firstValue, secondValue);
            }
        } else if (transform.startsWith("scale(")) {
            numbers = parseNumbers(transform.substring(6));
            if (numbers.points.size() > 0) {
                firstValue = numbers.points.get(0);
                // scale with a single number uses it for both axes: "scale(2)" gives (2, 2).
                secondValue = firstValue;
                if (numbers.points.size() > 1) {
                    secondValue = numbers.points.get(1);
                }

                matrix.postScale(firstValue, secondValue);
            }
        } else if (transform.startsWith("skewX(")) {
            numbers = parseNumbers(transform.substring(6));
            if (numbers.points.size() > 0) {
                // Skew angles are given in degrees and turned into the tangent factor Matrix
                // takes: skewX(45) gives a factor of about 1.
                matrix.postSkew((float) Math.tan(Math.toRadians((double) numbers.points.get(0))), 0.0F);
            }
        } else if (transform.startsWith("skewY(")) {
            numbers = parseNumbers(transform.substring(6));
            if (numbers.points.size() > 0) {
                matrix.postSkew(0.0F, (float) Math.tan(Math.toRadians((double) numbers.points.get(0))));
            }
        } else if (transform.startsWith("rotate(")) {
            numbers = parseNumbers(transform.substring(7));
            if (numbers.points.size() > 0) {
                float angle = numbers.points.get(0);
                // A center is used only when at least three numbers are given; with one or two the
                // rotation is about the origin.
                if (numbers.points.size() > 2) {
                    firstValue = numbers.points.get(1);
                    thirdValue = numbers.points.get(2);
                } else {
                    thirdValue = 0.0F;
                    firstValue = 0.0F;
                }

                // Moving the center to the origin, rotating, then moving back rotates about (cx,
                // cy): rotate(90 5 5) keeps (5,5) fixed.
                matrix.postTranslate(-firstValue, -thirdValue);
                matrix.postRotate(angle);
                matrix.postTranslate(firstValue, thirdValue);
            }
        }

    }

    /**
     * Text and end tags are not used; each shape is complete once its start tag has been read.
     */
    @Override
    public final void characters(char[] chars, int start, int length) {
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        String transform;
        int count;
        if (localName.equals("rect")) {
            this.rectShape = new RectShape();
            // x and y default to 0 when absent.
            Float value = AppUtils.floatAttribute("x", attributes);
            float left;
            if (value == null) {
                left = 0.0F;
            } else {
                left = value;
            }

            value = AppUtils.floatAttribute("y", attributes);
            float top;
            if (value == null) {
                top = 0.0F;
            } else {
                top = value;
            }

            // width and height are unboxed with no null check, so a rect needs both attributes.
            value = AppUtils.floatAttribute("width", attributes);
            Float height = AppUtils.floatAttribute("height", attributes);
            RectShape rect = this.rectShape;
            rect.bounds = new RectF(left, top, left + value, top + height);
            transform = AppUtils.stringAttribute("transform", attributes);
            if (transform != null) {
                ArrayList parts = new ArrayList();
                // Entries are split on ") " and re-closed; the last piece already ends with ')'
                // and so gets two, which parseNumbers tolerates by stopping at the first.
                // "rotate(30) translate(5 5)" becomes "rotate(30)" and "translate(5 5))".
                String[] pieces = transform.split("\\) ");
                count = pieces.length;

                for (int index = 0; index < count; ++index) {
                    parts.add(pieces[index] + ")");
                }

                Matrix matrix = new Matrix();
                Iterator iterator = parts.iterator();

                while (iterator.hasNext()) {
                    applyTransform((String) iterator.next(), matrix);
                }

                // Only the translation (entries 2 and 5) and diagonal scale (entries 0 and 4)
                // reach the bounds, scaled first and then moved; skew and rotation terms are not
                // applied to them.
                float[] values = new float[9];
                matrix.getValues(values);
                Matrix rectMatrix = new Matrix();
                rectMatrix.setTranslate(values[2], values[5]);
                rectMatrix.preScale(values[0], values[4]);
                rectMatrix.mapRect(this.rectShape.bounds);
                // Rotation is atan2 of entries 1 and 0 in degrees; Android stores -sin in entry 1,
                // so rotate(30) gives -30. Without a transform it stays 0.
                this.rectShape.rotation = (float) (Math.atan2((double) values[1], (double) values[0]) * 57.29577951308232D);
            }
        } else if (!localName.equals("polygon") && !localName.equals("polyline")) {
            if (localName.equals("path")) {
                this.pathShape = new PathShape();
                // Building the path from the d attribute is left to AppUtils.parsePath; any
                // transform below is applied to that path in place.
                Path path = AppUtils.parsePath(AppUtils.stringAttribute("d", attributes));
                transform = AppUtils.stringAttribute("transform", attributes);
                if (transform != null) {
                    ArrayList parts = new ArrayList();
                    String[] pieces = transform.split("\\) ");
                    count = pieces.length;
                    int index = 0;

                    while (true) {
                        if (index >= count) {
                            Matrix matrix = new Matrix();

                            String part;
                            // Entries fold in order into one matrix, which path.transform then
                            // applies to the whole path.
                            for (Iterator iterator = parts.iterator(); iterator.hasNext(); applyTransform(part, matrix)) {
                                part = (String) iterator.next();
                            }

                            path.transform(matrix);
                            break;
                        }

                        parts.add(pieces[index] + ")");
                        ++index;
                    }
                }

                this.pathShape.path = path;
            }
        } else {
            // Polygon and polyline: the points attribute is found by local name; without it no
            // shape is created.
            count = attributes.getLength();
            int index = 0;

            PathData numbers;
            while (true) {
                if (index >= count) {
                    numbers = null;
                    break;
                }

                if (attributes.getLocalName(index).equals("points")) {
                    numbers = parseNumbers(attributes.getValue(index));
                    break;
                }

                ++index;
            }

            if (numbers != null) {
                this.pathShape = new PathShape();
                Path path = new Path();
                ArrayList points = numbers.points;
                // Numbers are read as x,y pairs: the first pair starts the path and each later
                // pair adds a line, so the count must be even or the loop reads past the end. With
                // fewer than two numbers the path stays empty and the transform is not read.
                if (points.size() > 1) {
                    path.moveTo((Float) points.get(0), (Float) points.get(1));

                    for (index = 2; index < points.size(); index += 2) {
                        path.lineTo((Float) points.get(index), (Float) points.get(index + 1));
                    }

                    // Only a polygon closes back to its first point: "0,0 10,0 10,10" is a closed
                    // triangle as a polygon but two open segments as a polyline.
                    if (localName.equals("polygon")) {
                        path.close();
                    }

                    transform = AppUtils.stringAttribute("transform", attributes);
                    if (transform != null) {
                        ArrayList parts = new ArrayList();
                        String[] pieces = transform.split("\\) ");
                        count = pieces.length;

                        for (index = 0; index < count; ++index) {
                            parts.add(pieces[index] + ")");
                        }

                        Matrix matrix = new Matrix();
                        Iterator iterator = parts.iterator();

                        while (iterator.hasNext()) {
                            applyTransform((String) iterator.next(), matrix);
                        }

                        path.transform(matrix);
                    }
                }

                this.pathShape.path = path;
            }
        }

    }
}
