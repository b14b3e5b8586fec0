/*
 * Wraps the AndroidX PathParser so that blank input, a null result or a RuntimeException while
 * parsing all reach the caller as a ParseException.
 */
package pathparser;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

import java.text.ParseException;

/**
 * SVG 路径数据（d 属性：M/L/H/V/C/S/Q/T/A/Z，绝对与相对坐标）解析成 Path
 */
public class PathDataParser {

    public PathDataParser() {
    }

    /**
     * @param pathData SVG 路径数据
     * @return 路径
     * @throws ParseException 路径数据为空或无法解析
     */
    public Path parsePath(String pathData) throws ParseException {
        if (pathData == null || pathData.trim().isEmpty()) {
            throw new ParseException("empty path data", 0);
        }
        try {
            Path path = PathParser.createPathFromPathData(pathData);
            if (path == null) {
                throw new ParseException(pathData, 0);
            }
            return path;
        } catch (RuntimeException e) {
            // The message is the raw path data and the error offset is 0, since no position is
            // known; initCause keeps the parser's exception in the stack trace.
            ParseException parseException = new ParseException(pathData, 0);
            parseException.initCause(e);
            throw parseException;
        }
    }
}
