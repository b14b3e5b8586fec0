/*
 * Reads an SVG asset with a pull parser: the svg element gives width and height, and the first
 * path element with a d attribute is parsed into path, after which reading stops. load must be
 * called before the fields are read. Any error is printed and leaves whatever was read up to that
 * point.
 */
package tools;

import android.content.Context;
import android.graphics.Path;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import pathparser.PathDataParser;

/**
 * 从 assets 中的 SVG 文件读出画布大小（width/height 或 viewBox）和第一条 path
 */
public class SvgPathLoader {

    private final Context context;

    private final String assetPath;

    // 读到的路径，失败时为空路径
    public Path path = new Path();

    public float width;

    public float height;

    public SvgPathLoader(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    public void load() {
        // try-with-resources closes the asset stream on every exit, including the early return.
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("svg".equals(parser.getName())) {
                        readSize(parser);
                    } else if ("path".equals(parser.getName())) {
                        String d = parser.getAttributeValue(null, "d");
                        if (d != null) {
                            path = new PathDataParser().parsePath(d);
                            // Only the first path with data is used; later paths are never read.
                            return;
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readSize(XmlPullParser parser) {
        String viewBox = parser.getAttributeValue(null, "viewBox");
        if (viewBox != null) {
            // Splits on whitespace or commas, so "0 0 24 24" and "0,0,24,24" both give width 24
            // and height 24.
            String[] values = viewBox.trim().split("[\\s,]+");
            if (values.length == 4) {
                width = Float.parseFloat(values[2]);
                height = Float.parseFloat(values[3]);
            }
        }
        float w = parseLength(parser.getAttributeValue(null, "width"));
        float h = parseLength(parser.getAttributeValue(null, "height"));
        // Explicit width and height override the viewBox only when both are positive.
        if (w > 0 && h > 0) {
            width = w;
            height = h;
        }
    }

    // 去掉 px 等单位
    private static float parseLength(String value) {
        if (value == null) {
            return 0;
        }
        // Every character except digits, dot and minus is stripped, so "24px" becomes 24; a string
        // that still fails to parse gives 0.
        String number = value.replaceAll("[^0-9.\\-]", "");
        try {
            return number.isEmpty() ? 0 : Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
